/*
 * An empty class in the app package that declares no members.
 */
package com.bririvel.contacts;

public class DataBindingInfo {
}
