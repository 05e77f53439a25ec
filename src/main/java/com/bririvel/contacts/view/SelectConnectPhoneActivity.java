/*
 * Shows the devices held in DAO as table rows, followed by one manual-login row, and starts a
 * connection when a device row is tapped. A tap stores the chosen device in DAO, shows the loading
 * screen and sends the connectForTelephonySettings request through PostHandler. The callback
 * registered on moreThanOneHandsetsObservable in onResume then opens the next screen. It is
 * removed again in onPause. onCreate may also show a pop-up whose switch can turn that pop-up off.
 */
package com.bririvel.contacts.view;

import android.app.Dialog;
import android.databinding.Observable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bririvel.contacts.R;
import com.bririvel.contacts.connection.PostHandler;
import com.bririvel.contacts.connection.USER_REQUEST;
import com.bririvel.contacts.database.DAO;
import com.bririvel.contacts.database.BririvelDevice;

import java.util.List;

import timber.log.Timber;

public class SelectConnectPhoneActivity extends DefaultActivity {


    @BindView(R.id.table)
    TableLayout table;
    @BindView(R.id.bottomButton)
    Button bottomButton;
    @BindView(R.id.loadingScreen)
    RelativeLayout loadingScreen;
    List<BririvelDevice> devices;
    Dialog dialogDontShowAgain;
    public Switch dontShowAgainSwitch;
    public Observable.OnPropertyChangedCallback callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_phone);
        ButterKnife.bind(this);
        bottomButton.setVisibility(View.INVISIBLE);
        // The pop-up appears only while the stored setting is true.
        if (DAO.getInstance().getShowConnectPhonePopUp())
            dialogPopUpConnectPhone();

    }

    @Override
    public void onResume() {
        super.onResume();
        // endLoading resets a loading screen left over from an earlier connect. The table is
        // cleared before loadTable because loadTable only adds rows, so each resume would
        // otherwise append a second copy of the list.
        endLoading();
        table.removeAllViews();
        loadTable();

        //open the next screen when the handset state of the connected device changes
        callback = new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                // If the activity is not visible when the value changes, it only logs and starts
                // nothing.
                if (isVisible) {
                    // A true value leads to handset selection first, and false goes straight to
                    // contact selection.
                    if (DAO.getInstance().moreThanOneHandsetsObservable.get()) {
                        startMyIntent(SelectHandsetsActivity.class);
                    } else {
                        startMyIntent(SelectContactsActivity.class);
                    }
                } else {
                    Timber.d("Don't start the activity twice.");
                }

            }
        };
        DAO.getInstance().moreThanOneHandsetsObservable.addOnPropertyChangedCallback(callback);
    }

    @Override
    public void onPause() {
        super.onPause();
        // onResume creates a new callback object each time, so this removes the one added by the
        // latest resume.
        DAO.getInstance().moreThanOneHandsetsObservable.removeOnPropertyChangedCallback(callback);
    }

    public void dialogPopUpConnectPhone(){
        dialogDontShowAgain = new Dialog(this);
        dialogDontShowAgain.setContentView(R.layout.pop_up_connect_phone);
        dontShowAgainSwitch = dialogDontShowAgain.findViewById(R.id.dontShowAgainSwitch);
        dialogDontShowAgain.show();
    }

    /**
     * The setting is changed only when the switch exists and is checked; an unchecked switch
     * leaves it as it was.
     */
    public void dontShowAgain(View v){
        if (dontShowAgainSwitch != null) {
            if (dontShowAgainSwitch.isChecked()) {
                DAO.getInstance().setShowConnectPhonePopUp();
            }
        }
        dialogDontShowAgain.dismiss();
    }

    public void showVideo(View v){
        GUI.getInstance().showVideo(this);
    }

    public void showGeneralInformation(View v){
        GUI.getInstance().showGeneralInformation(this);
    }

    /**
     * Each device row gets its list index as view id, and the manual-login row gets
     * devices.size(), one past the last index. With 3 devices the rows get ids 0, 1 and 2, and the
     * manual row gets 3; rowClick relies on this numbering.
     */
    public void loadTable() {
        // devices keeps the list DAO held when the rows were built, and rowClick indexes into this
        // same list.
        devices = DAO.getInstance().devices;
        for (int i = 0; i < devices.size(); i++) {
            TableRow tr = (TableRow) LayoutInflater.from(this).inflate(R.layout.table_row_phones, null);
            TextView name = tr.findViewById(R.id.headline);
            TextView ip = tr.findViewById(R.id.ip);
            TextView mac = tr.findViewById(R.id.mac);
            name.setText(devices.get(i).productName);
            ip.setText(devices.get(i).localIP);
            mac.setText(devices.get(i).mac);
            tr.setId(i);
            table.addView(tr);
        }
        TableRow tr = (TableRow) LayoutInflater.from(this).inflate(R.layout.table_row_phones_ip, null);
        TextView name = tr.findViewById(R.id.headline);
        name.setText(getText(R.string.kSBmanualLogin));
        tr.setId(devices.size());
        table.addView(tr);
    }

    public void rowClick(View v) {
        // With 3 devices, id 3 opens the IP-entry dialog, and id 1 connects to devices.get(1).
        if (v.getId() >= devices.size()) {
            GUI.getInstance().dialogPopUp((String) getText(R.string.kCBenterIPHeader), (String) getText(R.string.kCBenterIPDescription), this, false);
        } else {
            // The chosen device is stored in DAO before the request is sent.
            DAO.getInstance().conntecedDevice = devices.get(v.getId());
            connectToDevice();
        }
    }

    /**
     * startLoading and endLoading toggle the same three things: the loading screen, up navigation
     * and the imprint menu item. menu can be null before the options menu exists, hence the
     * checks.
     */
    public void startLoading() {
        loadingScreen.setVisibility(View.VISIBLE);
        actionBar.setDisplayHomeAsUpEnabled(false);
        if (menu != null) menu.findItem(R.id.action_imprint).setVisible(false);
    }

    public void endLoading() {
        loadingScreen.setVisibility(View.INVISIBLE);
        actionBar.setDisplayHomeAsUpEnabled(true);
        if (menu != null) menu.findItem(R.id.action_imprint).setVisible(true);
    }

    @Override
    public void connectToDevice() {
        startLoading();
        // The loading screen stays up until the next onResume calls endLoading. Moving on depends
        // on the callback registered in onResume.
        PostHandler.getInstance().home(USER_REQUEST.connectForTelephonySettings);

    }
}
