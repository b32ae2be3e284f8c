/*
 * Checks the user lists reached from profile buttons. Followers are paged by cursor, and the
 * muted, blocked and following lists are also opened. The tests also cover the snackbar shown when
 * an answer has no users and an empty answer that arrives after a profile was opened from the
 * list. Each list's next cursor is read from preferences under users_<kind>_<name>_next or
 * users_<kind>_next, and 0 there marks the end.
 */
package com.velveto.kloudia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.velveto.kloudia.api.User;

import org.junit.Test;

public class UserListTest extends AppTestBase {

    @Test
    public void followersArePagedByCursorUntilTheEnd() throws Exception {
        // Two users per page: of three followers the first page shows b1 and b2, and position 2 is
        // the load row with no item.
        server.pageSize = 2;
        for (String n : new String[]{"b1", "b2", "b3"}) server.follow(n, "carol");
        signIn("alice");
        activity.openUser("carol");
        waitForProfile();
        current().getView().findViewById(R.id.button8).performClick();
        waitFor(() -> current() instanceof UserListFragment && list().getItemAtPosition(0) != null);
        assertEquals("@b1", rowText(0, R.id.textView2));
        assertNull(list().getItemAtPosition(2));

        clickRow(2);
        waitFor(() -> list().getCount() == 3 && list().getItemAtPosition(2) != null);
        assertEquals("b3", ((User) list().getItemAtPosition(2)).getScreen_name());
        // After the last page the stored cursor is 0.
        assertEquals(0, prefs.getLong("users_follower_carol_next", -1));

        pullToRefresh();
        // A refresh leaves three rows ending in an itemless load row, so only the first page of
        // two is loaded again.
        waitFor(() -> list().getCount() == 3 && list().getItemAtPosition(2) == null);

        clickRow(0);
        waitFor(() -> current() instanceof UserFragment);
    }

    @Test
    public void theEndOfAListSaysThereIsNoMore() throws Exception {
        server.account("m1");
        signIn("alice");
        server.account("alice").muting.add(server.account("m1").id);
        server.account("alice").following.add(server.account("m1").id);
        activity.openUser("alice");
        waitForProfile();
        current().getView().findViewById(R.id.button4).performClick();
        waitFor(() -> current() instanceof UserListFragment && list().getItemAtPosition(0) != null);
        assertEquals("@m1", rowText(0, R.id.textView2));
        ((UserListFragment) current()).loadTimeline(false);
        waitForSnackbar("データがありません");

        // an empty answer that comes after a profile was opened from the list keeps the list
        synchronized (server) { server.account("alice").muting.clear(); }
        pullToRefresh();
        visitProfileBeforeTheAnswer("m1");
        waitFor(() -> current() instanceof UserListFragment && current().getView() != null);
        assertEquals("@m1", rowText(0, R.id.textView2));

        // an empty list says so too
        activity.getSupportFragmentManager().popBackStackImmediate();
        waitFor(() -> current() instanceof UserFragment && current().getView() != null);
        current().getView().findViewById(R.id.button5).performClick();
        // alice blocks nobody, so the cursor becomes 0 and only the trailing row is left; building
        // that row's view must not throw.
        waitFor(() -> current() instanceof UserListFragment && prefs.getLong("users_block_next", -1) == 0);
        waitForSnackbar("データがありません");
        assertEquals(1, list().getCount());
        list().getAdapter().getView(0, null, list());

        activity.getSupportFragmentManager().popBackStackImmediate();
        waitFor(() -> current() instanceof UserFragment && current().getView() != null);
        current().getView().findViewById(R.id.button7).performClick();
        waitFor(() -> current() instanceof UserListFragment && list().getItemAtPosition(0) != null);
        assertEquals("@aliceのフォロー", ((android.widget.TextView) current().getView().findViewById(R.id.textView2)).getText().toString());
    }
}
