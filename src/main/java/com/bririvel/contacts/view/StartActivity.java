/*
 * Shows whether the device is on Wifi and lets the user start a search for devices. onCreate binds
 * the views and draws the Wifi state once. onResume hides the loading overlay, registers a
 * callback that opens SelectConnectPhoneActivity, and starts a timer that redraws every five
 * seconds. onPause cancels the timer and removes the callback, so the two calls stay paired across
 * the lifecycle. Connection state comes from PostHandler's getSsid, where a non-null SSID means
 * connected.
 */
package com.bririvel.contacts.view;

import android.content.Intent;
import android.databinding.Observable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bririvel.contacts.R;
import com.bririvel.contacts.connection.PostHandler;
import com.bririvel.contacts.database.DAO;

/**
 * Screen for checking the Wifi state and displaying the connected Wifi SSID
 */
public class StartActivity extends DefaultActivity {

    @BindView(R.id.bottomButton)
    Button bottomButton;

    @BindView(R.id.wifi)
    ImageView wifi;

    @BindView(R.id.textViewConnected)
    TextView textViewConnected;

    @BindView(R.id.loadingScreen)
    RelativeLayout loadingScreen;

    /**
     * Holds the latest timer task so onPause can cancel the one that is pending.
     */
    private Runnable runnable;
    /**
     * Created with the activity on the main thread, so posted tasks run there and may touch views.
     */
    private Handler handler = new Handler();

    /**
     * Replaced on each onResume and removed in onPause, so only one copy is registered at a time.
     */
    public Observable.OnPropertyChangedCallback callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        // Binding must come before the bound views are used on the next lines, or they would still
        // be null.
        ButterKnife.bind(this);

        bottomButton.setText(getString(R.string.kACscanNetwork));
        loadGUI();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Checks Wifi then starts Scan for near devices
     */
    public void bottomButtonClick(View view) {
        // Without Wifi the click does nothing. Otherwise the counter is reset before the search
        // starts, and the overlay stays up until the next onResume hides it.
        if (PostHandler.getInstance().checkWifi()) {
            PostHandler.getInstance().bririvelDevicesCounter = 0;
            loadingScreen.setVisibility(View.VISIBLE);
            PostHandler.getInstance().bririvelDevices();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides an overlay left visible by a search started before leaving this screen.
        loadingScreen.setVisibility(View.INVISIBLE);
        callback = new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable observable, int i) {
                // Any property change opens the next screen, whatever the property id i is.
                startMyIntent(SelectConnectPhoneActivity.class);
            }
        };
        DAO.getInstance().connectetPhoneObservable.addOnPropertyChangedCallback(callback);
        startTimer();
        if(PostHandler.getInstance().checkWifi())
            PostHandler.getInstance().downloadImpressum();
    }

    /**
     * reload GUI every 5 seconds to update information about Wifi state
     */
    public void startTimer() {
        // Each run redraws and then schedules a new runnable, so redraws repeat every 5000 ms
        // until onPause removes the pending one. A second call without that removal would start a
        // parallel chain that the field no longer tracks.
        runnable = new Runnable() {
            @Override
            public void run() {
                loadGUI();
                startTimer();
            }
        };
        handler.postDelayed(runnable, 5 * 1000);
    }

    /**
     * Checks for SSID and later triggers changes in GUI
     */
    private void loadGUI() {
        String info = PostHandler.getInstance().getSsid();
        // A null SSID counts as offline.
        if (info != null) {
            loadOnlineGui(info);
        } else {
            loadOfflineGui();
        }
    }

    /**
     * Changes the GUI if Wifi is disconnected
     */
    private void loadOfflineGui() {
        wifi.setImageDrawable(getDrawable(R.drawable.ic_wifi_false));
        textViewConnected.setText(getString(R.string.kACnotConnectedToWifi));
        textViewConnected.setTextColor(getResources().getColor(R.color.kHSDisconnected));
        bottomButton.setBackgroundColor(getResources().getColor(R.color.kHSDisconnected));
    }

    /**
     * Changes the GUI if Wifi is connected
     */
    private void loadOnlineGui(String info) {
        wifi.setImageDrawable(getDrawable(R.drawable.ic_wifi_true));
        // The SSID is inserted into the formatted connected text.
        textViewConnected.setText(getString(R.string.kACconnectedToWifi, info));
        textViewConnected.setTextColor(getResources().getColor(R.color.bririvelOrange));
        bottomButton.setBackgroundColor(getResources().getColor(R.color.bririvelOrange));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing the pending runnable ends the chain, because each run only schedules its
        // successor.
        handler.removeCallbacks(runnable);
        DAO.getInstance().connectetPhoneObservable.removeOnPropertyChangedCallback(callback);
    }

    /**
     * Opens the vendor webpage with a view intent
     */
    public void bririvelWebsite(View view) {
        // The page opens only while the Wifi check passes.
        if(PostHandler.getInstance().checkWifi())
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor.example")));

    }
}
