/*
 * Runs one HTTP exchange, either with a telephony device on the local network or with a fixed
 * remote address, and then picks the next step of a multi-request workflow from the requested
 * file, the userRequest and the response. run() builds the URL and calls setRequestMethod, which
 * sets timeouts and cookies and sends either a GET or a POST whose body is param. run() then reads
 * the body into html, or hands the phone-list stream to an XmlHandler thread. Results go through
 * the DAO and PostHandler singletons, which share cookies, transferStatus and retry counters and
 * start the follow-up requests, often after a Timer delay. Failures end in GUI pop-ups or retries,
 * and filename, param, userRequest, detectLoginError and retryNumber must all be set before run()
 * because every branch is chosen from them.
 */
package com.bririvel.contacts.connection;

import com.bririvel.contacts.MyApplication;
import com.bririvel.contacts.R;
import com.bririvel.contacts.database.DAO;
import com.bririvel.contacts.view.GUI;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import timber.log.Timber;

/**
 * Each instance carries one request, and html keeps its empty initial value when the body goes to
 * the XML handler or is never read, so the response-code stage then parses an empty string.
 */
public class Post implements Runnable {

    /**
     * Either a full URL (phone list or imprint) or a path appended to the connected device's IP;
     * every branch compares it with equals against string resources, so it must match a resource
     * exactly.
     */
    public String filename = "";
    /**
     * Poll count for the ajax handset-status loop; once it is above 80, that loop stops with a
     * busy error.
     */
    public int retryNumber = 0;
    /**
     * Response body text; filled in the first stage of run() and parsed by the per-file handlers
     * in the second stage.
     */
    String html = "";
    URL url = null;
    BufferedReader bufferedReader;
    /**
     * POST body; its byte length sets the fixed streaming length, and both getBytes() and the
     * PrintWriter use the platform default charset, so the declared length matches what is
     * written.
     */
    String param = "";
    /**
     * Decides what a 200 reply to a login means: show the PIN error from the page when true, retry
     * the login after two seconds when false.
     */
    boolean detectLoginError = false;
    /**
     * Chooses the follow-up request in most branches and is passed on to pop-ups and to
     * PostHandler.
     */
    USER_REQUEST userRequest;

    /**
     * Configures the connection and, for a POST, also sends the body, so the request is already on
     * the wire when this returns the same connection object.
     */
    private HttpURLConnection setRequestMethod(HttpURLConnection urlConnection) throws IOException {
        // Ten-second connect and read limits; expiry surfaces as SocketTimeoutException, which
        // run() retries or reports.
        urlConnection.setConnectTimeout(10000);
        urlConnection.setReadTimeout(10000);
        urlConnection.setInstanceFollowRedirects(true);
        urlConnection.setRequestProperty("connection", "close");
        if (DAO.getInstance().cookies != null) {
            for (String cookie : DAO.getInstance().cookies) {
                // Only the name=value part before the first semicolon is sent, so a stored
                // "sid=ab; Path=/" goes out as "sid=ab".
                urlConnection.addRequestProperty("Cookie", cookie.split(";", 2)[0]);
            }
        }
        // POST is used only for the login page, or for the telephony command when a device is
        // connected and the request is sendVCard or deleteDirectory; every other request is a GET.
        if (filename.equals(MyApplication.getAppContext().getString(R.string.kDeviceURLLogin))
                || (DAO.getInstance().conntecedDevice != null && (userRequest == USER_REQUEST.sendVCard || userRequest == USER_REQUEST.deleteDirectory)
                && filename.equals(DAO.getInstance().baseTelephonyCommand()))) {
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            urlConnection.setUseCaches(false);
            if (!filename.equals(MyApplication.getAppContext().getString(R.string.kDeviceURLLogin))) {
                // The multipart boundary comes from DAO, so param must have been built with the
                // same boundary.
                urlConnection.addRequestProperty("Content-Type", "multipart/form-data; boundary=" + DAO.getInstance().getboundary());
            } else {
                // On every login attempt, the retry too, redirects are not followed, so run() can
                // see the 302/303 that means the device accepted the PIN. A plain 200 means the
                // login page came back.
                urlConnection.setInstanceFollowRedirects(false);
                urlConnection.addRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            }
            // The fixed length has to be set before getOutputStream() opens the body stream.
            urlConnection.setFixedLengthStreamingMode(param.getBytes().length);
            PrintWriter out = new PrintWriter(urlConnection.getOutputStream());
            out.print(param);
            out.flush();
            if (filename.equals(MyApplication.getAppContext().getString(R.string.kDeviceURLLogin))) {
                // Reading the header fields completes the request and fetches the response
                // headers, and the cookie list is replaced by the Set-Cookie values, which are
                // null when the reply sets none.
                DAO.getInstance().cookies = urlConnection.getHeaderFields().get("Set-Cookie");
            }
            // Closed only after the headers have been read; the body was already flushed.
            out.close();
        } else {
            urlConnection.setRequestMethod("GET");
        }
        return urlConnection;
    }

    /**
     * Works in two stages: the try block opens the connection, reads the body and handles status
     * polls and telephony-command replies; the block after the catches handles the per-file
     * follow-ups by response code.
     */
    @Override
    public void run() {
        HttpURLConnection urlConnection = null;
        try {
            // Only these two resources are used as complete URLs; every other filename needs
            // conntecedDevice to be set so its localIP can form the address.
            if (filename.equals(MyApplication.getAppContext().getString(R.string.kRequestPhonesBririvelURL))
                    || filename.equals(MyApplication.getAppContext().getString(R.string.kImprintURL))
                    ) {
                url = new URL(filename);
            } else {
                url = new URL("http://" + DAO.getInstance().conntecedDevice.localIP + "/" + filename);
            }
            urlConnection = setRequestMethod((HttpURLConnection) url.openConnection());
            // For 4xx/5xx statuses this throws an IOException. The error then shows the
            // IOException pop-up, and the response-code check after the try block leaves them to it.
            DataInputStream dataInputStream = new DataInputStream(urlConnection.getInputStream());
            // 302 and 303 count as success along with 200, because login replies arrive unfollowed
            // and a redirect there means the PIN was accepted.
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK
                    || urlConnection.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP
                    || urlConnection.getResponseCode() == HttpURLConnection.HTTP_SEE_OTHER) {
                if (filename.equals(MyApplication.getAppContext().getString(R.string.kRequestPhonesBririvelURL))) {
                    // The phone list is parsed on its own thread from the still-open stream; this
                    // branch neither closes the stream nor fills html.
                    XmlHandler xmlHandler = new XmlHandler();
                    xmlHandler.inputStream = dataInputStream;
                    Thread thread = new Thread(xmlHandler);
                    thread.start();
                } else {
                    bufferedReader = new BufferedReader(new InputStreamReader(dataInputStream));
                    html = DAO.getInstance().bufferReaderToString(bufferedReader);
                    bufferedReader.close();
                    dataInputStream.close();
                }
                // When DAO has marked transfer as impossible and this is a real user action (not
                // none, telephony-settings connect or recovery), the transfer is stopped, the
                // failed request is stored in userRequestError, the flag is reset, and the return
                // skips the second stage.
                if (!DAO.getInstance().transferIsPossible && userRequest != USER_REQUEST.none && userRequest != USER_REQUEST.connectForTelephonySettings && userRequest != USER_REQUEST.recoverFromFailure
                        ) {
                    PostHandler.getInstance().stoptdt(USER_REQUEST.recoverFromFailure);
                    DAO.getInstance().userRequestError = userRequest;
                    DAO.getInstance().transferIsPossible = true;
                    urlConnection = null;
                    return;
                }
                // Status-poll replies: the number extracted from the page picks between polling
                // again, a specific failure, success, or a generic bad response.
                if (filename.equals(MyApplication.getAppContext().getString(R.string.kDeviceURLGetStatus))) {
                    int statusRequestResult = DAO.getInstance().statusFromHtml(html);
                    // For sendVCard with result 18, the final counts are stored and published
                    // first, because the check below compares transferStatus[0] with
                    // transferStatus[1].
                    if (userRequest == USER_REQUEST.sendVCard && statusRequestResult == 18) {
                        DAO.getInstance().transferStatus = DAO.getInstance().finalStatusFromHTML(html);
                        DAO.getInstance().notify(DAO.getInstance().newTransferStatus, true);
                    }
                    if (statusRequestResult == 0) {
                        // Result 0 schedules the next poll after 500 ms on a Timer thread and
                        // publishes the intermediate progress meanwhile.
                        new Timer().schedule(new TimerTask() {
                            @Override
                            public void run() {
                                PostHandler.getInstance().status(userRequest);
                            }
                        }, 500L);
                        DAO.getInstance().transferStatus = DAO.getInstance().transferStatusFromHTML(html);
                        DAO.getInstance().notify(DAO.getInstance().newTransferStatus, true);
                    } else if (statusRequestResult == MyApplication.getAppContext().getResources().getInteger(R.integer.kStatusHandsetNotAcessible)) {
                        PostHandler.getInstance().saveFailure(userRequest, MyApplication.getAppContext().getString(R.string.kTFhandsetIsNotAccessibleTitle), MyApplication.getAppContext().getString(R.string.kTFhandsetIsNotAccessibleMessage));
                    } else if (statusRequestResult == MyApplication.getAppContext().getResources().getInteger(R.integer.kStatusDirectoryInUse)) {
                        PostHandler.getInstance().saveFailure(userRequest, MyApplication.getAppContext().getString(R.string.kTFcontactsDeleteError), MyApplication.getAppContext().getString(R.string.kTFcontactsDeleteErrorBody));
                    } else if (statusRequestResult == MyApplication.getAppContext().getResources().getInteger(R.integer.kStatusConnectionHandsetLost)) {
                        PostHandler.getInstance().saveFailure(userRequest, MyApplication.getAppContext().getString(R.string.kTFconnectionToHandsetLost), MyApplication.getAppContext().getString(R.string.kTFconnectionToHandsetLostBody));
                    } else if (userRequest == USER_REQUEST.sendVCard && (statusRequestResult != 18
                            || DAO.getInstance().transferStatus[0] != DAO.getInstance().transferStatus[1])) {
                        // Reached for sendVCard when the result is not 18, or when it is 18 and
                        // the two counts differ; with result 18, counts 5 and 5 go on to stoptdt,
                        // while 4 and 5 end here with the not-all-transferred message.
                        if (statusRequestResult == MyApplication.getAppContext().getResources().getInteger(R.integer.kStatusVCardsStorageFull)) {
                            PostHandler.getInstance().saveFailure(userRequest, MyApplication.getAppContext().getString(R.string.kCBdeviceError), MyApplication.getAppContext().getString(R.string.kTFphonebookIsFullError));
                        } else {
                            PostHandler.getInstance().saveFailure(userRequest, MyApplication.getAppContext().getString(R.string.kTFnotAllContactsTransferredTitle), MyApplication.getAppContext().getString(R.string.kTFnotAllContactsTransferredBody));
                        }
                    } else if ((userRequest == USER_REQUEST.sendVCard && statusRequestResult == 18)
                            || (userRequest == USER_REQUEST.sendFinalTelephonyRequestDelete && statusRequestResult == 16)) {
                        // Success: sendVCard with 18 and matching counts, or the final delete
                        // request with 16. stoptdt starts the stop request, whose reply is handled
                        // in the second stage under kDeviceURLStopTDT.
                        PostHandler.getInstance().stoptdt(userRequest);
                    } else {
                        // Any other combination of result and request is treated as a bad response
                        // and handed to recovery.
                        PostHandler.getInstance().recoverFromFailure(ERROR_CODE.badHTMLResponseCode, userRequest, "");
                    }
                } else if (DAO.getInstance().conntecedDevice != null && filename.equals(DAO.getInstance().baseTelephonyCommand())) {
                    // The telephony-command reply chains the next step: the final delete is
                    // followed by the vCard send, a vCard send by status polling, and a directory
                    // delete by polling as sendFinalTelephonyRequestDelete, so result 16 counts as
                    // success. Recovery logs out, and any other request moves to the next selected
                    // handset or finishes.
                    if (userRequest == USER_REQUEST.sendFinalTelephonyRequestDelete) {
                        PostHandler.getInstance().sendVCardToDevice();
                    } else if (userRequest == USER_REQUEST.sendVCard) {
                        PostHandler.getInstance().status(userRequest);
                    } else if (userRequest == USER_REQUEST.deleteDirectory) {
                        PostHandler.getInstance().status(USER_REQUEST.sendFinalTelephonyRequestDelete);
                    } else if (userRequest == USER_REQUEST.recoverFromFailure) {
                        PostHandler.getInstance().logout();
                    } else if (DAO.getInstance().getSelectedHandsets().size() > PostHandler.getInstance().selectedHandsetNumber + 1) {
                        PostHandler.getInstance().selectedHandsetNumber++;
                        PostHandler.getInstance().sendVCardToDeviceOrDelete();
                    } else {
                        // After the last selected handset, observers get the updated transfer
                        // status before the session is logged out.
                        DAO.getInstance().transferStatus[2] = -99;
                        DAO.getInstance().notify(DAO.getInstance().newTransferStatus, true);
                        PostHandler.getInstance().logout();
                    }
                }
            }
        } catch (SocketTimeoutException | SocketException e) {
            e.printStackTrace();
            // Timeouts of a status poll are retried through status(userRequest, 1) while
            // statusTimeout is below 2; after that they fall through to the generic timeout
            // handling.
            if (filename.equals(MyApplication.getAppContext().getString(R.string.kDeviceURLGetStatus)) && PostHandler.getInstance().statusTimeout < 2) {
                PostHandler.getInstance().status(userRequest, 1);
            } else {
                if (filename.equals(MyApplication.getAppContext().getString(R.string.kRequestPhonesBririvelURL))) {
                    // A phone-list timeout raises bririvelDevicesCounter to at least the maximum
                    // minus 2 before trying again. With a maximum of 10 the counter becomes at
                    // least 8.
                    if (PostHandler.getInstance().bririvelDevicesCounter < MyApplication.getAppContext().getResources().getInteger(R.integer.kBririvelDevicesCounterMax) - 2) {
                        PostHandler.getInstance().bririvelDevicesCounter = MyApplication.getAppContext().getResources().getInteger(R.integer.kBririvelDevicesCounterMax) - 2;
                    }
                    PostHandler.getInstance().bririvelDevices();
                } else if (!filename.equals(MyApplication.getAppContext().getString(R.string.kImprintURL))) {
                    // Every other request except the imprint first notifies the connected-phone
                    // observers and then shows the timeout pop-up; imprint failures stay silent in
                    // all three catch blocks.
                    DAO.getInstance().notify(DAO.getInstance().connectetPhoneObservable, true);
                    GUI.getInstance().popUpError(ERROR_CODE.timeOut, userRequest, "TimeoutException");
                }
            }
        } catch (MalformedURLException e) {
            if (!filename.equals(MyApplication.getAppContext().getString(R.string.kImprintURL))) {
                GUI.getInstance().popUpError(ERROR_CODE.connectionBroken, userRequest, "MalformedURLException");
            }
            e.printStackTrace();
        } catch (IOException e) {
            if (!filename.equals(MyApplication.getAppContext().getString(R.string.kImprintURL))) {
                GUI.getInstance().popUpError(ERROR_CODE.connectionBroken, userRequest, "IOException");
            }
            e.printStackTrace();
        }

        // Runs whenever a connection object exists, even after a caught IOException;
        // getResponseCode() may throw again here, which the catch below absorbs.
        if (urlConnection != null) {
            try {
                Timber.v("filename: " + filename + ", response code: " + urlConnection.getResponseCode() + ", userRequest: " + userRequest);
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK
                        || urlConnection.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP
                        || urlConnection.getResponseCode() == HttpURLConnection.HTTP_SEE_OTHER) {
                    // After the stop request, a vCard send continues with finishQueue, and any
                    // other request passes its own userRequest to the final telephony request.
                    if (filename.equals(MyApplication.getAppContext().getString(R.string.kDeviceURLStopTDT))) {
                        if (userRequest == USER_REQUEST.sendVCard) {
                            PostHandler.getInstance().sendFinalTelephonyRequest(USER_REQUEST.finishQueue);
                        } else {
                            PostHandler.getInstance().sendFinalTelephonyRequest(userRequest);
                        }
                    } else if (filename.equals(MyApplication.getAppContext().getString(R.string.kDeviceURLHome))) {
                        // The home page must yield model and family; if it does, the
                        // telephony-settings login follows, otherwise an error pop-up is shown and
                        // recovery starts.
                        boolean result = DAO.getInstance().extractModelAndFamilyFromHTML(html);
                        if (result) {
                            PostHandler.getInstance().login(USER_REQUEST.loginForTelephonySettings); //Login
                        } else {
                            GUI.getInstance().popUpError(ERROR_CODE.connectionBroken, userRequest, "");
                            PostHandler.getInstance().recoverFromFailure(ERROR_CODE.badHTMLResponseCode, userRequest, "");
                        }
                    } else if (filename.equals(MyApplication.getAppContext().getString(R.string.kDeviceURLLogin))) {
                        // A 200 here means the login page came back instead of a redirect, so the
                        // PIN was not accepted.
                        if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            if (detectLoginError) {
                                int pinResult = DAO.getInstance().extractErrorFromLoginHTML(html);
                                GUI.getInstance().popUpLoginError(pinResult);
                            } else {
                                // The retry goes through login(userRequest, true) after a
                                // two-second Timer delay.
                                new Timer().schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        PostHandler.getInstance().login(userRequest, true);
                                    }
                                }, 2000L);
                            }
                        } else {
                            // A redirect means the PIN was accepted, so the PIN is stored before
                            // the request that needed the login is started.
                            DAO.getInstance().savePin(DAO.getInstance().conntecedDevice);  //save pin
                            if (userRequest == USER_REQUEST.loginForTelephonySettings) {
                                PostHandler.getInstance().sendHandsetsInfoRequest();
                            } else if (userRequest == USER_REQUEST.loginForDeleteDirectory) {
                                PostHandler.getInstance().deleteDirectory();
                            } else if (userRequest == USER_REQUEST.loginForSendVCard) {
                                PostHandler.getInstance().sendVCardToDevice();
                            }
                        }
                    } else if (filename.equals(MyApplication.getAppContext().getString(R.string.kDeviceSaturnURLDialPlan))
                            || filename.equals(MyApplication.getAppContext().getString(R.string.kDeviceMerkurURLDialPlan))) {
                        Timber.v("Request dial plan");
                        // The area codes are parsed first; then the device status is fetched when
                        // there is more than one handset and the firmware is new, otherwise the
                        // session is logged out, and both start before the handset-count
                        // notification below.
                        DAO.getInstance().extractAreaCodesFromHTML(html);
                        if (DAO.getInstance().bririvelHandsets.size() > 1 && DAO.getInstance().newFirmwareVersion()) {
                            PostHandler.getInstance().statusDevice();
                        } else {
                            PostHandler.getInstance().logout();
                        }
                        // A single handset is selected automatically; with no handsets, neither
                        // notification is sent.
                        if (DAO.getInstance().bririvelHandsets.size() == 1) {  // only one handset
                            Timber.e("NO HandsetsInfoRequest");
                            DAO.getInstance().bririvelHandsets.get(0).selected = true;
                            DAO.getInstance().notify(DAO.getInstance().moreThanOneHandsetsObservable, false);
                        } else if (DAO.getInstance().bririvelHandsets.size() > 1) {
                            DAO.getInstance().notify(DAO.getInstance().moreThanOneHandsetsObservable, true);
                        }
                    } else if (filename.equals(MyApplication.getAppContext().getString(R.string.kDeviceURLLogout))) {
                        // The cookies are cleared only when the logout page reads as pinOK, but
                        // popUpError() runs either way.
                        if (DAO.getInstance().extractErrorFromLoginHTML(html) == PIN_RESULT.pinOK.getNumericType()) {
                            Timber.v("LOGOUT SUCCESSFUL");
                            DAO.getInstance().cookies = null;
                        }
                        GUI.getInstance().popUpError();
                    } else if (filename.equals(MyApplication.getAppContext().getString(R.string.kDeviceDevicesStatus))) {
                        // The device-status page only starts the ajax poll, with a retry count one
                        // higher.
                        PostHandler.getInstance().statusDeviceAjax(retryNumber + 1);
                    } else if (filename.equals(MyApplication.getAppContext().getString(R.string.kDeviceAjaxDevicesStatus))) {
                        // The retry limit is checked before the result, so a reply arriving once
                        // retryNumber exceeds 80 is discarded and reported as busy. A non-empty
                        // list starting with 1 ends the poll, and anything else polls again after
                        // 100 ms.
                        ArrayList<Integer> result = DAO.getInstance().extractHandsetStatusFromHtml(html);
                        if (retryNumber > 80) {
                            PostHandler.getInstance().logout();
                            GUI.getInstance().popUpError(ERROR_CODE.busy, USER_REQUEST.ajax, "");
                        } else if (!result.isEmpty() && result.get(0) == 1) {
                            DAO.getInstance().setHandsetStatus(result);
                            DAO.getInstance().notify(DAO.getInstance().updateHandsetsObservable, true);
                            PostHandler.getInstance().logout();
                        } else {
                            new Timer().schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    // Reads the count of the finished request through Post.this,
                                    // so each follow-up poll carries a count one higher.
                                    PostHandler.getInstance().statusDeviceAjax(Post.this.retryNumber + 1);
                                }
                            }, 100L);
                        }
                    } else if (filename.equals(MyApplication.getAppContext().getString(R.string.kDeviceURLHandsets))) {
                        // The firmware version is parsed from the Server response header before
                        // the PIN check, so it is stored even when the page reports a PIN error.
                        DAO.getInstance().conntecedDevice.firmwareVersion = DAO.getInstance().versionNummer(urlConnection.getHeaderField("Server"));
                        int pinResult = DAO.getInstance().extractErrorFromLoginHTML(html);
                        if (pinResult == PIN_RESULT.pinOK.getNumericType()) {
                            int result = DAO.getInstance().extractHandsetsFromHTML(html);
                            // -1 from the handset extraction means the page could not be parsed,
                            // which is reported as a response-format error; otherwise the dial
                            // plan is requested next.
                            if (result != -1) {
                                Timber.v("HandsetsInfoRequest SUCCESSFUL");
                                PostHandler.getInstance().requestDialPlan(userRequest);  //GoTo callback for dial plan
                            } else {
                                PostHandler.getInstance().recoverFromFailure(ERROR_CODE.responseFormat, userRequest, "");
                            }
                        } else {
                            PostHandler.getInstance().recoverFromFailure(ERROR_CODE.badHTMLResponseCode,userRequest, "");
                        }
                    }
                    else if (filename.equals(MyApplication.getAppContext().getString(R.string.kImprintURL))) {
                        // The imprint is written to a file only when the body is longer than 100
                        // characters; shorter bodies are ignored.
                        if (html.length() > 100) {
                            DAO.getInstance().writeToFile(html);
                        }
                    }
                } else if(!filename.equals(MyApplication.getAppContext().getString(R.string.kImprintURL)) && urlConnection.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST) {
                    GUI.getInstance().popUpError(ERROR_CODE.badHTMLResponseCode, userRequest,"");
                }
            } catch (IOException e) {
                // A failure while reading the response code only prints its stack trace, with no
                // pop-up.
                e.printStackTrace();
            }
        }
    }
}
