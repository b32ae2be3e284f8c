/*
 * Walks through the secret mail screen as alice. bob, who follows alice, sends a mail with an
 * image; the test lists it, checks that the thumbnail request carries the bearer token, previews
 * it, replies, and deletes it through a confirm dialog. It then checks that an empty answer leaves
 * only the load row, and that a deletion answered while a profile is open still removes the row
 * once Back returns to the list.
 */
package com.velveto.kloudia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.velveto.kloudia.api.Secretmail;

import org.junit.Test;

import stub.CroudiaStubServer;

public class SecretmailTest extends AppTestBase {

    @Test
    public void mailsAreListedRepliedPreviewedAndDeleted() throws Exception {
        server.account("alice");
        server.follow("bob", "alice");
        CroudiaStubServer.Mail in = server.mail(server.account("bob"), server.account("alice"), "secret from bob",
                server.addMedia(StatusActionsTest.png(), true));
        signIn("alice");

        menu(R.id.action_secretmail);
        waitFor(() -> current() instanceof SecretmailFragment && current().getView() != null);
        pullToRefresh();
        waitFor(() -> list().getCount() == 2);
        // Incoming mail is labelled with its sender and さんより.
        assertEquals("@bob さんより", rowText(0, R.id.textView2));
        // the thumbnail is fetched with the bearer header
        waitFor(() -> server.mediaRequests.contains(in.media.substring(in.media.indexOf("upload/")) + " Bearer " + KloudiaApplication.token));

        clickRow(0);
        choose("プレビュー");
        waitFor(() -> current() instanceof PreviewFragment);
        activity.getSupportFragmentManager().popBackStackImmediate();
        // After Back the list must be restored with its two rows, the mail and the load row.
        waitFor(() -> current() instanceof SecretmailFragment && list().getCount() == 2);

        clickRow(0);
        choose("返信");
        waitFor(() -> current() instanceof PostFragment);
        ((EditText) current().getView().findViewById(R.id.editText)).setText("reply to bob");
        current().getView().findViewById(R.id.button).performClick();
        waitFor(() -> current() instanceof SecretmailFragment);
        // The entry with the highest key in mails is taken as the reply just sent.
        CroudiaStubServer.Mail sent = server.mails.lastEntry().getValue();
        assertEquals("reply to bob", sent.text);
        assertEquals("bob", sent.recipient.screenName);

        pullToRefresh();
        waitFor(() -> list().getCount() == 3);
        // Sent mail is labelled with its recipient and さんへ, and the reply now sorts above bob's
        // mail.
        assertEquals("@bob さんへ", rowText(0, R.id.textView2));
        // Row 1 is bob's original mail.
        clickRow(1);
        choose("削除");
        confirmDialog();
        waitForSnackbar("削除しました");
        assertTrue(!server.mails.containsKey(in.id));
        // Two rows remain: the reply and the load row.
        assertEquals(2, list().getCount());
        assertEquals("reply to bob", ((Secretmail) list().getItemAtPosition(0)).getText());

        // mails deleted elsewhere: an empty answer leaves only the load row, which a tap reloads
        synchronized (server) { server.mails.clear(); }
        pullToRefresh();
        waitFor(() -> list().getCount() == 1);
        clickRow(0);
        // Tapping the load row with nothing to load keeps the count at one.
        assertEquals(1, list().getCount());

        // a deletion answered after a profile was opened from the list is still taken off the list
        CroudiaStubServer.Mail again = server.mail(server.account("bob"), server.account("alice"), "again", null);
        pullToRefresh();
        waitFor(() -> list().getCount() == 2);
        clickRow(0);
        choose("削除");
        // Confirms without waiting, so the delete request is still unanswered when the profile
        // opens.
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        visitProfileBeforeTheAnswer("bob");
        waitFor(() -> current() instanceof SecretmailFragment && list().getCount() == 1);
        assertTrue(!server.mails.containsKey(again.id));
    }
}
