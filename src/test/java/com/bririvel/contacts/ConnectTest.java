/*
 * Drives the connect path end to end. Each test starts a BaseStation on a loopback address through
 * base(), reaches the connect screen's table with scan(), taps a row, and types into the PIN or IP
 * dialog with enter(). It then follows the activity the app starts with next(), or waits for the
 * error dialog it shows. The cases cover a good PIN, a wrong PIN, a login that succeeds only on
 * retry, input checks, a single handset, and a server whose pages have another form.
 */
package com.bririvel.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.widget.TableLayout;

import com.bririvel.contacts.database.DAO;
import com.bririvel.contacts.view.SelectContactsActivity;
import com.bririvel.contacts.view.SelectHandsetsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubs.BaseStation;
import stubs.HttpStub;

public class ConnectTest extends AppHarness {

    /**
     * One handset row as text, one line per visible text view, e.g. "Hall\nBen\n" followed by the
     * disconnected label.
     */
    private static String row(Activity handsets, int i) {
        return texts(((TableLayout) handsets.findViewById(R.id.tableLayout)).getChildAt(i));
    }

    @Test
    public void aPinTypedOnceConnectsNowAndNextTimeToTheHandsets() throws Exception {
        BaseStation base = base("127.0.0.2", "1234");
        base.addHandset(1, "Kitchen", "Anna", true);
        base.addHandset(2, "Hall", "Ben", false);

        scan().getChildAt(0).performClick();
        enter(string(R.string.kCBenterPin), "1234");
        Activity handsets = next();
        assertTrue(handsets instanceof SelectHandsetsActivity);
        // Statuses arrive from the base station after the screen is up, so this waits for the
        // second row's status before the rows are compared.
        waitFor(() -> row(handsets, 1).contains(string(R.string.kHSDisconnected)));
        assertEquals("Kitchen\nAnna\n" + string(R.string.kHSConnected) + "\n", row(handsets, 0));
        assertEquals("Hall\nBen\n" + string(R.string.kHSDisconnected) + "\n", row(handsets, 1));

        TableLayout table = handsets.findViewById(R.id.tableLayout);
        // Tapping the disconnected handset leaves it unselected, while tapping the connected one
        // selects it. With one selected, the bottom button turns orange.
        table.getChildAt(1).performClick();
        assertFalse(DAO.getInstance().bririvelHandsets.get(1).selected);
        table.getChildAt(0).performClick();
        assertTrue(DAO.getInstance().bririvelHandsets.get(0).selected);
        assertEquals(handsets.getColor(R.color.bririvelOrange),
                ((ColorDrawable) handsets.findViewById(R.id.bottomButton).getBackground()).getColor());

        // Only memory is dropped and preferences stay. The second scan and tap therefore reach the
        // handsets without any PIN dialog.
        restartApp();
        scan().getChildAt(0).performClick();
        assertTrue(next() instanceof SelectHandsetsActivity);
    }

    @Test
    public void aWrongPinBringsThePinDialogBack() throws Exception {
        base("127.0.0.2", "1234").addHandset(1, "Kitchen", "", true);
        scan().getChildAt(0).performClick();
        enter(string(R.string.kCBenterPin), "9999");
        // After a wrong PIN, a dialog with the incorrect-PIN message appears whose text field is
        // shown again, so the user can retype.
        Dialog again = dialogWith(string(R.string.kCBincorrectPinError));
        assertTrue(again.findViewById(R.id.editText).isShown());
    }

    @Test
    public void aPinAcceptedOnlyAtTheSecondTryConnects() throws Exception {
        // The first login finds another session that ends before the app tries again.
        base(new BaseStation("127.0.0.2", "1234") {
            // Only the first request for login.html gets the error page. Every later request,
            // including the retried login, goes to the normal handler.
            boolean busy = true;

            @Override
            protected void handle(Exchange exchange) {
                if (busy && exchange.page.equals("login.html")) {
                    busy = false;
                    exchange.answer(200, "<span id=\"error\">2</span>");
                } else {
                    super.handle(exchange);
                }
            }
        }).addHandset(1, "Kitchen", "", true);
        scan().getChildAt(0).performClick();
        enter(string(R.string.kCBenterPin), "1234");
        assertTrue(next() instanceof SelectContactsActivity);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theIpAndThePinAreCheckedBeforeUse() throws Exception {
        base("127.0.0.2", "1234").addHandset(1, "Kitchen", "", true);
        TableLayout table = scan();
        // The table's last row opens the IP dialog instead of a found base station.
        table.getChildAt(table.getChildCount() - 1).performClick();
        // An address with an octet above 255 is refused with the explanation, which has the typed
        // text formatted into it.
        enter(string(R.string.kCBenterIPDescription), "300.1.2.3");
        dialogWith(string(R.string.kCBIPInvalidExplanation, "300.1.2.3"));

        table.getChildAt(table.getChildCount() - 1).performClick();
        enter(string(R.string.kCBenterIPDescription), "127.0.0.2");
        // A two-digit PIN is refused before any login. OK closes the notice, and the PIN dialog is
        // looked up again for the correct PIN.
        enter(string(R.string.kCBenterPin), "12");
        Dialog validation = dialogWith(string(R.string.kCBpinValidationMessage));
        click(validation.getWindow().getDecorView(), "OK");
        enter(string(R.string.kCBenterPin), "1234");
        assertTrue(next() instanceof SelectContactsActivity);
    }

    @Test
    public void oneHandsetLeadsStraightToTheContactsWithItSelected() throws Exception {
        // With just one handset the handset screen is skipped. That handset is selected, and the
        // telephony command carries its number, 7.
        base("127.0.0.2", "1234").addHandset(7, "Office", "", true);
        scan().getChildAt(0).performClick();
        enter(string(R.string.kCBenterPin), "1234");
        assertTrue(next() instanceof SelectContactsActivity);
        assertEquals(1, DAO.getInstance().getSelectedHandsets().size());
        assertEquals("tdt.html?handset=7", DAO.getInstance().baseTelephonyCommand());
    }

    @Test
    public void pagesOfAnotherFormAreRefused() throws Exception {
        String page = "<html><body>Not a base station</body></html>";
        DAO dao = DAO.getInstance();
        // Each parser signals a foreign page by its own value: -1, an empty list, or 0.
        // versionNummer gives 0 for null.
        assertEquals(-1, dao.extractHandsetsFromHTML(page));
        assertEquals(-1, dao.statusFromHtml(page));
        assertTrue(dao.extractHandsetStatusFromHtml(page).isEmpty());
        assertEquals(0, dao.extractErrorFromLoginHTML(page));
        assertEquals(0, dao.versionNummer(null));

        // A plain server answers every page with the foreign HTML. It is not registered through
        // base(), so the finally block must stop it itself.
        HttpStub other = new HttpStub("127.0.0.4", 80) {
            @Override
            protected void handle(Exchange exchange) {
                exchange.answer(200, page);
            }
        };
        other.start();
        try {
            TableLayout table = scan();
            table.getChildAt(table.getChildCount() - 1).performClick();
            enter(string(R.string.kCBenterIPDescription), "127.0.0.4");
            dialogWith(string(R.string.kCBcantFetchHandsetsError));
        } finally {
            other.stop();
        }
    }
}
