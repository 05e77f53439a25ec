package com.bririvel.contacts.database;

/**
 * A base station in the user's network, as the phone list names it or as typed by hand.
 */
public class BririvelDevice {
    public String productName = "";
    public String localIP = "";
    public String mac = "";
    public String pin;
    /**
     * From the Server header of the handsets page, see DAO.versionNummer.
     */
    public int firmwareVersion = 0;
    /**
     * From the home page: the model and the family, whose dial plan page is asked for.
     */
    public String model = "";
    public String family = "";
}
