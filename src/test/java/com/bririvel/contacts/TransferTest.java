/*
 * End-to-end tests that push contacts to handsets. Before each test, a stub base station with PIN
 * 1234 and two connected handsets is set up, along with the harness address book. overview() then
 * walks through scan, PIN entry, handset choice and contact choice to the overview screen. Each
 * test changes the stub where needed (capacity, slow polls, existing entries), starts the transfer
 * and checks three things: the result screen's image, the resource it was created from, and the
 * vCards each stub handset ends up holding.
 */
package com.bririvel.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TableLayout;
import android.widget.TextView;

import com.bririvel.contacts.view.OverviewActivity;
import com.bririvel.contacts.view.StartActivity;
import com.bririvel.contacts.view.TransferCompleteActivity;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;

import stubs.BaseStation;

public class TransferTest extends AppHarness {
    /**
     * The stub splits each upload at END:VCARD, trims each part and closes it again with CRLF
     * END:VCARD, so the expected texts have no trailing line break.
     */
    private static final String ANNA = "BEGIN:VCARD\r\nVERSION:2.1\r\nN:Zeta;Anna;;Dr.;\r\nTEL;CELL:0301234\r\nEND:VCARD";
    private static final String BERT = "BEGIN:VCARD\r\nVERSION:2.1\r\nN:Young;Bert;;;\r\nTEL;HOME:030555\r\nTEL;CELL:0170777\r\nEND:VCARD";
    /**
     * Bert keeps only his home number, the first of his two, when the all-numbers option is not
     * clicked.
     */
    private static final String BERT_ONE_NUMBER = "BEGIN:VCARD\r\nVERSION:2.1\r\nN:Young;Bert;;;\r\nTEL;HOME:030555\r\nEND:VCARD";
    private static final String CARL = "BEGIN:VCARD\r\nVERSION:2.1\r\nN:Xavier;Carl;;;\r\nTEL;WORK:089999\r\nEND:VCARD";

    /**
     * The stub the tests tune (capacity, slowStatusPolls) and read phone books back from.
     */
    private BaseStation base;

    @Before
    public void baseStationAndAddressBook() throws Exception {
        addressBook();
        base = base("127.0.0.2", "1234");
        // Both handsets are connected, so from the second status poll on the stub's
        // devices_status_ajax answers "1,1,1".
        base.addHandset(1, "Kitchen", "Anna", true);
        base.addHandset(2, "Hall", "Ben", true);
    }

    /** Connects, chooses both handsets and all contacts: the overview. */
    private Activity overview() {
        // Row 0 is the only listed base station, at 127.0.0.2.
        scan().getChildAt(0).performClick();
        enter(string(R.string.kCBenterPin), "1234");
        Activity handsets = next();
        // The stub's first connection poll answers "0", so the connected text appears only after a
        // later poll.
        waitFor(() -> texts(handsets.findViewById(R.id.tableLayout)).contains(string(R.string.kHSConnected)));
        TableLayout rows = handsets.findViewById(R.id.tableLayout);
        rows.getChildAt(0).performClick();
        rows.getChildAt(1).performClick();
        handsets.findViewById(R.id.bottomButton).performClick();
        Activity contacts = next();
        // With this entry clicked, the overview shows all three contacts chosen (3 / 3).
        click(contacts.getWindow().getDecorView(), string(R.string.kCCall));
        contacts.findViewById(R.id.bottomButton).performClick();
        Activity overview = next();
        assertTrue(overview instanceof OverviewActivity);
        return overview;
    }

    /**
     * Gives the resource id the result image was created from, for comparison with R.drawable ids.
     */
    private static int image(Activity complete) {
        return shadowOf(((ImageView) complete.findViewById(R.id.imageView)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theChosenContactsReachEachChosenHandset() {
        Activity overview = overview();
        // The harness address book holds Anna, Bert and Carl, so 3 of 3 contacts are chosen.
        assertEquals("3 / 3", ((TextView) overview.findViewById(R.id.contactsRight)).getText().toString());
        assertEquals("Kitchen\nHall\n", texts(overview.findViewById(R.id.tableLayout)));
        // kCFallNumbers sends every number, so Bert arrives with both TEL lines (BERT, not
        // BERT_ONE_NUMBER).
        click(overview.getWindow().getDecorView(), string(R.string.kCFallNumbers));
        overview.findViewById(R.id.bottomButton).performClick();

        TextView handset = overview.findViewById(R.id.textViewHandset);
        TextView status = overview.findViewById(R.id.textViewStatus);
        // The stub takes one vCard per status poll, so the Kitchen progress runs 1/3, 2/3, 3/3
        // before the transfer moves on to Hall.
        waitFor(() -> handset.getText().toString().equals(string(R.string.kTFtransfering, "Kitchen")) && status.getText().toString().endsWith(" / 3"));
        waitFor(() -> handset.getText().toString().equals(string(R.string.kTFtransfering, "Hall")));
        Activity complete = next();
        assertTrue(complete instanceof TransferCompleteActivity);
        assertEquals(R.drawable.ic_positive_confirmation_1, image(complete));
        // Both handsets hold the same three vCards, in address-book order.
        assertEquals(Arrays.asList(ANNA, BERT, CARL), base.handset(1).phoneBook);
        assertEquals(Arrays.asList(ANNA, BERT, CARL), base.handset(2).phoneBook);

        complete.findViewById(R.id.bottomButton).performClick();
        assertTrue(next() instanceof StartActivity);
    }

    @Test
    public void deleteFirstLeavesOnlyTheNewContactsWithOneNumberEach() {
        // This old entry must vanish: the delete command sets the stub to state 15, and the next
        // status poll clears the phone book before the upload runs.
        base.handset(1).phoneBook.add("BEGIN:VCARD\r\nVERSION:2.1\r\nN:Old;Entry;;;\r\nTEL:1\r\nEND:VCARD");
        Activity overview = overview();
        ((Switch) overview.findViewById(R.id.switch1)).setChecked(true);
        overview.findViewById(R.id.bottomButton).performClick();
        assertEquals(R.drawable.ic_positive_confirmation_1, image(next()));
        assertEquals(Arrays.asList(ANNA, BERT_ONE_NUMBER, CARL), base.handset(1).phoneBook);
    }

    @Test
    public void aFullPhoneBookShowsItsPopUpAndTheRedCross() {
        // With capacity 2, the stub returns status 23 once a phone book holds 2 entries, so Carl
        // is refused. The transfer still reaches handset 2, which ends with Anna and Bert.
        base.capacity = 2;
        overview().findViewById(R.id.bottomButton).performClick();
        dialogWith(string(R.string.kTFphonebookIsFullError));
        assertEquals(R.drawable.ic_red_cross, image(next()));
        // The red cross also survives recreating the result activity.
        assertEquals(R.drawable.ic_red_cross, image(recreate()));
        assertEquals(Arrays.asList(ANNA, BERT_ONE_NUMBER), base.handset(2).phoneBook);
    }

    @Test
    public void aStatusPollThatTimesOutIsAskedForAgain() {
        // The stub holds one tdt_status poll for 11 s, past the app's 10 s read time-out. The app
        // must ask again and still finish all 3 vCards on handset 2.
        base.slowStatusPolls = 1;
        overview().findViewById(R.id.bottomButton).performClick();
        assertEquals(R.drawable.ic_positive_confirmation_1, image(next()));
        assertEquals(3, base.handset(2).phoneBook.size());
    }
}
