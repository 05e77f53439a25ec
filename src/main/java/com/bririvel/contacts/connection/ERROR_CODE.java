/*
 * Communication error codes, each tied to a fixed number, with text() turning a code into a
 * localized message through the app context's string resources.
 */
package com.bririvel.contacts.connection;

import com.bririvel.contacts.MyApplication;
import com.bririvel.contacts.R;

/**
 * Error codes.
 * <p>
 * when adding some error code to a class it is neccessary also to define resources strings in humal readable form!
 */
public enum  ERROR_CODE {
    notready(-1),
    noErr(0),
    connectionBroken(1),
    badHTMLResponseCode(2),
    responseFormat(3),
    busy(4),
    timeOut(5),
    commError(23);

    private int type;

    private ERROR_CODE(int aType){
        type = aType;
    }

    public int getNumericType(){
        return type;
    }

    /**
     * Chooses by numeric code: connectionBroken, responseFormat, busy and timeOut each get their
     * own message, while badHTMLResponseCode and all other codes fill the general format with a
     * label and the number. Needs MyApplication.onCreate to have set the context.
     */
    public String text(){
        if(type == connectionBroken.getNumericType())
        {
            return MyApplication.getAppContext().getString(R.string.kTFconnectionToBaseLost);
        }else
            if(type == badHTMLResponseCode.getNumericType()) {
                return MyApplication.getAppContext().getString(R.string.kErrorGeneralErrorCode, MyApplication.getAppContext().getString(R.string.kGEBadResponseCode), type);
            }else
                if(type == responseFormat.getNumericType()) {
                    return MyApplication.getAppContext().getString(R.string.kGEBadHTML);
                }else
                    if(type == busy.getNumericType()) {
                        return MyApplication.getAppContext().getString(R.string.kGEBusy);
                    }else
                        if(type == timeOut.getNumericType()) {
                            return MyApplication.getAppContext().getString(R.string.kGETimeout);
                        }else{
                            // Covers notready, noErr and commError; commError, for example, passes
                            // 23 into the general format.
                            return MyApplication.getAppContext().getString(R.string.kErrorGeneralErrorCode, MyApplication.getAppContext().getString(R.string.kGENumber), type);

                        }
    }
}
