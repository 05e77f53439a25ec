/*
 * PIN check outcomes, each carrying a fixed number from 0 (pinOK) to 5.
 */
package com.bririvel.contacts.connection;

/**
 * Pin identification result codes.
 */
public enum PIN_RESULT {
    pinOK(0),
    badPin(1),
    deviceInUse(2),
    deviceNotReadyFirmware(3),
    deviceNotReadyBooting(4),
    errorUnknown(5);

    private int type = 0;

    private PIN_RESULT(int aType){
        type = aType;
    }

    public int getNumericType(){
        return type;
    }
}
