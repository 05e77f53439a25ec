/*
 * Shows the connected device's name and address, and a table of handsets to tick before moving on
 * to contact selection. If the DAO has no connected device, it restarts at StartActivity in a new
 * task and finishes. While resumed, it registers a callback on the DAO's handset observable that
 * rebuilds the table on the UI thread, and onPause removes that callback. Each rebuild and each
 * row click recompute active, which sets the bottom button's colour and decides whether that
 * button moves on to SelectContactsActivity.
 */
package com.bririvel.contacts.view;

import android.content.Intent;
import android.databinding.Observable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bririvel.contacts.R;
import com.bririvel.contacts.database.DAO;

public class SelectHandsetsActivity extends DefaultActivity {

    @BindView(R.id.tableLayout)
    TableLayout tableLayout;
    @BindView(R.id.name)
    TextView nameTextView;
    @BindView(R.id.ip)
    TextView ipTextView;
    @BindView(R.id.bottomButton)
    Button bottomButton;
    /**
     * A new instance is created on every onResume, so onPause removes exactly the one that was
     * added.
     */
    public Observable.OnPropertyChangedCallback callback;
    /**
     * True when at least one handset is selected. Only setColorForBottomButton assigns it.
     */
    boolean active = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_handsets);
        ButterKnife.bind(this);

        if (DAO.getInstance().conntecedDevice!=null) {
            nameTextView.setText(DAO.getInstance().conntecedDevice.productName);
            ipTextView.setText(DAO.getInstance().conntecedDevice.localIP);
        } else {
            // NEW_TASK together with CLEAR_TASK clears the current task, so the back button cannot
            // return to this screen.
            Intent i = new Intent(this, StartActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            finish();
        }
        bottomButton.setText(getString(R.string.kHSsubmit));
    }

    @Override
    public void onResume() {
        super.onResume();
        callback = new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable observable, int i) {
                // The rebuild touches views, so it is posted to the UI thread whichever thread
                // fires the notification.
                SelectHandsetsActivity.this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadTable();
                    }
                });
            }
        };
        DAO.getInstance().updateHandsetsObservable.addOnPropertyChangedCallback(callback);
        // The table is built once right away, because the callback fires only on later changes.
        loadTable();
    }



    @Override
    public void onPause() {
        super.onPause();
        DAO.getInstance().updateHandsetsObservable.removeOnPropertyChangedCallback(callback);
    }


    private void setColorForBottomButton() {
        // Resetting first stops a stale true from surviving once every handset is deselected. For
        // example, flags false, true, false give active true, and flags all false give false.
        active = false;
        for (int i = 0; i<DAO.getInstance().bririvelHandsets.size(); i++) {
            if (DAO.getInstance().bririvelHandsets.get(i).selected) {
                active = true;
            }
        }
        if (active) {
            bottomButton.setBackgroundColor(getResources().getColor(R.color.bririvelOrange));
        } else {
            bottomButton.setBackgroundColor(getResources().getColor(R.color.kHSDisconnected));
        }
    }

    /**
     * Rebuilds every row from scratch. Each row's id is set to its index, so rowClick can map a
     * click back to its handset.
     */
    public void loadTable() {
        tableLayout.removeAllViews();
        for (int i = 0; i<DAO.getInstance().bririvelHandsets.size(); i++) {
            TableRow row;
            // The row layout is chosen by firmware. Only the new layout has the second name and
            // the connection status views used below.
            if (DAO.getInstance().newFirmwareVersion() ) {
                row = (TableRow) LayoutInflater.from(this).inflate(R.layout.table_row_handset_new,null);
            } else {
                row = (TableRow) LayoutInflater.from(this).inflate(R.layout.table_row_handset,null);
            }
            ((TextView) row.findViewById(R.id.handsetName)).setText(DAO.getInstance().bririvelHandsets.get(i).name);

            if (DAO.getInstance().newFirmwareVersion() ) {
                ((TextView) row.findViewById(R.id.handsetName)).setText(DAO.getInstance().bririvelHandsets.get(i).name);
                ((TextView) row.findViewById(R.id.handsetName2)).setText(DAO.getInstance().bririvelHandsets.get(i).name2);
                // connected has three states. Null shows as unknown and leaves the row selectable,
                // true shows as connected, and false shows as disconnected with the row dimmed.
                if (DAO.getInstance().bririvelHandsets.get(i).connected==null) {
                    ((TextView) row.findViewById(R.id.connectionStatus)).setText(getString(R.string.kHSUnknown));
                } else {
                    if (DAO.getInstance().bririvelHandsets.get(i).connected) {
                        ((TextView) row.findViewById(R.id.connectionStatus)).setText(getString(R.string.kHSConnected));
                    } else {
                        // The handset is deselected before setCheckmark reads the flag below, so
                        // its mark draws unchecked and it no longer counts toward active.
                        DAO.getInstance().bririvelHandsets.get(i).selected = false;
                        ((TextView) row.findViewById(R.id.connectionStatus)).setText(getString(R.string.kHSDisconnected));
                        ((TextView) row.findViewById(R.id.connectionStatus)).setTextColor(getResources().getColor(R.color.kHSDisconnected));
                        ((ImageView) row.findViewById(R.id.checkmark)).setImageAlpha(100);
                        ((TextView) row.findViewById(R.id.handsetName)).setTextColor(getResources().getColor(R.color.kHSDisconnected));
                        ((TextView) row.findViewById(R.id.handsetName2)).setTextColor(getResources().getColor(R.color.kHSDisconnected));
                    }
                }
            }

            setCheckmark(row.findViewById(R.id.checkmark), i);
            row.setId(i);
            tableLayout.addView(row);
        }
        setColorForBottomButton();
    }

    public void rowClick(View view) {
        // with new firmware, disconnected handsets cannot be selected
        if (DAO.getInstance().newFirmwareVersion() && !(DAO.getInstance().bririvelHandsets.get(view.getId()).connected==null)) {
            // This line is reached only when connected is non-null, so unboxing it here cannot
            // throw.
            if (!DAO.getInstance().bririvelHandsets.get(view.getId()).connected) {
                return;
            }
        }
        // Every other case toggles: status unknown, status connected, or old firmware whatever the
        // status.
        DAO.getInstance().bririvelHandsets.get(view.getId()).selected = !DAO.getInstance().bririvelHandsets.get(view.getId()).selected;
        // view is the clicked row, so its mark is found inside it and the table is not rebuilt.
        setCheckmark(view.findViewById(R.id.checkmark), view.getId());
        setColorForBottomButton();
    }

    private void setCheckmark(ImageView checkmark, int position) {
        if (DAO.getInstance().bririvelHandsets.get(position).selected) {
            checkmark.setImageResource(  R.drawable.ic_checkmark_checked);
        } else {
            checkmark.setImageResource(  R.drawable.ic_checkmark_unchecked);
        }
    }


    public void bottomButtonClick(View view) {
        // Nothing happens while no handset is selected.
        if (active) {
            startMyIntent(SelectContactsActivity.class);
        }
    }

}
