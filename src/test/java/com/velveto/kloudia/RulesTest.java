/*
 * Checks how statuses are parsed and shown: entity extraction with its types and offsets, relative
 * time labels, where a span sits in a shared row, and which entries a status's slide-up menu
 * offers. The first test calls KloudiaApplication.extractEntites directly. The others post to the
 * server, sign in, pull the public list and read rows or menu texts.
 */
package com.velveto.kloudia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.velveto.kloudia.api.Entity;
import com.velveto.kloudia.api.Status;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class RulesTest extends AppTestBase {

    @Test
    public void entitiesAreFoundInTextOrderWithTheirOffsets() {
        Status s = new Status();
        s.setText("@bob see https://x.com/p#frag #タグ and @carol");
        KloudiaApplication.extractEntites(s);
        List<String> found = new ArrayList<>();
        for (Entity e : s.getEntity()) found.add(e.getType() + ":" + e.getValue() + ":" + e.getStart() + "-" + e.getEnd());
        // Offsets are end-exclusive: @bob spans 0-4, the 20-character URL runs from 9 to 29, #タグ
        // spans 30-33 including its hash, and values drop the @ and #; type 2 is a user, 0 a URL
        // and 1 a tag.
        assertEquals(Arrays.asList("2:bob:0-4", "0:https://x.com/p#frag:9-29", "1:タグ:30-33", "2:carol:38-44"), found);
    }

    @Test
    public void sharedRowsShiftTheEntitiesAndTimesShowRelativeOrAbsolute() throws Exception {
        server.post("bob", "an hour").createdAt = new Date(System.currentTimeMillis() - 90 * 60 * 1000);
        // The extra 500 ms keeps the age at least five minutes, so the label is 5分前.
        server.post("bob", "minutes").createdAt = new Date(System.currentTimeMillis() - 5 * 60 * 1000 - 500);
        server.post("bob", "hi #tag");
        signIn("alice");
        pullToRefresh();
        waitFor(() -> list().getCount() == 4);
        // Rows are newest first: the just-posted status is seconds old, and 90 minutes shows as
        // 1時間前, so hours are rounded down.
        assertTrue(rowText(0, R.id.textView3).matches("\\d+秒前"));
        assertEquals("5分前", rowText(1, R.id.textView3));
        assertEquals("1時間前", rowText(2, R.id.textView3));

        clickRow(0);
        choose("シェア");
        waitForSnackbar("シェアしました");
        // After the share, row 0 is alice's share of hi #tag.
        TextView text = list().getAdapter().getView(0, null, list()).findViewById(R.id.textView4);
        assertEquals("hi #tag", text.getText().toString());
        Spanned spanned = (Spanned) text.getText();
        ForegroundColorSpan[] spans = spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        // The tag's span covers #tag at 3-7 of the original text hi #tag shown in the shared row.
        assertEquals(3, spanned.getSpanStart(spans[0]));
        assertEquals(7, spanned.getSpanEnd(spans[0]));
    }

    @Test
    public void aStatusMenuOffersWhatTheStatusHas() throws Exception {
        long root = server.post("alice", "mine").id;
        stub.CroudiaStubServer.Post reply = server.post("bob", "@alice re");
        // Pointing the reply at root, giving it media and having alice favorite it adds 会話を表示,
        // プレビュー and お気に入り解除 to its menu.
        reply.inReplyTo = root;
        reply.media = server.addMedia(StatusActionsTest.png(), false);
        reply.favoritedBy.add(server.account("alice").id);
        signIn("alice");
        pullToRefresh();
        waitFor(() -> list().getCount() == 3);
        clickRow(0);
        assertEquals(Arrays.asList("返信", "引用返信", "シェア", "コメント", "お気に入り解除", "会話を表示", "プレビュー",
                "@alice", "@bob", "Kloudia", "ブラウザで開く"), menuTexts());
        clickRow(1);
        // Only alice's own status offers 削除.
        assertTrue(menuTexts().contains("削除"));

        // a long press prefers the preview, then the conversation
        longClickRow(0);
        waitFor(() -> current() instanceof PreviewFragment);
    }
}
