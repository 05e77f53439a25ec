/*
 * Covers the imprint kept in the app's file. At start the app downloads it from the phone-list
 * service and DAO stores it; the menu then opens ImprintActivity, which shows the stored text and
 * the version. A download whose answer lacks the imprint leaves the stored text as it was.
 */
package com.bririvel.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TextView;

import com.bririvel.contacts.connection.Post;
import com.bririvel.contacts.database.DAO;
import com.bririvel.contacts.view.ImprintActivity;

import org.junit.Test;

public class ImprintTest extends AppHarness {

    @Test
    public void theImprintDownloadedAtTheStartShowsFromTheMenu() {
        Activity start = launch();
        // The download runs off the main thread, so the test waits until the file holds the
        // imprint text.
        waitFor(() -> DAO.getInstance().readFromFile().contains("Contacts Push is made by"));
        shadowOf(start).clickMenuItem(R.id.action_imprint);
        Activity imprint = next();
        assertTrue(imprint instanceof ImprintActivity);
        WebView webView = imprint.findViewById(R.id.webView);
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("Contacts Push is made by"));
        assertEquals("v.1.4 RC (12)", ((TextView) imprint.findViewById(R.id.textViewVersion)).getText().toString());
    }

    @Test
    public void aShortAnswerKeepsTheKeptImprint() {
        // The same Post runs twice on the test thread, each time fetching the imprint URL from the
        // service.
        Post download = new Post();
        download.filename = string(R.string.kImprintURL);
        download.run();
        String kept = DAO.getInstance().readFromFile();
        assertTrue(kept.contains("Contacts Push is made by"));

        // An answer of one word replaces the service's imprint, and the stored file stays as the
        // first run left it.
        service.imprint = "Moved";
        download.run();
        assertEquals(kept, DAO.getInstance().readFromFile());
    }
}
