/*
 * Registry of data binding field ids, holding only the catch-all id zero.
 */
package com.bririvel.contacts;

public class BR {
  public static final int _all = 0;
}
