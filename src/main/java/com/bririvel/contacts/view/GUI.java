/*
 * Builds the app's pop-ups and error messages from one lazily created shared instance. Most error
 * paths show nothing directly: they turn an error code, failed request or login result into a
 * title and message and hand them to DAO's popUpInformation. DefaultActivity observes that object
 * while a screen is in the foreground and renders it through popUp or dialogPopUp. popUp moves
 * itself onto the main thread, and its OK button can push a PIN prompt back into popUpInformation,
 * so a wrong PIN leads straight to a new PIN dialog. dialogPopUp stores its input field and dialog
 * on the calling DefaultActivity, which later reads them in connect and cancelPin.
 */
package com.bririvel.contacts.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.databinding.Observable;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.bririvel.contacts.MyApplication;
import com.bririvel.contacts.R;
import com.bririvel.contacts.connection.ERROR_CODE;
import com.bririvel.contacts.connection.USER_REQUEST;
import com.bririvel.contacts.database.DAO;

public class GUI {
    /**
     * Created on the first getInstance call.
     */
    private static GUI instance;
    /**
     * File name of the private preferences opened in the constructor.
     */
    public final String PREFS_NAME = "novamotum.ContactsPush";

    public Observable.OnPropertyChangedCallback showBririvelDevices;
    public SharedPreferences sharedPreferences;
    public Typeface typeFaceRegular;
    public String popUpDialogNextTimeTitle;
    public String popUpDialogNextTimeMessage;

    public GUI() {
        // MODE_PRIVATE keeps this preferences file readable only by this app.
        this.sharedPreferences = MyApplication.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        this.typeFaceRegular = Typeface.create("sans-serif", Typeface.NORMAL);

        popUpDialogNextTimeTitle = null;
        popUpDialogNextTimeMessage = null;

    }

    /**
     * synchronized, so concurrent first calls cannot create two instances.
     */
    public static synchronized GUI getInstance() {
        if (instance == null) {
            instance = new GUI();
        }
        return instance;
    }


    // ***************************** Pop Ups *********************************

    public void popUp(String title, String message, final Context context) {
        // Plain message with no PIN follow-up.
        popUp(title, message, context, false);
    }

    /**
     * Does nothing for a null context. When pinPopUp is true, pressing OK publishes the PIN prompt
     * to popUpInformation with enterPin set, so the observing activity opens the PIN dialog next.
     */
    public void popUp(final String title, final String message, final Context context, final boolean pinPopUp) {
        // 1. Instantiate an AlertDialog.Builder with its constructor
        if (context != null) {
            // Only the UI thread's Looper draws the dialog and handles its clicks, so a call from
            // another thread is posted to it.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                // The posted call runs this method again on the main thread, where the check
                // passes and the dialog is built.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        popUp(title, message, context, pinPopUp);
                    }
                });
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(context);

            // 2. Chain together various setter methods to set the dialog characteristics
            builder.setMessage(message)
                    .setTitle(title);
            // The OK button closes the dialog; only in PIN mode does it also publish the follow-up
            // prompt.
            builder.setPositiveButton("OK", new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (pinPopUp) {
                        DAO.getInstance().popUpInformation.setValues(MyApplication.getAppContext().getString(R.string.kCBenterPINHeader),
                                MyApplication.getAppContext().getString(R.string.kCBenterPin), true);
                    }
                }
            });

            // 3. Get the AlertDialog from create()
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }




    /**
     * Custom dialog from pop_up_pin with one input field. context must be a DefaultActivity,
     * because the dialog is stored on it at the end. editText and pinPopUp are stored only for
     * SelectConnectPhoneActivity and OverviewActivity.
     */
    public void dialogPopUp(String title, String message, final Context context, boolean pinPopUp) {

        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.pop_up_pin);

        final EditText text = dialog.findViewById(R.id.editText);

        // PIN mode takes digits and masks them; address mode starts with the last IP stored in DAO
        // and uses the phone keypad.
        if (pinPopUp) {
            text.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        } else {
            text.setText(DAO.getInstance().ip);
            text.setInputType(InputType.TYPE_CLASS_PHONE);
        }

        if (context.getClass() == SelectConnectPhoneActivity.class || context.getClass() == OverviewActivity.class) {
            ((DefaultActivity) context).editText = text;
            ((DefaultActivity) context).pinPopUp = pinPopUp;
        }

        ((TextView) dialog.findViewById(R.id.dialogHeadline)).setText(title);
        ((TextView) dialog.findViewById(R.id.dialogMessage)).setText(message);

        dialog.setTitle(title);
        dialog.show();

        // Focuses the field and forces the soft keyboard open so typing can start at once;
        // DefaultActivity.hideKeyboard hides it later.
        text.requestFocus();
        InputMethodManager imm = (InputMethodManager) MyApplication.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

        ((DefaultActivity) context).dialog = dialog;
    }

    /**
     * Opens the video address from string resources in whichever app handles ACTION_VIEW for it.
     */
    public void showVideo(Context context) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(MyApplication.getAppContext().getString(R.string.kPopupURLVideo)));
        context.startActivity(i);
    }

    /**
     * Same as showVideo, but with the general information address.
     */
    public void showGeneralInformation(Context context) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(MyApplication.getAppContext().getString(R.string.kPopupURLGeneral)));
        context.startActivity(i);
    }

    /**
     * Publishes DAO's stored error only while a user request is pending, meaning userRequestError
     * is not null, none or recoverFromFailure. It also requires a non-empty titleError, and it
     * never asks for a PIN.
     */
    public void popUpError() {

        if (DAO.getInstance().userRequestError != null && DAO.getInstance().userRequestError != USER_REQUEST.none && DAO.getInstance().userRequestError != USER_REQUEST.recoverFromFailure) {
            boolean showPinAgain = false;
            if (DAO.getInstance().titleError.length() > 0) {
                DAO.getInstance().popUpInformation.setValues(DAO.getInstance().titleError, DAO.getInstance().messageError, showPinAgain);
            }
        }

    }

    /**
     * Replaces a pending request's error text with the lost-connection message and publishes it.
     * userRequestError is cleared in every case, so a second call shows nothing until a new
     * request fails.
     */
    public void popUpAppWentToBackground() {

        if (DAO.getInstance().userRequestError != null && DAO.getInstance().userRequestError != USER_REQUEST.none && DAO.getInstance().userRequestError != USER_REQUEST.recoverFromFailure) {
            DAO.getInstance().titleError = MyApplication.getAppContext().getString(R.string.kTFconnectionToBaseLost);
            DAO.getInstance().messageError = MyApplication.getAppContext().getString(R.string.kTFconnectionToBaseLostBody);
            popUpError();
        }
        DAO.getInstance().userRequestError = null;
    }


    /**
     * Maps a failed request and an error code to a title and a message. failedUserRequest must not
     * be null, because switching on a null enum throws NullPointerException. notNeededMessage is
     * used only for loginForTelephonySettings.
     */
    public void popUpError(ERROR_CODE errorCode, USER_REQUEST failedUserRequest, String notNeededMessage) {

        String title = "";
        String message = "";

        switch (failedUserRequest) {
            // connectionBroken means the login failed; any other code means the device could not
            // deliver its handsets.
            case connectForTelephonySettings:
                if (errorCode == ERROR_CODE.connectionBroken) {
                    title = MyApplication.getAppContext().getString(R.string.kCBcommError);
                    message = MyApplication.getAppContext().getString(R.string.kCBloginFailedError);
                } else {
                    title = MyApplication.getAppContext().getString(R.string.kCBdeviceError);
                    message = MyApplication.getAppContext().getString(R.string.kCBcantFetchHandsetsError);
                }
                break;

            // Here the mapping is reversed: only responseFormat counts as a device error, and
            // every other code as a failed login.
            case telephonySettings:
                if (errorCode == ERROR_CODE.responseFormat) {
                    title = MyApplication.getAppContext().getString(R.string.kCBdeviceError);
                    message = MyApplication.getAppContext().getString(R.string.kCBcantFetchHandsetsError);
                } else {
                    title = MyApplication.getAppContext().getString(R.string.kCBcommError);
                    message = MyApplication.getAppContext().getString(R.string.kCBloginFailedError);
                }
                break;

            case loginForTelephonySettings:
                title = MyApplication.getAppContext().getString(R.string.kCBdeviceError);
                // Falls back to the login-failed text when no message came with the error.
                if (notNeededMessage == null || notNeededMessage.length() <= 0) {
                    notNeededMessage = MyApplication.getAppContext().getString(R.string.kCBloginFailedError);
                }
                message = notNeededMessage;
                break;
            default:
                // For any other request, commError maps to the handset-not-accessible text. Every
                // other code, whatever the sign of its numeric type, goes to
                // setTitleMessageGeneralError, which splits on that sign itself.
                if (errorCode == ERROR_CODE.commError) {
                    title = MyApplication.getAppContext().getString(R.string.kTFhandsetIsNotAccessibleTitle);
                    message = MyApplication.getAppContext().getString(R.string.kTFhandsetIsNotAccessibleMessage);
                } else {
                    if (errorCode.getNumericType() > 0) {
                        String[] titleAndMessage = setTitleMessageGeneralError(errorCode, failedUserRequest);
                        title = titleAndMessage[0];
                        message = titleAndMessage[1];
                    } else {
                        String[] titleAndMessage = setTitleMessageGeneralError(errorCode, failedUserRequest);
                        title = titleAndMessage[0];
                        message = titleAndMessage[1];
                    }
                }
                break;

        }

        // Only a non-empty message is published, and always without a PIN prompt.
        if (message.length() > 0) {
            DAO.getInstance().popUpInformation.setValues(title, message, false);
        }

    }

    /**
     * Returns the title at index 0 and the message at index 1; the title is always the
     * communication error. A positive numeric type puts the error's own text into kErrorGeneral,
     * while zero or below uses kUnkownErrorGeneral with the kGENumber text instead. Both messages
     * include the kTFwhile text and the failed request's text.
     */
    private String[] setTitleMessageGeneralError(ERROR_CODE errorCode, USER_REQUEST failedUserRequest) {
        String[] titleAndMessage = new String[2];
        if (errorCode.getNumericType() > 0) {
            titleAndMessage[0] = MyApplication.getAppContext().getString(R.string.kCBcommError);
            titleAndMessage[1] = MyApplication.getAppContext().getString(R.string.kErrorGeneral, errorCode.text(),
                    MyApplication.getAppContext().getString(R.string.kTFwhile), failedUserRequest.text());
        } else {
            titleAndMessage[0] = MyApplication.getAppContext().getString(R.string.kCBcommError);
            titleAndMessage[1] = MyApplication.getAppContext().getString(R.string.kUnkownErrorGeneral, MyApplication.getAppContext().getString(R.string.kGENumber),
                    MyApplication.getAppContext().getString(R.string.kTFwhile),
                    failedUserRequest.text());
        }
        return titleAndMessage;
    }

    /**
     * Login codes 1 to 4 each have their own message; any other value, including 0 and negatives,
     * gets the reboot-needed text. Only code 1, incorrect PIN, sets enterPin, so the observing
     * activity asks for the PIN again.
     */
    public void popUpLoginError(int loginError) {

        String message = "";
        boolean enterPin = false;
        switch (loginError) {
            case 1:
                message = MyApplication.getAppContext().getString(R.string.kCBincorrectPinError);
                enterPin = true;
                break;
            case 2:
                message = MyApplication.getAppContext().getString(R.string.kCBanotherClientLoggedError);
                break;
            case 3:
                message = MyApplication.getAppContext().getString(R.string.kCBupdatingBaseStationError);
                break;
            case 4:
                message = MyApplication.getAppContext().getString(R.string.kCBrebootingBaseStationError);
                break;
            default:
                message = MyApplication.getAppContext().getString(R.string.kCBrebootBasestationNeeded);
                break;
        }
        // The title is the same for every code.
        String title = MyApplication.getAppContext().getString(R.string.kCBloginFailedError);
        DAO.getInstance().popUpInformation.setValues(title, message, enterPin);

    }


    /**
     * Shows message under a fixed English title, directly rather than through popUpInformation.
     */
    public void popUp(String message, final Context context) {
        popUp("Error", message, context);
    }


    /**
     * Example: s = "12" shows "Error number: 12" under the title "Error".
     */
    public void notifyError(String s, final Context context) {
        popUp("Error number: " + s, context);
    }


}
