package com.bririvel.contacts.connection;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.bririvel.contacts.MyApplication;
import com.bririvel.contacts.R;
import com.bririvel.contacts.database.BririvelDevice;
import com.bririvel.contacts.database.DAO;
import com.bririvel.contacts.view.GUI;

/**
 * Lazily created singleton that starts the requests of the device workflow. Each request is a
 * Post that runs on its own thread; Post.run chooses the next step.
 */
public class PostHandler {
    private static PostHandler instance;

    /**
     * Index into DAO.getSelectedHandsets() of the handset that the transfer is sending to.
     */
    public int selectedHandsetNumber = 0;
    /**
     * Phone-list requests of the current scan, see XmlHandler.
     */
    public int bririvelDevicesCounter = 0;
    /**
     * Status polls in a row that timed out.
     */
    public int statusTimeout = 0;
    public boolean deleteAllContacts = false;

    public static synchronized PostHandler getInstance() {
        if (instance == null) {
            instance = new PostHandler();
        }
        return instance;
    }

    private String string(int id) {
        return MyApplication.getAppContext().getString(id);
    }

    private void request(String filename, USER_REQUEST userRequest, String param, int retryNumber, boolean detectLoginError) {
        Post post = new Post();
        post.filename = filename;
        post.userRequest = userRequest;
        post.param = param;
        post.retryNumber = retryNumber;
        post.detectLoginError = detectLoginError;
        new Thread(post).start();
    }

    private void request(String filename, USER_REQUEST userRequest) {
        request(filename, userRequest, "", 0, false);
    }

    // ***************************** Wifi *********************************

    public boolean checkWifi() {
        ConnectivityManager connectivityManager = (ConnectivityManager) MyApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * The SSID without its quotes, or null without a Wifi connection.
     */
    public String getSsid() {
        if (!checkWifi()) {
            return null;
        }
        WifiManager wifiManager = (WifiManager) MyApplication.getAppContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getConnectionInfo().getSSID().replace("\"", "");
    }

    // ***************************** Services *********************************

    /**
     * Asks the phone-list service for the base stations in the user's network.
     */
    public void bririvelDevices() {
        bririvelDevicesCounter++;
        request(string(R.string.kRequestPhonesBririvelURL), USER_REQUEST.none);
    }

    public void downloadImpressum() {
        request(string(R.string.kImprintURL), USER_REQUEST.none);
    }

    // ***************************** Connect *********************************

    public void home(USER_REQUEST userRequest) {
        // A new connection is not ended by a transfer that an earlier screen left.
        DAO.getInstance().transferIsPossible = true;
        request(string(R.string.kDeviceURLHome), userRequest);
    }

    public void login(USER_REQUEST userRequest) {
        login(userRequest, false);
    }

    /**
     * Logs in with the PIN of the connected device, or the one saved for it. Without either, the
     * user is asked for the PIN.
     */
    public void login(USER_REQUEST userRequest, boolean detectLoginError) {
        BririvelDevice device = DAO.getInstance().conntecedDevice;
        if (device.pin == null) {
            device.pin = DAO.getInstance().savedPin(device);
        }
        if (device.pin == null) {
            DAO.getInstance().popUpInformation.setValues(string(R.string.kCBenterPINHeader), string(R.string.kCBenterPin), true);
            return;
        }
        request(string(R.string.kDeviceURLLogin), userRequest, "password=" + device.pin, 0, detectLoginError);
    }

    public void sendHandsetsInfoRequest() {
        request(string(R.string.kDeviceURLHandsets), USER_REQUEST.telephonySettings);
    }

    public void requestDialPlan(USER_REQUEST userRequest) {
        if ("Merkur".equals(DAO.getInstance().conntecedDevice.family)) {
            request(string(R.string.kDeviceMerkurURLDialPlan), userRequest);
        } else {
            request(string(R.string.kDeviceSaturnURLDialPlan), userRequest);
        }
    }

    public void statusDevice() {
        request(string(R.string.kDeviceDevicesStatus), USER_REQUEST.ajax);
    }

    public void statusDeviceAjax(int retryNumber) {
        request(string(R.string.kDeviceAjaxDevicesStatus), USER_REQUEST.ajax, "", retryNumber, false);
    }

    public void logout() {
        request(string(R.string.kDeviceURLLogout), USER_REQUEST.none);
    }

    // ***************************** Transfer *********************************

    /**
     * Starts the transfer to the handset selectedHandsetNumber points at, deleting its phone book
     * first when deleteAllContacts is set.
     */
    public void sendVCardToDeviceOrDelete() {
        if (deleteAllContacts) {
            login(USER_REQUEST.loginForDeleteDirectory);
        } else {
            login(USER_REQUEST.loginForSendVCard);
        }
    }

    public void deleteDirectory() {
        request(DAO.getInstance().baseTelephonyCommand(), USER_REQUEST.deleteDirectory, multipart("delete", null), 0, false);
    }

    public void sendVCardToDevice() {
        request(DAO.getInstance().baseTelephonyCommand(), USER_REQUEST.sendVCard, multipart("upload", DAO.getInstance().getVCards()), 0, false);
    }

    /**
     * The body of a telephony command, with DAO's boundary; vCards go in as a file.
     */
    private String multipart(String command, String vCards) {
        String boundary = "--" + DAO.getInstance().getboundary();
        String body = boundary + "\r\nContent-Disposition: form-data; name=\"command\"\r\n\r\n" + command + "\r\n";
        if (vCards != null) {
            body += boundary + "\r\nContent-Disposition: form-data; name=\"vcards\"; filename=\"contacts.vcf\"\r\n"
                    + "Content-Type: text/x-vcard\r\n\r\n" + vCards + "\r\n";
        }
        return body + boundary + "--\r\n";
    }

    public void status(USER_REQUEST userRequest) {
        statusTimeout = 0;
        status(userRequest, 0);
    }

    /**
     * timeouts counts one more poll that timed out (Post retries while statusTimeout is below 2).
     */
    public void status(USER_REQUEST userRequest, int timeouts) {
        statusTimeout += timeouts;
        request(string(R.string.kDeviceURLGetStatus), userRequest);
    }

    public void stoptdt(USER_REQUEST userRequest) {
        request(string(R.string.kDeviceURLStopTDT), userRequest);
    }

    public void sendFinalTelephonyRequest(USER_REQUEST userRequest) {
        request(DAO.getInstance().baseTelephonyCommand(), userRequest);
    }

    // ***************************** Failures *********************************

    /**
     * Keeps the failure for the pop-up after the logout (GUI.popUpError) and ends this handset's
     * transfer as usual, so the run goes on.
     */
    public void saveFailure(USER_REQUEST userRequest, String title, String message) {
        DAO.getInstance().userRequestError = userRequest;
        DAO.getInstance().titleError = title;
        DAO.getInstance().messageError = message;
        stoptdt(userRequest);
    }

    /**
     * Shows the failure now and ends the run: TDT is stopped, then the session is logged out.
     */
    public void recoverFromFailure(ERROR_CODE errorCode, USER_REQUEST userRequest, String message) {
        GUI.getInstance().popUpError(errorCode, userRequest, message);
        stoptdt(USER_REQUEST.recoverFromFailure);
    }
}
