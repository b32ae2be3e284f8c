/*
 * Covers OAuth sign-in. Without a callback, MainActivity opens the server's authorize page in a
 * browser; the test requests that page with account=alice, takes the redirect's Location and hands
 * it to the activity as a new intent. It then checks the stored profile, tokens and expiry, and
 * that the public timeline loads. A callback with an error instead of a code leaves no token and
 * no screen.
 */
package com.velveto.kloudia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SignInTest extends AppTestBase {

    @Test
    public void signInExchangesTheCodeAndShowsThePublicTimeline() throws Exception {
        server.post("bob", "hello from bob");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        Uri authorize = browser.getData();
        assertTrue(authorize.toString().startsWith(server.base() + "/oauth/authorize"));
        // client_id must be the app's consumer key.
        assertEquals(Utils.CONSUMER_KEY, authorize.getQueryParameter("client_id"));

        // The browser signs in as alice and the page sends it back to the app.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(authorize + "&account=alice").openConnection();
        // Redirects are not followed, so the Location header holding the callback with its code
        // can be read.
        c.setInstanceFollowRedirects(false);
        String callback = c.getHeaderField("Location");
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(callback)));
        waitFor(() -> prefs.getLong("profile_id", -1) == server.account("alice").id);

        assertEquals("alice", prefs.getString("profile_screen_name", null));
        assertEquals(KloudiaApplication.token, prefs.getString("access_token", null));
        assertTrue(prefs.getString("refresh_token", "").startsWith("rt-"));
        // expires_in is compared with the current time, so it is stored as an absolute time in
        // milliseconds, here more than 3500 seconds ahead.
        assertTrue(prefs.getLong("expires_in", 0) > System.currentTimeMillis() + 3500 * 1000L);
        waitFor(() -> current() instanceof TimelineFragment);
        ((TimelineFragment) current()).loadTimeline(true);
        // bob's status plus the load row.
        waitFor(() -> list().getCount() == 2);
        assertEquals("hello from bob", ((com.velveto.kloudia.api.Status) list().getItemAtPosition(0)).getText());
    }

    @Test
    public void aCallbackWithoutCodeLeavesTheAppSignedOut() {
        controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("kloudia://callback?error=access_denied"))).setup();
        activity = controller.get();
        waitForSnackbar("ログインできませんでした");
        // No token is set and no fragment is placed in R.id.timeline.
        assertNull(KloudiaApplication.token);
        assertNull(current());
    }
}
