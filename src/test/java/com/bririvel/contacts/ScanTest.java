/*
 * Robolectric tests of the base-station scan. Each test sets up stub base stations or the stub
 * phone-list service, runs the scan and checks the table rows it builds, the retries after an
 * unreadable phone list, or the information dialog across a restart.
 */
package com.bririvel.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.Switch;
import android.widget.TableLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.BaseStation;

public class ScanTest extends AppHarness {

    @Test
    public void scanListsTheBaseStationsOfThePhoneList() throws Exception {
        // The kitchen base keeps the stub's default MAC 00:11:22:33:44:55, which row 0 expects;
        // only the hall gets its own MAC.
        base("127.0.0.2", "1234").productName = "Base Kitchen";
        BaseStation hall = base("127.0.0.3", "5678");
        hall.productName = "Base Hall";
        hall.mac = "00:11:22:33:44:66";

        TableLayout table = scan();
        // Two listed base stations plus the manual-login row, which comes last: 3 children.
        assertEquals(3, table.getChildCount());
        assertEquals("Base Kitchen\n127.0.0.2\n00:11:22:33:44:55\n", texts(table.getChildAt(0)));
        assertEquals("Base Hall\n127.0.0.3\n00:11:22:33:44:66\n", texts(table.getChildAt(1)));
        assertEquals(string(R.string.kSBmanualLogin) + "\n", texts(table.getChildAt(2)));
    }

    @Test
    public void aBrokenPhoneListIsAskedForAgainThenLeavesTheManualRowAlone() {
        // With broken set, the stub answers the cut-off text "<phones><phone", which no XML parser
        // accepts.
        service.broken = true;
        TableLayout table = scan();
        assertEquals(1, table.getChildCount());
        assertEquals(string(R.string.kSBmanualLogin) + "\n", texts(table.getChildAt(0)));
        // requests counts every phones.xml request, so equality with the counter resource proves
        // each retry happened and no extra one.
        assertEquals(RuntimeEnvironment.getApplication().getResources().getInteger(R.integer.kBririvelDevicesCounterMax), service.requests);
    }

    @Test
    public void dontShowAgainKeepsTheInformationAwayAfterARestart() throws Exception {
        scan();
        Dialog information = dialogWith(string(R.string.kPopupConnectPhone));
        ((Switch) information.findViewById(R.id.dontShowAgainSwitch)).setChecked(true);
        click(information.getWindow().getDecorView(), string(R.string.kPopupOK));
        assertTrue(!information.isShowing());

        restartApp();
        // The count is taken after the restart, so an equal count afterwards means the new scan
        // opened no dialog.
        int shown = ShadowDialog.getShownDialogs().size();
        scan();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }
}
