/*
 * Checks the profile screen. For another user it checks the fields and counts shown, and that
 * follow, mute and block each go through a dialog and then change both the button label and the
 * server's sets. It also checks that the reply and secret mail buttons open a PostFragment with
 * the right text and that pull-to-refresh shows data changed on the server. On the own profile the
 * first button is disabled and the mute and block buttons lead to the user's own muted and blocked
 * lists.
 */
package com.velveto.kloudia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;

public class UserProfileTest extends AppTestBase {

    /**
     * Reads from the current fragment's view, so callers must wait until that view exists.
     */
    private String text(int id) {
        return ((TextView) current().getView().findViewById(id)).getText().toString();
    }

    private Button button(int id) {
        return (Button) current().getView().findViewById(id);
    }

    private void openProfile(String name) {
        activity.openUser(name);
        waitForProfile();
    }

    @Test
    public void profileShowsTheUserAndTheRelationAndActsOnIt() throws Exception {
        server.account("bob").description = "bob here";
        server.account("bob").location = "Tokyo";
        server.account("bob").protect = true;
        server.post("bob", "one");
        server.follow("bob", "alice");
        signIn("alice");
        openProfile("bob");
        assertEquals("@bob", text(R.id.textView));
        assertEquals("Bob", text(R.id.textView2));
        // Description and location appear in textView3 joined by a newline.
        assertEquals("bob here\nTokyo", text(R.id.textView3));
        assertEquals("フォローされています", text(R.id.textView4));
        // bob's account is protected, and that is the only setup the test pairs with imageView3
        // being visible.
        assertEquals(View.VISIBLE, current().getView().findViewById(R.id.imageView3).getVisibility());
        // button6 and button7 put a count on a second line under their label: bob has one status
        // and follows one user, alice.
        assertEquals("ささやき\n1", button(R.id.button6).getText().toString());
        assertEquals("フォロー\n1", button(R.id.button7).getText().toString());
        // Enabled here, where bob follows alice; in the next test, where he does not, it is
        // disabled.
        assertTrue(button(R.id.button3).isEnabled());

        button(R.id.button).performClick();
        // The always-true waitFor is one pass through AppTestBase's wait before the dialog is
        // confirmed; each action below repeats this pattern.
        waitFor(() -> true);
        confirmDialog();
        waitFor(() -> "フォロー解除".equals(button(R.id.button).getText().toString()));
        // Each action is checked in two places: the button's label turns into its undo form and
        // the server's set gains bob's id.
        assertTrue(server.account("alice").following.contains(server.account("bob").id));

        button(R.id.button4).performClick();
        waitFor(() -> true);
        confirmDialog();
        waitFor(() -> "ミュート解除".equals(button(R.id.button4).getText().toString()));
        assertTrue(server.account("alice").muting.contains(server.account("bob").id));

        button(R.id.button5).performClick();
        waitFor(() -> true);
        confirmDialog();
        waitFor(() -> "ブロック解除".equals(button(R.id.button5).getText().toString()));
        assertTrue(server.account("alice").blocking.contains(server.account("bob").id));

        button(R.id.button2).performClick();
        waitFor(() -> current() instanceof PostFragment);
        // The reply button fills the editor with "@bob " including the trailing space.
        assertEquals("@bob ", ((TextView) current().getView().findViewById(R.id.editText)).getText().toString());
        activity.getSupportFragmentManager().popBackStackImmediate();
        // After popping back, the profile is rebuilt, so button3 must be enabled again before it
        // is clicked.
        waitFor(() -> current() instanceof UserFragment && button(R.id.button3).isEnabled());
        button(R.id.button3).performClick();
        waitFor(() -> current() instanceof PostFragment);
        assertEquals("@bobへシークレットメールを送る", text(R.id.textView));
    }

    @Test
    public void pullToRefreshRefetchesTheUser() throws Exception {
        signIn("alice");
        server.account("bob");
        openProfile("bob");
        assertEquals("フォローされていません", text(R.id.textView4));
        assertFalse(button(R.id.button3).isEnabled());
        // Changed on the server only after the profile loaded, so the new name and relation can
        // show only through the refresh.
        server.account("bob").name = "Robert";
        server.follow("bob", "alice");
        pullToRefresh();
        waitFor(() -> "Robert".equals(text(R.id.textView2)) && "フォローされています".equals(text(R.id.textView4)));
    }

    @Test
    public void ownProfileOffersTheMutedAndBlockedLists() {
        signIn("alice");
        menu(R.id.action_profile);
        waitForProfile();
        assertEquals("あなた", button(R.id.button).getText().toString());
        // The first button is disabled only on one's own profile, while mute and block lead to
        // one's own lists.
        assertFalse(button(R.id.button).isEnabled());
        assertEquals("ミュート中のユーザ", button(R.id.button4).getText().toString());
        button(R.id.button5).performClick();
        waitFor(() -> current() instanceof UserListFragment);
        assertEquals("ブロック中のユーザ", text(R.id.textView2));
    }
}
