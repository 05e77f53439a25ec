/*
 * Base activity for the app's screens. It sets up the action bar, requests runtime permissions,
 * and shows pop-ups and input dialogs published through DAO's popUpInformation. Each screen
 * observes popUpInformation only between onResume and onPause. update switches to the UI thread
 * before it hides loading indicators and shows either a message or an input dialog.
 * GUI.dialogPopUp stores its dialog, input field and mode on the activity, and connect and
 * cancelPin then act on them, so they depend on that call having run first. connect either saves a
 * PIN, or stores an IP address and starts the first request through PostHandler.
 */
package com.bririvel.contacts.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.bririvel.contacts.MyApplication;
import com.bririvel.contacts.R;
import com.bririvel.contacts.connection.PostHandler;
import com.bririvel.contacts.connection.USER_REQUEST;
import com.bririvel.contacts.database.DAO;
import com.bririvel.contacts.database.PopUpInformation;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class DefaultActivity extends AppCompatActivity implements Observer {

    /**
     * Input field of the dialog last opened by GUI.dialogPopUp; connect reads the typed PIN or IP
     * address from it.
     */
    public EditText editText;
    /**
     * True when that dialog asks for a PIN, false when it asks for an IP address; connect branches
     * on it.
     */
    public boolean pinPopUp;
    InputMethodManager imm;
    /**
     * Set by GUI.dialogPopUp. hideKeyboard does nothing until it is set, and connect and cancelPin
     * dismiss it.
     */
    Dialog dialog;
    /**
     * The same object as this, reachable from the anonymous listeners and runnables below.
     */
    final DefaultActivity activity = this;
    public ActionBar actionBar;
    Menu menu = null;
    /**
     * Location explanation dialog. Once it is set, showExplanationLocation shows no further one
     * for this activity instance, so the next permission pass requests location directly.
     */
    AlertDialog alertDialog;
    /**
     * True between onResume and onPause.
     */
    boolean isVisible=false;

    private static final int PERMISSION_REQUEST_CONTACT = 5;
    private static final int PERMISSION_REQUEST_LOCATION = 6;

    /**
     * Request code sent with every permission request made by askForContactPermission.
     */
    private static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 7;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        actionBar = getSupportActionBar();
        // Every screen except StartActivity gets an up arrow, tinted orange with SRC_ATOP, which
        // keeps the drawable's shape and replaces its color.
        if (getClass() != StartActivity.class) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            Drawable upArrow = getResources().getDrawable(R.drawable.ic_back);
            upArrow.setColorFilter(getResources().getColor(R.color.bririvelOrange), PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
        } else {
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
        // Wraps the current title in an HTML font tag; Html.fromHtml turns that markup into styled
        // text, so the title shows in orange.
        actionBar.setTitle(Html.fromHtml("<font color='#ff6200'>" + actionBar.getTitle() + "</font>"));

        // Permissions are checked on every creation, so a screen opened after a denial asks again.
        askForContactPermission();

        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

    }


    /**
     * Acts only once a dialog has been opened, and then marks the window's soft input as always
     * hidden.
     */
    private void hideKeyboard() {
        if (dialog != null) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }

    public void onResume() {
        super.onResume();
        isVisible=true;
        // The observer is registered only while the screen is in the foreground, so messages
        // posted to popUpInformation reach the visible screen; onPause removes it again.
        DAO.getInstance().popUpInformation.addObserver(this);
        hideKeyboard();
    }

    public void onPause() {
        isVisible=false;
        hideKeyboard();
        DAO.getInstance().popUpInformation.deleteObserver(this);
        super.onPause();
    }

    /**
     * Confirm button of the dialog. Example: in IP mode, text that fails isIpInStringValid is
     * still stored in DAO.ip, a pop-up names it, and the next IP dialog opens prefilled with it.
     */
    public void connect(View view) {
        String text = editText.getText().toString();


        // PIN mode: a valid PIN is stored on the connected device and saved before connectToDevice
        // runs. An invalid PIN shows a pop-up whose OK button asks for the PIN again.
        if (pinPopUp) {
            if (DAO.getInstance().isPinInStringValid(text)) {
                DAO.getInstance().conntecedDevice.pin = editText.getText().toString();
                DAO.getInstance().savePin(DAO.getInstance().conntecedDevice);
                connectToDevice();
            } else {
                GUI.getInstance().popUp(getString(R.string.kCBcommError), getString(R.string.kCBpinValidationMessage), this, true);
            }
        } else {
            // Stored before validation, so the next IP dialog is prefilled with whatever was
            // typed.
            DAO.getInstance().ip = text;
            if (DAO.getInstance().isIpInStringValid(text)) {
                // A valid address creates the device record and sends the first request.
                // SelectConnectPhoneActivity also shows its loading screen until update hides it.
                DAO.getInstance().createNewConnectedBririvelDevice(editText.getText().toString());
                PostHandler.getInstance().home(USER_REQUEST.connectForTelephonySettings);
                if (activity.getClass() == SelectConnectPhoneActivity.class) {
                    ((SelectConnectPhoneActivity) activity).startLoading();
                }
            } else {
                GUI.getInstance().popUp(getString(R.string.kCBipValidationMessage), getString(R.string.kCBIPInvalidExplanation, text), this);
            }
        }

        hideKeyboard();

        // The dialog closes in every branch; failures are reported through the separate pop-ups
        // above.
        dialog.dismiss();
    }

    /**
     * Empty here. It is called after a valid PIN has been saved, and subclasses can override it to
     * go on from there.
     */
    public void connectToDevice() {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // ImprintActivity gets no menu, so it offers no item that would open it again.
        this.menu = menu;
        // Inflate the menu; this adds items to the action bar if it is present.
        if (getClass() != ImprintActivity.class) {
            getMenuInflater().inflate(R.menu.menu_default, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow goes back; any other item opens ImprintActivity.
        if (id != android.R.id.home) {
            startMyIntent(ImprintActivity.class);
            return true;
        } else {
            back();
            return true;
        }


    }

    /**
     * Calls the base onBackPressed directly, so a subclass override of onBackPressed is not used
     * here.
     */
    public void back() {
        super.onBackPressed();
    }

    public void startMyIntent(Class target) {
        startMyIntent(target, null);
    }

    /**
     * A null bundle starts the target without extras.
     */
    public void startMyIntent(Class target, Bundle data) {
        Intent i = new Intent(this, target);
        if (data != null) {
            i.putExtras(data);
        }
        startActivity(i);
    }

    /**
     * Same as above but started for a result, which comes back to onActivityResult with
     * requestCode.
     */
    public void startMyIntent(Class target, Bundle data, int requestCode) {
        Intent i = new Intent(this, target);
        if (data != null) {
            i.putExtras(data);
        }
        startActivityForResult(i, requestCode);
    }


    /**
     * Returns true only when it has just shown the explanation. It returns false, so the caller
     * requests location at once, below API level M, when this activity already created a dialog,
     * or when DAO says not to show it.
     */
    private boolean showExplanationLocation() {
        boolean res = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (alertDialog==null) {
                if (DAO.getInstance().getShowLocationPopUp()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                    builder.setMessage(getString(R.string.NSLocationWhenInUseUsageDescription))
                            .setTitle(getString(R.string.kPopupInformation));
                    // Add the buttons
                    builder.setPositiveButton(getText(R.string.kPopupOK), new DialogInterface.OnClickListener() {
                        // OK records that the explanation was seen and runs the permission pass
                        // again. Because alertDialog is now set, that pass requests location.
                        public void onClick(DialogInterface dialog, int id) {
                            DAO.getInstance().setShowLocationPopUp();
                            askForContactPermission();
                        }
                    });


                    // Create the AlertDialog
                    alertDialog = builder.create();
                    alertDialog.show();
                    res = true;
                }
            }
        }
        return res;
    }

    /**
     * Runtime permissions exist only from API level M on; below that nothing is requested.
     * Example: if both permissions are missing and the explanation was already shown, the request
     * lists fine location first, then contacts.
     */
    public void askForContactPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> listPermissionsNeeded = new ArrayList<>();
            if (ContextCompat.checkSelfPermission(MyApplication.getAppContext(), android.Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(android.Manifest.permission.READ_CONTACTS);
            }

            if (ContextCompat.checkSelfPermission(MyApplication.getAppContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                boolean needsLocation = !showExplanationLocation();

                // An explanation for the location permission is shown asynchronously.
                if (needsLocation) {
                    listPermissionsNeeded.add(0, android.Manifest.permission.ACCESS_FINE_LOCATION);
                } else {
                    listPermissionsNeeded = new ArrayList<>();  // request nothing while the explanation is shown; its OK button asks again
                }
            }
            // No system request is made when everything needed is already granted.
            if (!listPermissionsNeeded.isEmpty())
            {
                ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[0]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            }
        }
    }


    /**
     * Cancel button of the dialog; like connect, it relies on dialogPopUp having set dialog.
     */
    public void cancelPin(View view) {
        dialog.dismiss();
        hideKeyboard();
    }

    @Override
    public void update(final Observable o, Object arg) {
        // Observers may be notified on any thread, but views and dialogs must be touched on the UI
        // thread.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // A pop-up ends any waiting state: the loading screen or transfer status is
                // hidden, and OverviewActivity gets its up arrow back.
                if (activity.getClass() == SelectConnectPhoneActivity.class) {
                    ((SelectConnectPhoneActivity) activity).loadingScreen.setVisibility(View.INVISIBLE);
                    ((SelectConnectPhoneActivity) activity).endLoading();
                } else if (activity.getClass() == OverviewActivity.class) {
                    ((OverviewActivity) activity).transferStatus.setVisibility(View.INVISIBLE);
                    activity.actionBar.setDisplayHomeAsUpEnabled(true);
                }

                // enterPin selects the PIN input dialog; otherwise a plain message with an OK
                // button is shown.
                if (((PopUpInformation) o).enterPin) {
                    GUI.getInstance().dialogPopUp(((PopUpInformation) o).title, ((PopUpInformation) o).message, activity, true);
                } else {
                    GUI.getInstance().popUp(((PopUpInformation) o).title, ((PopUpInformation) o).message,activity);
                }
            }
        });
    }


}
