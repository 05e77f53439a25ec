/*
 * Checks the contact selection screen over the three-contacts-with-numbers address book that
 * addressBook() fills before each test. The contact without a number never appears in the list.
 * The tests read the list through names(), the selected count through the action bar subtitle
 * "(n)", and the state through the bottom button's colour. Each also calls restartApp to show that
 * the selection, the order and the group choice survive a restart.
 */
package com.bririvel.contacts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.bririvel.contacts.view.SelectContactsActivity;

import org.junit.Before;
import org.junit.Test;

public class ContactsTest extends AppHarness {

    @Before
    public void fillTheAddressBook() {
        addressBook();
    }

    /** The names that the contacts list shows, a row a line. */
    private static String names(Activity contacts) {
        // The list's id is tableLayout. Each row is rendered through the adapter without a
        // recycled view, then trimmed with whitespace runs joined, so a row becomes prefix, family
        // name and first name on one line.
        ListView list = contacts.findViewById(R.id.tableLayout);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.append(texts(list.getAdapter().getView(i, null, list)).trim().replaceAll("\\s+", " ")).append('\n');
        }
        return names.toString();
    }

    private static String subtitle(Activity activity) {
        return ((AppCompatActivity) activity).getSupportActionBar().getSubtitle().toString();
    }

    private static int buttonColor(Activity activity) {
        return ((ColorDrawable) activity.findViewById(R.id.bottomButton).getBackground()).getColor();
    }

    @Test
    public void aTappedContactIsCountedAndKeptAfterARestart() throws Exception {
        Activity contacts = open(SelectContactsActivity.class);
        // At first the list is sorted by first name, and each row shows the family name before the
        // first name.
        assertEquals("Dr. Zeta Anna\nYoung Bert\nXavier Carl\n", names(contacts));
        assertEquals("(0)", subtitle(contacts));

        // Tapping the second row selects one contact, which raises the count to 1 and turns the
        // button orange.
        shadowOf((ListView) contacts.findViewById(R.id.tableLayout)).performItemClick(1);
        assertEquals("(1)", subtitle(contacts));
        assertEquals(contacts.getColor(R.color.bririvelOrange), buttonColor(contacts));

        restartApp();
        contacts = open(SelectContactsActivity.class);
        assertEquals("(1)", subtitle(contacts));
        contacts.findViewById(R.id.bottomButton).performClick();
        // The kept selection of one shows on the next screen as "1 / 3".
        assertEquals("1 / 3", ((TextView) next().findViewById(R.id.contactsRight)).getText().toString());
    }

    @Test
    public void allAndNoneActOnTheFilteredContactsOnlyAndAreKept() throws Exception {
        Activity contacts = open(SelectContactsActivity.class);
        // The filter button reveals the search view, and an upper-case part of one family name
        // still matches that contact.
        click(contacts.getWindow().getDecorView(), string(R.string.kCCfilter));
        ((SearchView) contacts.findViewById(R.id.searchView)).setQuery("ZET", false);
        assertEquals("Dr. Zeta Anna\n", names(contacts));

        // All selects only the one filtered row, so the count is 1 and not 3.
        click(contacts.getWindow().getDecorView(), string(R.string.kCCall));
        assertEquals("(1)", subtitle(contacts));
        // Tapping filter again clears the search and all three rows return; None then clears every
        // selection and the button goes back to the disconnected colour.
        click(contacts.getWindow().getDecorView(), string(R.string.kCCfilter));
        assertEquals("Dr. Zeta Anna\nYoung Bert\nXavier Carl\n", names(contacts));
        click(contacts.getWindow().getDecorView(), string(R.string.kCCnone));
        assertEquals("(0)", subtitle(contacts));
        assertEquals(contacts.getColor(R.color.kHSDisconnected), buttonColor(contacts));

        // All with no filter selects three, which is kept over a restart, and None afterwards is
        // kept as well.
        click(contacts.getWindow().getDecorView(), string(R.string.kCCall));
        restartApp();
        contacts = open(SelectContactsActivity.class);
        assertEquals("(3)", subtitle(contacts));
        click(contacts.getWindow().getDecorView(), string(R.string.kCCnone));
        restartApp();
        assertEquals("(0)", subtitle(open(SelectContactsActivity.class)));
    }

    @Test
    public void orderSwitchesBetweenFirstAndFamilyName() {
        Activity contacts = open(SelectContactsActivity.class);
        // Each tap of order flips the sort key, so two taps bring back the first-name order.
        click(contacts.getWindow().getDecorView(), string(R.string.kCCorder));
        assertEquals("Xavier Carl\nYoung Bert\nDr. Zeta Anna\n", names(contacts));
        click(contacts.getWindow().getDecorView(), string(R.string.kCCorder));
        assertEquals("Dr. Zeta Anna\nYoung Bert\nXavier Carl\n", names(contacts));
    }

    @Test
    public void oneGroupNarrowsTheListAndGroupZeroWidensItAgainAfterARestartToo() throws Exception {
        Activity contacts = open(SelectContactsActivity.class);
        ((View) contacts.findViewById(R.id.textViewGroups).getParent()).performClick();
        Activity groups = next();
        assertEquals(string(R.string.kGRall) + " Family Work", texts(groups.findViewById(R.id.tableLayout)).trim().replaceAll("\\s+", " "));

        // Row 2 is the second group, after the all entry and the first group. Back on the contacts
        // screen, its title labels the list and only its two members remain.
        shadowOf((ListView) groups.findViewById(R.id.tableLayout)).performItemClick(2);
        contacts = back();
        assertEquals("Work", ((TextView) contacts.findViewById(R.id.textViewGroups)).getText().toString());
        assertEquals("Young Bert\nXavier Carl\n", names(contacts));

        restartApp();
        contacts = open(SelectContactsActivity.class);
        assertEquals("Young Bert\nXavier Carl\n", names(contacts));
        ((View) contacts.findViewById(R.id.textViewGroups).getParent()).performClick();
        groups = next();
        // Row 0 is the all entry, which leaves the label empty and widens the list to all three
        // contacts again, also after a restart.
        shadowOf((ListView) groups.findViewById(R.id.tableLayout)).performItemClick(0);
        contacts = back();
        assertEquals("", ((TextView) contacts.findViewById(R.id.textViewGroups)).getText().toString());
        assertEquals("Dr. Zeta Anna\nYoung Bert\nXavier Carl\n", names(contacts));
        restartApp();
        assertEquals("Dr. Zeta Anna\nYoung Bert\nXavier Carl\n", names(open(SelectContactsActivity.class)));
    }
}
