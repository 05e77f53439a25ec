package com.bririvel.contacts.database;

import java.util.Observable;

/**
 * The pop-up that the resumed screen shows (DefaultActivity.update): a title, a message, and
 * whether the user is asked for the PIN.
 */
public class PopUpInformation extends Observable {
    public String title = "";
    public String message = "";
    public boolean enterPin = false;

    public void setValues(String title, String message, boolean enterPin) {
        this.title = title;
        this.message = message;
        this.enterPin = enterPin;
        setChanged();
        notifyObservers();
    }
}
