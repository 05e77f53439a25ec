package com.bririvel.contacts.database;

import java.util.ArrayList;

/**
 * A contact of the phone's address book with its phone numbers and the groups it belongs to.
 */
public class BririvelContact {
    public long id;
    public boolean selected = false;
    public String prefix = "";
    public String firstName = "";
    public String familyName = "";
    public String suffix = "";
    /**
     * The numbers, each with its ContactsContract phone type at the same index in types.
     */
    public ArrayList<String> numbers = new ArrayList<>();
    public ArrayList<Integer> types = new ArrayList<>();
    public ArrayList<Long> groups = new ArrayList<>();
}
