/*
 * Checks the timeline screens against the fake server. It covers the public list with a page size
 * of two, its Realm cache and the position it keeps across leaving and reopening. It also checks
 * the title popup's three jumps, the home, mentions and favorites lists each with its own cache, a
 * user's own list opened from the profile, and a load answered after the list was left. Cache
 * contents are read straight from the realm files named timeline_<kind>, so these tests depend on
 * that naming and on schema version 1.
 */
package com.velveto.kloudia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.velveto.kloudia.api.Status;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class TimelineTest extends AppTestBase {

    /**
     * Id of the Status at position; calling it on the trailing row, whose item is null, throws
     * NullPointerException.
     */
    private long statusAt(int position) {
        return ((Status) list().getItemAtPosition(position)).getId();
    }

    /**
     * Opens <realmName>.realm in the app's files dir with schema version 1, which has to match the
     * version the store was made with, and counts its Status rows; finally closes the instance
     * even when counting throws.
     */
    private long cachedCount(String realmName) {
        Realm realm = Realm.getInstance(new RealmConfiguration.Builder(RuntimeEnvironment.getApplication())
                .name(realmName + ".realm").schemaVersion(1).build());
        try {
            return realm.allObjects(Status.class).size();
        } finally {
            realm.close();
        }
    }

    @Test
    public void publicTimelineLoadsCachesPagesAndReopensAtTheSavedPosition() throws Exception {
        // Page size 2 is kept as a string preference: of three statuses only the two newest load,
        // giving three rows (two statuses and the load row) and two cached statuses.
        prefs.edit().putString("timelineGetCount", "2").commit();
        server.post("bob", "one");
        server.post("carol", "two");
        server.post("bob", "three");
        signIn("alice");
        pullToRefresh();
        waitForSnackbar("2件の新しいささやき");
        assertEquals(3, list().getCount());
        assertEquals("three", rowText(0, R.id.textView4));
        assertEquals("@bob", rowText(0, R.id.textView2));
        assertEquals(2, cachedCount("timeline_public"));

        // the load row at the bottom fetches the older page from nextMaxId on
        clickRow(2);
        waitFor(() -> list().getCount() == 4);
        assertEquals("one", ((Status) list().getItemAtPosition(2)).getText());
        // After the last page the trailing row remains, still with no item behind it.
        assertNull(list().getItemAtPosition(3));

        // a new status: the refresh counts one new row above the last read one
        server.post("carol", "four");
        pullToRefresh();
        waitForSnackbar("1件の新しいささやき");

        // reopening shows the cache at the position saved when leaving
        list().setSelection(1);
        // The id of the first visible status is kept rather than its index, because after
        // reopening the check compares ids.
        long top = statusAt(list().getFirstVisiblePosition());
        menu(R.id.action_home);
        menu(R.id.action_public);
        // list() only works once the new TimelineFragment has a view, so the wait covers both
        // before the position is compared.
        waitFor(() -> current() instanceof TimelineFragment && current().getView() != null);
        assertEquals(top, statusAt(list().getFirstVisiblePosition()));
    }

    @Test
    public void titlePopupJumpsToTopBottomAndFirstRead() throws Exception {
        for (int i = 0; i < 30; i++) server.post("bob", "status " + i);
        signIn("alice");
        pullToRefresh();
        // 30 statuses plus the trailing row; one more post and refresh then make 32 rows with
        // "newest" at position 0.
        waitFor(() -> list().getCount() == 31);
        server.post("bob", "newest");
        pullToRefresh();
        waitForSnackbar("1件の新しいささやき");
        ListView popup = (ListView) current().getView().findViewById(R.id.popupListView);
        assertEquals("先頭", ((MenuInfo) popup.getItemAtPosition(0)).text);
        assertEquals("既読の先頭", ((MenuInfo) popup.getItemAtPosition(1)).text);
        assertEquals("最後", ((MenuInfo) popup.getItemAtPosition(2)).text);
        popup.performItemClick(null, 2, 2);
        waitFor(() -> list().getLastVisiblePosition() == list().getCount() - 1);
        popup.performItemClick(null, 1, 1);
        // Position 1 is the first status loaded before the last refresh, since exactly one new
        // status arrived above it.
        waitFor(() -> list().getFirstVisiblePosition() == 1);
        popup.performItemClick(null, 0, 0);
        waitFor(() -> list().getFirstVisiblePosition() == 0);
    }

    @Test
    public void homeMentionsAndFavoritesUseTheirOwnEndpointsAndCaches() throws Exception {
        // alice follows only bob, so home gets bob's post alone, carol's text mentions alice, and
        // dave's status is marked favorited by alice directly on the server.
        server.follow("alice", "bob");
        server.post("bob", "bob to all");
        server.post("carol", "hi @alice");
        server.post("dave", "nobody follows dave").favoritedBy.add(server.account("alice").id);
        signIn("alice");

        menu(R.id.action_home);
        pullToRefresh();
        waitForSnackbar("1件の新しいささやき");
        assertEquals("bob to all", rowText(0, R.id.textView4));
        assertEquals("ホーム", ((android.widget.TextView) current().getView().findViewById(R.id.textView2)).getText().toString());

        menu(R.id.action_mentions);
        pullToRefresh();
        // One mention plus the trailing row.
        waitFor(() -> list().getCount() == 2);
        assertEquals("hi @alice", rowText(0, R.id.textView4));

        menu(R.id.action_favorites);
        pullToRefresh();
        waitFor(() -> list().getCount() == 2);
        assertEquals("nobody follows dave", rowText(0, R.id.textView4));

        // Each list cached only its own single status, and public was never loaded, so its store
        // holds none.
        assertEquals(1, cachedCount("timeline_home"));
        assertEquals(1, cachedCount("timeline_mentions"));
        assertEquals(1, cachedCount("timeline_favorites"));
        assertEquals(0, cachedCount("timeline_public"));
    }

    @Test
    public void aUsersTimelineLoadsByItselfFromTheProfile() {
        server.post("bob", "bob's own");
        server.post("carol", "not bob's");
        signIn("alice");
        activity.openUser("bob");
        waitForProfile();
        current().getView().findViewById(R.id.button6).performClick();
        // bob's single status plus the trailing row; carol's post is left out of bob's list.
        waitFor(() -> current() instanceof TimelineFragment && list().getCount() == 2);
        assertEquals("bob's own", rowText(0, R.id.textView4));
        // A user's list is cached under timeline_user_<screen name>.
        assertEquals(1, cachedCount("timeline_user_bob"));
    }

    @Test
    public void aLoadAnsweredAfterTheListWasLeftForAProfileIsKept() throws Exception {
        server.post("bob", "answered late");
        signIn("alice");
        pullToRefresh();
        // After this helper returns, the test requires a TimelineFragment on screen whose list
        // holds the status, so an answer that arrives after the list was left for a profile is not
        // dropped.
        visitProfileBeforeTheAnswer("bob");
        waitFor(() -> current() instanceof TimelineFragment && list().getCount() == 2);
        assertEquals("answered late", rowText(0, R.id.textView4));
    }
}
