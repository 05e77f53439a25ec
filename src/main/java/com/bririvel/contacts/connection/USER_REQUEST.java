package com.bririvel.contacts.connection;

import com.bririvel.contacts.MyApplication;
import com.bririvel.contacts.R;

/**
 * The step of the device workflow that a request belongs to.
 * <p>
 * when adding a request it is neccessary also to add its name to the userRequests string array,
 * in the same place!
 */
public enum USER_REQUEST {
    none,
    connectForTelephonySettings,
    telephonySettings,
    loginForTelephonySettings,
    loginForDeleteDirectory,
    loginForSendVCard,
    deleteDirectory,
    sendVCard,
    sendFinalTelephonyRequestDelete,
    finishQueue,
    recoverFromFailure,
    ajax;

    /**
     * Readable name of the request, for error messages. Needs MyApplication.onCreate to have run.
     */
    public String text() {
        return MyApplication.getAppContext().getResources().getStringArray(R.array.userRequests)[ordinal()];
    }
}
