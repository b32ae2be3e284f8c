/*
 * Drives the slide-up menu of a status in the public timeline. Reply, quote and comment open a
 * filled-in PostFragment; favorite with undo, and share followed by delete, change both the server
 * and the cached rows; user, link, tag, client and browser entries open a profile or start browser
 * intents. Short links are expanded through the server, preview loads the image, and the
 * conversation view fetches an ancestor that is not in the cache. showPublic signs in as alice and
 * pulls the list; nextBrowserIntent pops the next started intent, so tests drain it before the
 * click they check.
 */
package com.velveto.kloudia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.velveto.kloudia.api.Status;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StatusActionsTest extends AppTestBase {

    private void showPublic() throws Exception {
        signIn("alice");
        pullToRefresh();
        // More than one row means at least one status besides the load row.
        waitFor(() -> list().getCount() > 1);
    }

    private Intent nextBrowserIntent() {
        // Each call removes the intent it returns, so calls must line up one by one with started
        // activities.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void replyQuoteAndCommentOpenTheComposeScreenFilledIn() throws Exception {
        server.post("bob", "original");
        showPublic();
        clickRow(0);
        choose("返信");
        waitFor(() -> current() instanceof PostFragment);
        // A reply starts with the author's mention and a space.
        assertEquals("@bob ", ((EditText) current().getView().findViewById(R.id.editText)).getText().toString());
        activity.getSupportFragmentManager().popBackStackImmediate();
        clickRow(0);
        choose("引用返信");
        waitFor(() -> current() instanceof PostFragment);
        // The quote form is a leading space, SP, the mention and the original text, then a
        // trailing space.
        assertEquals(" SP @bob original ", ((EditText) current().getView().findViewById(R.id.editText)).getText().toString());
        activity.getSupportFragmentManager().popBackStackImmediate();
        clickRow(0);
        choose("コメント");
        waitFor(() -> current() instanceof PostFragment);
        // A comment leaves the text empty and shows this hint instead.
        assertEquals("このささやきにコメントする", ((EditText) current().getView().findViewById(R.id.editText)).getHint().toString());
    }

    @Test
    public void favoriteWithUndoUpdatesServerAndCachedRow() throws Exception {
        stub.CroudiaStubServer.Post post = server.post("bob", "like me");
        showPublic();
        clickRow(0);
        choose("お気に入り");
        waitForSnackbar("お気に入り登録しました");
        assertTrue(post.favoritedBy.contains(server.account("alice").id));
        // The cached status is updated as well, so the row shows ☆1 without a reload.
        assertTrue(((Status) list().getItemAtPosition(0)).isFavorited());
        assertEquals("0シェア ☆1", rowText(0, R.id.textView5));

        // the snackbar's undo takes the favorite back
        activity.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_action).performClick();
        waitForSnackbar("お気に入り解除しました");
        assertFalse(post.favoritedBy.contains(server.account("alice").id));
        clickRow(0);
        // After the undo the menu offers お気に入り again rather than お気に入り解除.
        assertTrue(menuTexts().contains("お気に入り"));
    }

    @Test
    public void shareMakesANewStatusAndDeleteRemovesOwnOnly() throws Exception {
        server.post("bob", "share me");
        showPublic();
        clickRow(0);
        // bob's status offers no 削除 to alice.
        assertFalse(menuTexts().contains("削除"));
        choose("シェア");
        waitForSnackbar("シェアしました");
        // The share becomes a new top row that wraps the original in spread_status.
        Status shared = (Status) list().getItemAtPosition(0);
        assertEquals("share me", shared.getSpread_status().getText());
        assertEquals("Alice さんがシェアしました", rowText(0, R.id.textView7));
        // Two posts: bob's and alice's share.
        assertEquals(2, server.posts.size());

        clickRow(0);
        // The share row does not offer シェア again, but as alice's own status it offers 削除.
        assertFalse(menuTexts().contains("シェア"));
        choose("削除");
        waitForSnackbar("削除しました");
        assertEquals(1, server.posts.size());
        // Deleting the share leaves bob's status at the top.
        assertEquals("share me", ((Status) list().getItemAtPosition(0)).getText());
    }

    @Test
    public void userEntryOpensTheProfile() throws Exception {
        server.post("bob", "hey @carol");
        server.account("carol");
        showPublic();
        clickRow(0);
        // The mention in the text, @carol, comes before the author, @bob.
        assertEquals(java.util.Arrays.asList("返信", "引用返信", "シェア", "コメント", "お気に入り", "@carol", "@bob",
                "Kloudia", "ブラウザで開く"), menuTexts());
        choose("@carol");
        waitFor(() -> current() instanceof UserFragment);
        waitFor(() -> "@carol".equals(((android.widget.TextView) current().getView().findViewById(R.id.textView)).getText().toString()));
    }

    @Test
    public void linksOpenInTheBrowserOrCustomTabs() throws Exception {
        server.post("bob", "see https://example.com/a #tag");
        showPublic();
        // Drains any intent started earlier, so the asserts below read only the intents the clicks
        // start.
        nextBrowserIntent();
        clickRow(0);
        choose("https://example.com/a");
        assertEquals("https://example.com/a", nextBrowserIntent().getDataString());
        clickRow(0);
        choose("tag");
        // A tag opens the search URL with #tag encoded as %23tag.
        assertEquals("https://croudia.com/search/voices?voices=%23tag", nextBrowserIntent().getDataString());
        clickRow(0);
        choose("Kloudia");
        // The client entry opens a page under the server's base URL, while status and tag links
        // use the fixed site address.
        assertEquals(server.base() + "/clients/kloudia", nextBrowserIntent().getDataString());
        long id = ((Status) list().getItemAtPosition(0)).getId();
        clickRow(0);
        choose("ブラウザで開く");
        // ブラウザで開く opens the status page by its id.
        assertEquals("https://croudia.com/voices/show/" + id, nextBrowserIntent().getDataString());

        // a long press takes the first URL
        longClickRow(0);
        assertEquals("https://example.com/a", nextBrowserIntent().getDataString());

        // With useChromeTab on, links open as a custom tab intent, recognized by its session
        // extra.
        prefs.edit().putBoolean("useChromeTab", true).commit();
        menu(R.id.action_public);
        waitFor(() -> current() instanceof TimelineFragment && current().getView() != null && list().getCount() > 1);
        clickRow(0);
        choose("https://example.com/a");
        Intent tab = nextBrowserIntent();
        assertEquals("https://example.com/a", tab.getDataString());
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"));
    }

    @Test
    public void shortLinksAreExpandedAndConfirmedOrOfferedAsTheyAre() throws Exception {
        server.shortLinks.put("https://goo.gl/known", "https://example.com/long");
        server.post("bob", "https://goo.gl/known");
        server.post("bob", "https://goo.gl/unknown");
        showPublic();
        nextBrowserIntent();
        // Row 1 is the older status with the known short link, because the newest is first.
        clickRow(1);
        choose("https://goo.gl/known");
        // The short link is first expanded through the server, and a dialog shows the result for
        // confirmation.
        waitFor(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null);
        confirmDialog();
        assertEquals("https://example.com/long", nextBrowserIntent().getDataString());

        clickRow(0);
        choose("https://goo.gl/unknown");
        // The unknown link fails to expand, so nothing opens until the snackbar's action opens the
        // short URL as it is.
        waitForSnackbar("短縮URLの展開に失敗しました");
        assertNull(nextBrowserIntent());
        activity.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_action).performClick();
        assertEquals("https://goo.gl/unknown", nextBrowserIntent().getDataString());
    }

    @Test
    public void previewShowsTheAttachedImage() throws Exception {
        server.post("bob", "with image").media = server.addMedia(png(), false);
        showPublic();
        clickRow(0);
        choose("プレビュー");
        waitFor(() -> current() instanceof PreviewFragment);
        waitFor(() -> ((android.widget.ImageView) current().getView()).getDrawable() != null
                && server.mediaRequests.stream().filter(r -> r.startsWith("upload/")).count() >= 1);
        activity.getSupportFragmentManager().popBackStackImmediate();
        waitFor(() -> current() instanceof TimelineFragment);
    }

    @Test
    public void conversationShowsRepliesAboveAndFetchesMissingAncestors() throws Exception {
        long root = server.post("bob", "root").id;
        long mid = server.post("carol", "@bob mid").id;
        server.posts.get(mid).inReplyTo = root;
        long leaf = server.post("bob", "@carol leaf").id;
        server.posts.get(leaf).inReplyTo = mid;
        // Two per page means the pull caches only leaf and mid.
        prefs.edit().putString("timelineGetCount", "2").commit();
        showPublic();
        // the cache holds leaf and mid; root is fetched with show
        clickRow(1);
        choose("会話を表示");
        // Exactly three rows, so the conversation adds no load row.
        waitFor(() -> current() instanceof ConversationFragment && list().getCount() == 3);
        // Newest first: each reply sits above the status it answers.
        assertEquals(leaf, ((Status) list().getItemAtPosition(0)).getId());
        assertEquals(mid, ((Status) list().getItemAtPosition(1)).getId());
        assertEquals(root, ((Status) list().getItemAtPosition(2)).getId());
        android.view.View marker = list().getAdapter().getView(1, null, list()).findViewById(R.id.textView9);
        // The row for mid, which is itself a reply, shows textView9.
        assertEquals(android.view.View.VISIBLE, marker.getVisibility());
    }

    static byte[] png() throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        // A black 4x4 RGB image written as PNG, a real file that uploads and previews can decode.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }
}
