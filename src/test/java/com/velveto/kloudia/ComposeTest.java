/*
 * Exercises the compose screen end to end: tests reach PostFragment from the menu, from a status
 * row or from a share intent, type into R.id.editText, tap R.id.button and check the post the
 * server recorded. last() returns the entry with the highest key in server.posts. The cases cover
 * an empty send being ignored, the character counter and timer toggle, a reply carrying inReplyTo,
 * a comment carrying quoteOf with uploaded media, an image shared by intent, and a send that fails
 * while the server is down.
 */
package com.velveto.kloudia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;

import stub.CroudiaStubServer;

public class ComposeTest extends AppTestBase {

    private void type(String text) {
        ((EditText) current().getView().findViewById(R.id.editText)).setText(text);
    }

    private void send() {
        current().getView().findViewById(R.id.button).performClick();
    }

    private CroudiaStubServer.Post last() {
        // posts supports lastEntry, so this is the entry with the highest key.
        return server.posts.lastEntry().getValue();
    }

    @Test
    public void postWithTimerAndCounterThenLeaveTheScreen() {
        signIn("alice");
        menu(R.id.action_post);
        waitFor(() -> current() instanceof PostFragment);
        // Sending with empty text must not reach the server, which the isEmpty check below
        // confirms.
        send();
        waitFor(() -> true);
        assertTrue(server.posts.isEmpty());
        type("hello");
        // The counter shows how many characters remain: after the five letters of hello it reads
        // 367, which implies a limit of 372.
        assertEquals("367", ((TextView) current().getView().findViewById(R.id.textView2)).getText().toString());
        // Turns the timer on; it is checked below as last().timer.
        current().getView().findViewById(R.id.toggleButton).performClick();
        send();
        waitFor(() -> current() instanceof TimelineFragment);
        assertEquals("hello", last().text);
        assertTrue(last().timer);
        assertEquals("alice", last().user.screenName);
    }

    @Test
    public void replyFromTheMenuCarriesInReplyTo() throws Exception {
        long id = server.post("bob", "question").id;
        signIn("alice");
        pullToRefresh();
        // Two rows are bob's status and the load row at the end of the list.
        waitFor(() -> list().getCount() == 2);
        clickRow(0);
        choose("返信");
        waitFor(() -> current() instanceof PostFragment);
        type("@bob answer");
        send();
        waitFor(() -> current() instanceof TimelineFragment);
        // The reply keeps the id of the status it was opened from, and the timer stays off because
        // the toggle was not touched.
        assertEquals(id, last().inReplyTo);
        assertFalse(last().timer);
    }

    @Test
    public void commentWithAPickedImage() throws Exception {
        long id = server.post("bob", "comment on me").id;
        File image = File.createTempFile("pick", ".png");
        Files.write(image.toPath(), StatusActionsTest.png());
        signIn("alice");
        pullToRefresh();
        waitFor(() -> list().getCount() == 2);
        clickRow(0);
        choose("コメント");
        waitFor(() -> current() instanceof PostFragment);
        // Delivers the picker's result straight to the fragment, as an image chooser would, with a
        // file URI to a 4x4 PNG.
        current().onActivityResult(0, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        waitFor(() -> ((ImageView) current().getView().findViewById(R.id.imageView)).getDrawable() != null);
        type("nice");
        send();
        waitFor(() -> current() instanceof TimelineFragment);
        assertEquals(id, last().quoteOf.id);
        // The picked image is uploaded first, and the post carries the URL the server gave it
        // under /media/upload/.
        assertTrue(last().media.startsWith(server.base() + "/media/upload/"));
    }

    @Test
    public void anImageSharedToTheAppIsPostedWithMedia() throws Exception {
        File image = File.createTempFile("shared", ".png");
        Files.write(image.toPath(), StatusActionsTest.png());
        signIn("alice");
        // Torn down first, so the share-started activity below is the only one running.
        controller.pause().stop().destroy();
        // the app started by the share
        controller = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image))).setup();
        activity = controller.get();
        // With ACTION_SEND and an image stream the app opens straight to PostFragment, still
        // signed in from the first activity.
        waitFor(() -> current() instanceof PostFragment && current().getView() != null);
        type("look");
        send();
        waitFor(() -> current() instanceof TimelineFragment);
        assertEquals("look", last().text);
        assertTrue(last().media != null);
    }

    @Test
    public void aRefusedPostKeepsTheText() {
        signIn("alice");
        menu(R.id.action_post);
        waitFor(() -> current() instanceof PostFragment);
        type("kept");
        // Stopping the server makes the send fail, so the post screen must stay open with its text
        // and its progress view hidden.
        server.stop();
        send();
        waitFor(() -> snackbar() != null);
        assertTrue(current() instanceof PostFragment);
        assertEquals("kept", ((EditText) current().getView().findViewById(R.id.editText)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
    }
}
