package com.bririvel.contacts.view;

import android.databinding.Observable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bririvel.contacts.R;
import com.bririvel.contacts.connection.PostHandler;
import com.bririvel.contacts.database.DAO;
import com.bririvel.contacts.database.BririvelHandset;

import java.util.ArrayList;

/**
 * Overview Activity
 * The possibility to send one or all numbers per contact, delete all old contacts or not.
 * Transfer to the phones
 */
public class OverviewActivity extends DefaultActivity implements CompoundButton.OnCheckedChangeListener {


    /**
     * Each field is filled by OverviewActivity_ViewBinding from the view with the given id, so the
     * ids must exist in activity_overview.
     */
    @BindView(R.id.bottomButton)
    Button bottomButton;
    @BindView(R.id.tableLayout)
    TableLayout tableLayout;
    @BindView(R.id.contactsRight)
    TextView contactsRight;
    @BindView(R.id.switch1)
    Switch deleteSwitch;
    @BindView(R.id.oneNumber)
    RadioButton oneNumber;
    @BindView(R.id.allNumbers)
    RadioButton allNumbers;
    @BindView(R.id.transferStatus)
    RelativeLayout transferStatus;
    @BindView(R.id.textViewStatus)
    TextView textViewStatus;
    @BindView(R.id.textViewHandset)
    TextView textViewHandset;
    @BindView(R.id.switchProductInfo)
    Switch switchProductInfo;
    /**
     * Kept as a field so onPause removes the same instance that onResume registered.
     */
    public Observable.OnPropertyChangedCallback callback;
    /**
     * Replaced with the DAO's selected handsets on every loadTable call.
     */
    private ArrayList<BririvelHandset> selectedBririvelHandsets = new ArrayList<>();
    /**
     * Copied from deleteSwitch on each send and handed to PostHandler.
     */
    boolean deleteAllContacts = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //set layout to view
        setContentView(R.layout.activity_overview);
        ButterKnife.bind(this);
        //bottombutton set text
        bottomButton.setText(getString(R.string.kCFsendContacts));

        // The stored preference is applied before the listener is set, so the initial state is not
        // written back to the DAO.
        switchProductInfo.setChecked(DAO.getInstance().getShowConnectPhonePopUp());
        switchProductInfo.setOnCheckedChangeListener(this);
        // One number per contact is the default choice.
        oneNumber.setChecked(true);
        // The transfer overlay starts hidden.
        endTransfer();
    }


    @Override
    public void onResume() {
        super.onResume();
        GUI.getInstance().popUpAppWentToBackground();
        // Transfer is marked possible only while this screen is in the foreground; onPause sets it
        // back to false.
        DAO.getInstance().transferIsPossible = true;
        //load the numbers for top
        loadNumberOfContacts();
        //load table with all handsets
        loadTable();
        // Hides any overlay left over from an earlier transfer when the screen comes back.
        endTransfer();
        //listener who is going to trigger if the transfer status has changed.
        callback = new Observable.OnPropertyChangedCallback() {
            // Fires on a background thread, so all view changes are posted to the UI thread.
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                //there are incoming changes from another thread, so we have to make sure we change the data on the ui thread
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        //if the status is (-99, -99, -99) the transfer is done
                        if (DAO.getInstance().transferStatus[2] == -99) {
                            // The overlay is hidden before moving on to the completion screen.
                            endTransfer();
                            startMyIntent(TransferCompleteActivity.class);
                        } else {
                            //else show the status
                            textViewHandset.setText(getString(R.string.kTFtransfering, DAO.getInstance().getSelectedHandsets().get(PostHandler.getInstance().selectedHandsetNumber).name));
                            // Progress shows element 0 and element 1 only when element 1 is
                            // positive; otherwise the line is cleared.
                            if (DAO.getInstance().transferStatus[1] > 0) {
                                textViewStatus.setText(getString(R.string.kTFtransferingStatus, DAO.getInstance().transferStatus[0], DAO.getInstance().transferStatus[1]));
                            } else {
                                textViewStatus.setText("");
                            }
                        }

                    }
                });
            }
        };


        //add listener to listener-list, so it can be triggered as well.
        DAO.getInstance().newTransferStatus.addOnPropertyChangedCallback(callback);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Mirrors onResume, so transfer is not possible while this screen is paused.
        DAO.getInstance().transferIsPossible = false;
        endTransfer();
        // After removal, status changes no longer update this screen or open the completion
        // screen.
        DAO.getInstance().newTransferStatus.removeOnPropertyChangedCallback(callback);

    }


    /**
     * load the table with all the selected handsets and show it
     */
    public void loadTable() {
        // Old rows are removed first so repeated onResume calls don't duplicate handsets.
        tableLayout.removeAllViews();
        selectedBririvelHandsets = DAO.getInstance().getSelectedHandsets();
        for (int i = 0; i < selectedBririvelHandsets.size(); i++) {
            // Inflated without a parent; the row gets its layout params when it is added to the
            // table.
            TableRow tr = (TableRow) LayoutInflater.from(this).inflate(R.layout.table_row_handset_overview, null);

            TextView name = tr.findViewById(R.id.handsetName);
            name.setText(selectedBririvelHandsets.get(i).name);
            tableLayout.addView(tr);
        }

    }

    /**
     * load the number of contacts from the selected contacts
     */
    private void loadNumberOfContacts() {
        //change the text
        contactsRight.setText(DAO.getInstance().getSelectedContacts().size() + " / " + DAO.getInstance().bririvelContacts.size());
    }

    /**
     * All options are set on PostHandler and DAO before sending starts. The handset index goes
     * back to 0 because the status callback uses it to index getSelectedHandsets().
     */
    public void bottomButtonClick(View v) {

        deleteAllContacts = deleteSwitch.isChecked();
        PostHandler.getInstance().deleteAllContacts = deleteAllContacts;
        PostHandler.getInstance().selectedHandsetNumber = 0;
        // A fresh status of -1 values makes sure a leftover -99 at index 2 is not read as "done".
        DAO.getInstance().transferStatus = new int[]{-1, -1, -1};


        // If neither option is checked, simpleContacts keeps its previous value.
        if (oneNumber.isChecked()) {
            DAO.getInstance().simpleContacts = true;
        } else if (allNumbers.isChecked()) {
            DAO.getInstance().simpleContacts = false;
        }


        //we have to send the contacts to the server / device, if they are deleted, this will start the delete, else nessary informations to prepare the file for transfer
        PostHandler.getInstance().sendVCardToDeviceOrDelete();
        // The overlay is shown only after sending has been started.
        startTransfer();
    }

    /**
     * While transferring, errors are cleared and the action bar and imprint item are hidden. The
     * menu is null until it has been created.
     */
    private void startTransfer() {
        DAO.getInstance().deleteError();
        textViewStatus.setText("");
        transferStatus.setVisibility(View.VISIBLE);
        getSupportActionBar().hide();
        if (menu != null)
            menu.findItem(R.id.action_imprint).setVisible(false);
    }

    /**
     * Undoes startTransfer: clears the texts, hides the overlay and shows the action bar and
     * imprint item again.
     */
    private void endTransfer() {
        textViewStatus.setText("");
        textViewHandset.setText("");
        transferStatus.setVisibility(View.INVISIBLE);
        getSupportActionBar().show();
        if (menu != null)
            menu.findItem(R.id.action_imprint).setVisible(true);
    }

    @Override
    public void connectToDevice() {
        // Starts the same send as the button; the View argument is not read by bottomButtonClick.
        bottomButtonClick(new View(this));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The popup preference is saved as soon as the switch changes.
        DAO.getInstance().setShowConnectPhonePopUp(isChecked);
    }

    /**
     * The two options are kept mutually exclusive by hand.
     */
    public void oneNumber(View v) {
        allNumbers.setChecked(false);
    }

    public void allNumbers(View v) {
        oneNumber.setChecked(false);
    }

}
