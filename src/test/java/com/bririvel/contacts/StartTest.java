/*
 * Robolectric tests of app start. They check the launcher's Wi-Fi line, its text and colour, with
 * and without a network. They check that the location explanation dialog must be confirmed before
 * any permission request, and is skipped after a restart once confirmed. They also check that
 * Timber lines and lines from MyApplication.logToXTLog both end up in xt-log-latest.txt in the
 * app's files directory. Each test builds on the harness for launching, relaunching and restarting
 * the app.
 */
package com.bririvel.contacts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.widget.TextView;

import com.bririvel.contacts.view.StartActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import timber.log.Timber;

public class StartTest extends AppHarness {

    @Test
    public void launcherShowsTheWifiState() {
        Activity start = launch();
        assertTrue(start instanceof StartActivity);
        TextView connected = start.findViewById(R.id.textViewConnected);
        // The text names the current network, here HomeNet, and uses the orange colour.
        assertEquals("Connected to Wi-Fi HomeNet", connected.getText().toString());
        assertEquals(start.getColor(R.color.bririvelOrange), connected.getCurrentTextColor());

        wifi(null);
        // The activity is launched again after the change, and the checks read the new instance's
        // views.
        start = launch();
        connected = start.findViewById(R.id.textViewConnected);
        assertEquals("Not connected to Wi-Fi", connected.getText().toString());
        assertEquals(start.getColor(R.color.kHSDisconnected), connected.getCurrentTextColor());
    }

    @Test
    public void theLocationExplanationComesBeforeThePermissionsAndOnlyUntilConfirmed() throws Exception {
        // Both permissions are denied first, so the app has something to ask for.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.ACCESS_FINE_LOCATION);
        Activity start = launch();
        // Nothing is requested yet, because the explanation dialog has not been confirmed.
        assertNull(shadowOf(start).getLastRequestedPermission());
        // Confirming with OK leads to one request for location and contacts, in that order.
        click(dialogWith(string(R.string.NSLocationWhenInUseUsageDescription)).getWindow().getDecorView(), string(R.string.kPopupOK));
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_CONTACTS},
                shadowOf(start).getLastRequestedPermission().requestedPermissions);

        restartApp();
        start = launch();
        // After the restart, launching alone requests both permissions, with no dialog to confirm:
        // the explanation is shown only until it is confirmed once.
        assertEquals(2, shadowOf(start).getLastRequestedPermission().requestedPermissions.length);
    }

    @Test
    public void timberLinesReachTheLogFile() throws Exception {
        Timber.i("a line for the log file");
        MyApplication.logToXTLog("a line through logToXTLog");
        // The file is read straight after the two calls with no wait, so both lines must already
        // be written by then.
        String log = new String(Files.readAllBytes(new File(RuntimeEnvironment.getApplication().getFilesDir(), "xt-log-latest.txt").toPath()), "UTF-8");
        // Passing the whole log as the message shows the file's content when a check fails.
        assertTrue(log, log.contains("a line for the log file"));
        assertTrue(log, log.contains("a line through logToXTLog"));
    }
}
