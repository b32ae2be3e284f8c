/*
 * Checks token expiry on a list refresh. An expired access token must be replaced in preferences
 * and in KloudiaApplication.token with a future expiry, and the load must then succeed. A refresh
 * the server refuses must show invalid_grant in a snackbar, including when a profile was opened
 * while it was pending.
 */
package com.velveto.kloudia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TokenRefreshTest extends AppTestBase {

    @Test
    public void anExpiredTokenIsRefreshedAndTheCallRedone() throws Exception {
        server.post("bob", "after refresh");
        signIn("alice");
        String old = prefs.getString("access_token", null);
        // expires_in holds an absolute time in milliseconds; one millisecond in the past makes the
        // token count as expired, and the later check compares it with the current time.
        prefs.edit().putLong("expires_in", System.currentTimeMillis() - 1).commit();
        pullToRefresh();
        waitFor(() -> list().getCount() == 2);
        assertNotEquals(old, prefs.getString("access_token", null));
        assertEquals(KloudiaApplication.token, prefs.getString("access_token", null));
        assertTrue(prefs.getLong("expires_in", 0) > System.currentTimeMillis());
    }

    @Test
    public void aRefusedRefreshShowsTheError() throws Exception {
        signIn("alice");
        prefs.edit().putLong("expires_in", 0).putString("refresh_token", "rt-unknown").commit();
        pullToRefresh();
        waitForSnackbar("invalid_grant");
        // The count is 1, only the trailing row, because no status loaded.
        assertEquals(2, list().getCount() + 1);
    }

    @Test
    public void aRefusedRefreshForAListLeftForAProfileDoesNotCrash() throws Exception {
        signIn("alice");
        prefs.edit().putLong("expires_in", 0).putString("refresh_token", "rt-unknown").commit();
        pullToRefresh();
        activity.openUser("alice");
        activity.getSupportFragmentManager().executePendingTransactions();
        waitForSnackbar("invalid_grant");
        // The error must not take the app off the profile that was opened meanwhile.
        assertTrue(current() instanceof UserFragment);
    }
}
