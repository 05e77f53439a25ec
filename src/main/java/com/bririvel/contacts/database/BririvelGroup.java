package com.bririvel.contacts.database;

/**
 * A contact group of the phone; id 0 stands for all contacts.
 */
public class BririvelGroup {
    public long id;
    public String name = "";
    public boolean selected = true;

    public BririvelGroup(long id, String name) {
        this.id = id;
        this.name = name;
    }
}
