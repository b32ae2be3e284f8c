/*
 * Drives the signed-in app against AppTestBase's fake server to check two features. The first is
 * that the stream service, once started from the menu and polled, adds new statuses on top of the
 * timeline and flags only those rows. The second is that leaving the public timeline stores its
 * top status id in the server's markers and that the title popup later scrolls back to that row.
 * Each test posts on the server first, signs in, then acts through menus and the list, and uses
 * waitFor for work that finishes later.
 */
package com.velveto.kloudia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.velveto.kloudia.api.Status;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StreamAndMarkerTest extends AppTestBase {

    /**
     * Builds a fresh row view for position through the list's adapter (no recycled view) and reads
     * its textView9 visibility, so the check does not depend on which rows are on screen.
     */
    private int markerVisibility(int position) {
        return list().getAdapter().getView(position, null, list()).findViewById(R.id.textView9).getVisibility();
    }

    @Test
    public void theStreamStoresNewStatusesAndTheTimelineMarksThemUnread() throws Exception {
        server.post("bob", "old");
        signIn("alice");
        pullToRefresh();
        // One status plus the trailing row that every list count in these tests includes.
        waitFor(() -> list().getCount() == 2);
        menu(R.id.action_stream);
        assertTrue(CrostreamIntentService.isStarted(activity));
        assertEquals(CrostreamIntentService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        server.post("bob", "new 1");
        server.post("carol", "new 2");
        int[] polled = new int[1];
        // poll runs on its own thread and is joined for at most ten seconds; its int result comes
        // back through a one-element array because a lambda cannot assign a local, and 2 matches
        // the two statuses posted just before.
        Thread poll = new Thread(() -> polled[0] = CrostreamIntentService.poll(RuntimeEnvironment.getApplication()));
        poll.start();
        poll.join(10000);
        assertEquals(2, polled[0]);
        waitForSnackbar("新着 2件");
        // Four rows: the two new statuses on top, newest first, then "old" and the trailing row;
        // only the two new rows show textView9.
        waitFor(() -> list().getCount() == 4);
        assertEquals("new 2", ((Status) list().getItemAtPosition(0)).getText());
        assertEquals(View.VISIBLE, markerVisibility(0));
        assertEquals(View.VISIBLE, markerVisibility(1));
        assertEquals(View.GONE, markerVisibility(2));

        // Choosing the same menu item a second time is expected to stop the service.
        menu(R.id.action_stream);
        assertTrue(!CrostreamIntentService.isStarted(activity));
    }

    @Test
    public void theMarkerIsPostedOnLeavingAndOfferedOnReturn() throws Exception {
        // The marker steps in this test rely on this preference being on.
        prefs.edit().putBoolean("useSasayakiMarker", true).commit();
        for (int i = 0; i < 20; i++) server.post("bob", "status " + i);
        signIn("alice");
        long uid = server.account("alice").id;
        pullToRefresh();
        waitFor(() -> list().getCount() == 21);
        // Id of the newest of the 20 statuses, which leaving for home must store as element 0 of
        // the server's public/<uid> marker.
        long top = ((Status) list().getItemAtPosition(0)).getId();
        menu(R.id.action_home);
        waitFor(() -> server.markers.containsKey("public/" + uid));
        assertEquals(top, server.markers.get("public/" + uid)[0]);

        for (int i = 0; i < 5; i++) server.post("bob", "newer " + i);
        menu(R.id.action_public);
        waitFor(() -> current() instanceof TimelineFragment && current().getView() != null);
        pullToRefresh();
        // 26 = 25 statuses plus the trailing row; the five newer statuses sit above the marked
        // one, so the loop below ends with at = 5.
        waitFor(() -> list().getCount() == 26);
        int at = 0;
        while (((Status) list().getItemAtPosition(at)).getId() != top) at++;
        assertEquals(View.VISIBLE, markerVisibility(at));
        ListView popup = (ListView) current().getView().findViewById(R.id.popupListView);
        assertEquals("マーカー", ((MenuInfo) popup.getItemAtPosition(1)).text);
        // Popup item 1 must scroll the list until the marked row is the first visible one;
        // markerRow copies at because the lambda needs an effectively final local.
        popup.performItemClick(null, 1, 1);
        int markerRow = at;
        waitFor(() -> list().getFirstVisiblePosition() == markerRow);
    }
}
