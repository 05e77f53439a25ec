package com.bririvel.contacts.database;

/**
 * A handset registered at the connected base station.
 */
public class BririvelHandset {
    /**
     * The handset's number at the base station, which the telephony command addresses.
     */
    public int number;
    public String name = "";
    public String name2 = "";
    public boolean selected = false;
    /**
     * Null until the devices status page has told the connection state.
     */
    public Boolean connected = null;
}
