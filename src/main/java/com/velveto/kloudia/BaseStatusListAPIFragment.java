/*
 * Shows a list of statuses and turns taps into status actions: StatusAdapter draws each row, a tap
 * on a status row builds an action menu in openMenu, and every menu pick or long press is
 * dispatched through execMenu by a numeric menu id. Delete, favorite and share first pass through
 * checkTokenExpire, which can defer the request and re-run the same method later. On success they
 * hand the returned status to updateAndReload, which writes it to the Realm store, reloads the
 * list and restores the scroll position. The date formats and accent color are set up in onCreate
 * and then read by every row the adapter binds. Network callbacks check isActive before touching
 * any views.
 */
package com.velveto.kloudia;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velveto.kloudia.api.Entity;
import com.velveto.kloudia.api.Expand;
import com.velveto.kloudia.api.Status;
import com.velveto.kloudia.api.SubStatus;
import com.velveto.kloudia.api.UrlShortenerApi;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * ストリーム一覧表示Fragmentの基底クラス
 * 各TLからステータス配列データを受け取って表示を行う
 */
public abstract class BaseStatusListAPIFragment extends BaseListAPIFragment {
    /**
     * Group 1 captures the 11-character video id from youtube.com watch links (?v= or &v=), /v/,
     * /e/, /embed/ and channel-style paths, the -nocookie host and youtu.be short links;
     * getThumbUrl turns that id into a thumbnail address.
     */
    private static final Pattern URL_YOUTUBE = Pattern.compile("(?:youtube(?:-nocookie)?\\.com/(?:[^/\\n\\s]+/\\S+/|(?:v|e(?:mbed)?)/|\\S*?[?&]v=)|youtu\\.be/)([a-zA-Z0-9_-]{11})");

    /**
     * Read from preferences in onCreate; when true, rows show clock or calendar times instead of
     * "n seconds/minutes/hours" style ages.
     */
    private boolean useAbsoluteFormat = false;
    /**
     * Color for the highlighted entity spans (links, hashtags, users) in row text.
     */
    private int accentColor;
    /**
     * Three formats chosen by how old a status is: under a day, under a year, and older. All three
     * are created in onCreate, so rows must not be bound before it runs.
     */
    private SimpleDateFormat hhmm, mmdd, yymmdd;
    /**
     * Created on first use by getShortenerApi and then reused for every later expansion.
     */
    private UrlShortenerApi shortenerApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read only here, so a changed preference shows only after the fragment is created again.
        useAbsoluteFormat = prefs.getBoolean("useAbsoluteFormat", false);

        hhmm = new SimpleDateFormat("HH:mm");
        hhmm.setTimeZone(TimeZone.getDefault());

        mmdd = new SimpleDateFormat("M/d");
        mmdd.setTimeZone(TimeZone.getDefault());

        yymmdd = new SimpleDateFormat("y/M/d");
        yymmdd.setTimeZone(TimeZone.getDefault());

        // Resolved once, so the adapter does not look the color up for every row.
        accentColor = getResources().getColor(R.color.accent_color);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The pull-to-refresh spinner is turned off at once, and loadTimeline(true) then
                // fetches the newer end of the timeline.
                mSwipeRefresh.setRefreshing(false);
                loadTimeline(true);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // A null item marks the load-more row, not a status.
                Status s = (Status) listView.getItemAtPosition(position);
                // A tap on a status opens its action menu; a tap on the null row asks
                // loadTimeline(false) for older items.
                if (s != null) {
                    openMenu(s);

                } else {
                    //続きを読み込み
                    loadTimeline(false);
                }
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
                Status s = (Status) listView.getItemAtPosition(position);
                // The load-more row has no status, so the long press is not consumed and no action
                // runs.
                if (s == null) {
                    //ロード行ではリアクションなしにする
                    return false;
                }

                // A long press runs a single default action, chosen in this order: media preview,
                // then conversation, then first URL, then first hashtag, then the author's
                // profile.
                String url = getMediaUrl(s);

                if (url != null) {
                    execMenu(14,"preview", s);

                } else if (getInReplyToStatusId(s) > 0) {
                    execMenu(15,"conversation", s);

                } else {
                    List<Entity> entities = s.getEntity();

                    if (entities != null && entities.size() > 0) {
                        // Both loops check all entities for URLs before any hashtag, so a URL wins
                        // even when a hashtag comes first in the list.
                        for (Entity e : entities) {
                            //URL
                            if (e.getType() == 0) {
                                execMenu(13,e.getValue(), s);
                                return true;
                            }
                        }
                        for (Entity e : entities) {
                            //ハッシュタグ
                            if (e.getType() == 1) {
                                execMenu(200,e.getValue(), s);
                                return true;
                            }
                        }
                    }
                    // The "@" prefix matches the menu text that openMenu builds; case 100 in
                    // execMenu strips that first character again.
                    execMenu(100,"@" + s.getUser().getScreen_name(), s);
                }
                return true;
            }
        });
        return view;
    }

    private UrlShortenerApi getShortenerApi() {
        // Lazy creation means the shortener client is only built when a goo.gl link is actually
        // opened.
        if (shortenerApi == null) {
            shortenerApi = KloudiaApplication.createShortenerRestClient();
        }
        return shortenerApi;
    }
    /**
     * リスト項目クリック時に呼び出されメニューListViewの構築を行うメソッド
     * @param param Status
     */
    @Override
    protected void openMenu(Object param) {
        super.openMenu(param);
        // Subclasses call this only with Status objects; any other type fails on this cast.
        final Status status = (Status) param;

        // The menu ids are the same ids execMenu switches on: 0 reply, 1 quote reply, 2 share, 3
        // comment, 4 favorite toggle, 10 delete, 11 client, 12 browser, 13 URL, 14 preview, 15
        // conversation, 100 user, 200 hashtag.
        List<MenuInfo> menu = new ArrayList<MenuInfo>();
        menu.add(new MenuInfo(0, R.drawable.ic_reply_black_24dp,"返信"));
        menu.add(new MenuInfo(1, R.drawable.ic_insert_comment_black_24dp,"引用返信"));
        // The share entry is left out when isSpread() is true.
        if (!status.isSpread()) menu.add(new MenuInfo(2, R.drawable.ic_repeat_black_24dp,"シェア"));
        menu.add(new MenuInfo(3, R.drawable.ic_rate_review_black_24dp,"コメント"));
        // The label gets "解除" appended when the status is already favorited, and case 4 then
        // removes the favorite instead of adding one.
        menu.add(new MenuInfo(4, R.drawable.ic_star_black_24dp, "お気に入り" + (status.isFavorited()?"解除":"")));
        // For a shared status, getInReplyToStatusId reads the reply id of the inner status, so the
        // conversation entry follows the original post.
        if (getInReplyToStatusId(status) > 0) menu.add(new MenuInfo(15, R.drawable.ic_question_answer_black_24dp,"会話を表示"));
        if (getMediaUrl(status) != null) menu.add(new MenuInfo(14, R.drawable.ic_photo_black_24dp, "プレビュー"));
        // Delete is offered only when the author id equals the stored profile_id. That preference
        // defaults to -1, so with nothing stored no real id matches.
        if (status.getUser().getId() == prefs.getLong("profile_id", -1)) menu.add(new MenuInfo(10, R.drawable.ic_delete_black_24dp,"削除"));

        //人リストの抽出
        List<String> users = new ArrayList<String>();
        List<Entity> entities = status.getEntity();
        if (entities != null && entities.size() > 0) {
            // Entities of type 2 are user mentions; the contains check keeps each name once, e.g.
            // two mentions of the same user give a single menu entry.
            for (Entity e : entities) {
                //ユーザー
                if (e.getType() == 2 && !users.contains(e.getValue())) users.add(e.getValue());
            }
        }
        // The quoted post's author is added after the mentions unless already listed.
        if (status.getQuote_status() != null && !users.contains(status.getQuote_status().getUser().getScreen_name())) {
            users.add(status.getQuote_status().getUser().getScreen_name());
        }
        // The status author always ends the user list, unless a mention or the quote already added
        // the same name. For a shared status, this is the user who shared it.
        if (!users.contains(status.getUser().getScreen_name())) users.add(status.getUser().getScreen_name());
        for (String u : users) {
            menu.add(new MenuInfo(100, R.drawable.ic_person_black_24dp, "@" + u));
        }

        // URL entries come before hashtag entries in the menu, each group in entity order.
        if (entities != null && entities.size() > 0) {
            for (Entity e : entities) {
                //URL
                if (e.getType() == 0) {
                    menu.add(new MenuInfo(13, R.drawable.ic_language_black_24dp, e.getValue()));
                }
            }
            for (Entity e : entities) {
                //ハッシュタグ
                if (e.getType() == 1) {
                    menu.add(new MenuInfo(200, R.drawable.ic_bookmark_outline_black_24dp, e.getValue()));
                }
            }
        }
        // The client entry is shown only when the source has a URL, since case 11 opens exactly
        // that URL.
        if (!TextUtils.isEmpty(status.getSource().getUrl())) menu.add(new MenuInfo(11, R.drawable.ic_language_black_24dp, status.getSource().getName()));
        // The browser entry is always added, so the menu is never without a web fallback.
        menu.add(new MenuInfo(12, R.drawable.ic_language_black_24dp, "ブラウザで開く"));

        MenuAdapter adapter = new MenuAdapter(getActivity(), R.layout.item_menu, menu);
        menuListView.setAdapter(adapter);

        menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                // The menu is closed before the action runs, so an action that opens a new screen
                // does not leave the menu on top of it.
                closeMenu();

                final MenuInfo mi = (MenuInfo) adapterView.getItemAtPosition(i);
                // The chosen item's id and text are passed on; for user, URL and hashtag entries
                // the text is the data the action needs.
                execMenu(mi.id, mi.text, status);
            }
        });
    }

    /**
     * メニュー選択時のイベントハンドラ
     * @param menuId ID
     * @param text テキスト
     * @param param 選択されたStatus
     */
    @Override
    protected void execMenu(int menuId, String text, Object param) {
        super.execMenu(menuId, text, param);
        // Both openMenu and the long-press listener pass a Status, so this cast holds for the
        // calls made from this class.
        final Status status = (Status) param;

        switch (menuId) {
            case 0: //返信
                // A reply is prefilled with "@name " and carries the status id, so the post is
                // linked to this status.
                openPost(PostFragment.TYPE_STATUS, "@" + status.getUser().getScreen_name() + " ",  status.getId());
                break;
            case 1: //引用返信
                // A quote reply puts the author and the full text after " SP ". For a status by
                // "bob" with text "hi", the draft is " SP @bob hi ".
                openPost(PostFragment.TYPE_STATUS, " SP @" + status.getUser().getScreen_name() + " " + status.getText() + " ", status.getId());
                break;
            case 2: //シェア
                spread(status.getId());
                break;
            case 3: //コメント
                openPost(PostFragment.TYPE_COMMENT, null, status.getId());
                break;
            case 4: //お気に入り
                // The action follows the favorited flag as loaded; a status already favorited gets
                // destroyFavorite.
                if (status.isFavorited()) {
                    destroyFavorite(status.getId());
                }else{
                    createFavorite(status.getId());
                }
                break;

            case 10: //削除
                destroy(status.getId());
                break;

            case 100: //ユーザー
                // substring(1) drops the "@" added when the entry was built, e.g. "@alice" opens
                // user "alice".
                openUser(text.substring(1));
                break;

            case 13: //URL
                final String orgUrl = text;
                // Only goo.gl short links are expanded first; every other URL is opened directly
                // by the else branch.
                if (orgUrl.startsWith("http://goo.gl/") || orgUrl.startsWith("https://goo.gl/")) {
                    // The progress indicator stays up until success or failure hides it.
                    showProgress();
                    String API_KEY = "YOUR_API_KEY";
                    getShortenerApi().expand(orgUrl, API_KEY, new Callback<Expand>() {
                        @Override
                        public void success(final Expand expand, Response response) {
                            // When the fragment is no longer active, the response is dropped and
                            // no dialog is shown.
                            if(!isActive) return;

                            // The expanded address is shown for confirmation first, and it opens
                            // only when the user presses the positive button.
                            ConfirmDialogFragment.show(getFragmentManager(), "確認", expand.getLongUrl() + "\nを開きますか？", "はい", "いいえ",
                                    new ConfirmDialogFragment.OnClickListener() {
                                @Override
                                public void onPositiveButtonClicked() {
                                    openUrl(expand.getLongUrl());
                                }

                                @Override
                                public void onNegativeButtonClicked() {
                                }
                            });
                            hideProgress();
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            if(!isActive) return;

                            // When expansion fails, the snackbar action still lets the user open
                            // the original short link.
                            Snackbar.make(getView(), "短縮URLの展開に失敗しました", Snackbar.LENGTH_LONG).setAction("開く", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openUrl(orgUrl);
                                }
                            }).show();
                            hideProgress();
                        }
                    });
                } else {
                    openUrl(orgUrl);
                }
                break;

            case 200: //ハッシュタグ
                // The hashtag text is appended after an encoded "#" (%23) to the service's voice
                // search address.
                openUrl("https://croudia.com/search/voices?voices=%23" + text);
                break;

            case 11: //クライアント
                // Opens the posting client's URL, the same URL that decided whether this entry was
                // shown.
                openUrl(status.getSource().getUrl());
                break;

            case 12: //ブラウザで開く
                openUrl("https://croudia.com/voices/show/" + status.getId());
                break;

            case 14: //プレビュー
                // The URL is looked up again with getMediaUrl, so preview follows the same spread,
                // quote, own-media order.
                openPreview(getMediaUrl(status));
                break;

            case 15: //会話を表示
                SubStatus d = status.getSpread_status();
                // For a shared status, the conversation starts from the inner status id, not from
                // the id of the share itself.
                long replyId = (d == null?status.getId():d.getId());
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                Fragment fragment = ConversationFragment.newInstance(replyId);
                // The conversation replaces the timeline container; addToBackStack lets Back
                // return to this list.
                fragmentTransaction.replace(R.id.timeline, fragment);
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                fragmentTransaction.addToBackStack("conversation");
                fragmentTransaction.commit();
                break;
        }
    }

    private String getAbsoluteTimeStamp(Date dt) {
        // The age is in whole seconds. A status 2 hours old (7200 s) is under 86400 and prints as
        // HH:mm; one 40 days old prints as M/d; one older than 365 days prints as y/M/d.
        int ts = (int)((System.currentTimeMillis() - dt.getTime()) / 1000);

        String str;
        if (ts < (60 * 60 * 24)) {
            str = hhmm.format(dt);

        } else if (ts < (60 * 60 * 24 * 365)) {
            str = mmdd.format(dt);

        } else {
            str = yymmdd.format(dt);
        }
        return str;
    }

    private String getRelativeTimeStamp(Date dt) {
        // Negative ages, as when the post time is ahead of the device clock, are clamped to 0, so
        // they show "0" plus the seconds string.
        int ts = (int)((System.currentTimeMillis() - dt.getTime()) / 1000);
        if (ts < 0) ts = 0;
        String str;
        // Values are whole units followed by the localized unit string: 45 s gives "45" plus the
        // seconds string, 150 s gives "2" plus minutes, and 7200 s gives "2" plus hours.
        if (ts < 60) {
            str = ts + getString(R.string.msg_second);

        } else if (ts < (60 * 60)) {
            str = (ts / 60) + getString(R.string.msg_minute);

        } else if (ts < (60 * 60 * 24)) {
            str = (ts / 60 / 60) + getString(R.string.msg_hour);

        } else if (ts < (60 * 60 * 24 * 365)) {
            // After a day, the relative mode falls back to the same dates as the absolute mode.
            str = mmdd.format(dt);

        } else {
            str = yymmdd.format(dt);
        }
        return str;
    }

    /**
     * ステータスのin_reply_to_status_idを取得するメソッド
     *
     * @param status Status
     * @return in_reply_to_status_id
     */
    private long getInReplyToStatusId(Status status) {
        // A share has no reply id of its own, so the reply id of the shared status is used when
        // there is one.
        SubStatus d = status.getSpread_status();
        return (d == null?status.getIn_reply_to_status_id():d.getIn_reply_to_status_id());
    }

    /**
     * ステータス(シェア元・引用元を含む)に添付されたメディアのURLを取得する
     * @param status ステータス
     * @return メディアのURL、なければnull
     */
    protected String getMediaUrl(Status status) {
        // Only one source is checked: the shared status if any, otherwise the quoted one,
        // otherwise the status itself. So a share with no media returns null even if the outer
        // status has media.
        SubStatus spread = status.getSpread_status();
        SubStatus quote = status.getQuote_status();

        if (spread != null) {
            if (spread.getEntities() != null && spread.getEntities().getMedia() != null && spread.getEntities().getMedia().getMedia_url_https() != null) {
                return spread.getEntities().getMedia().getMedia_url_https();
            }
        }else if (quote != null) {
            if (quote.getEntities() != null && quote.getEntities().getMedia() != null && quote.getEntities().getMedia().getMedia_url_https() != null) {
                return quote.getEntities().getMedia().getMedia_url_https();
            }
        }else{
            if (status.getEntities() != null && status.getEntities().getMedia() != null && status.getEntities().getMedia().getMedia_url_https() != null) {
                return status.getEntities().getMedia().getMedia_url_https();
            }
        }
        return null;
    }

    /**
     * サムネイル画像のURLを取得するメソッド
     * メディアがなければYoutubeのサムネイルを使う
     * @param status ステータス
     * @return サムネイルのURL
     */
    protected String getThumbUrl(Status status) {
        // Attached media is used first; the YouTube thumbnail is a fallback only when getMediaUrl
        // returns null.
        String url = getMediaUrl(status);// 添付画像を最優先

        if (url == null) {
            List<Entity> entities = status.getEntity();
            if (entities != null && entities.size() > 0) {
                for (Entity e : entities) {
                    if (e.getType() == 0) {
                        //Youtbe動画の場合はサムネイルを設置
                        Matcher matcher = URL_YOUTUBE.matcher(e.getValue());
                        if (matcher.find()) {
                            // The captured video id is placed into the thumbnail path, e.g. id
                            // "abcdefghijk" gives .../vi/abcdefghijk/1.jpg.
                            url = "http://img.youtube.com/vi/" + matcher.group(1) + "/1.jpg";
                            return url;
                        }
                    }
                }
            }
        }
        return url;
    }

    /**
     * ステータスをDBに保存または削除し、スクロール位置を保って表示を更新するメソッド
     * @param status 対象のStatus
     * @param del trueなら削除
     */
    protected void updateAndReload(Status status, boolean del) {
        // A null status, for example a response with no body, leaves the store and the list
        // untouched.
        if (status != null) {
            int topPosition = -1;
            int topPositionY = 0;
            long topId = -1;
            //現在のスクロール位置を保存
            if (listView.getAdapter() != null && listView.getAdapter().getCount() > 0) {
                topPosition = listView.getFirstVisiblePosition();
                topId = listView.getAdapter().getItemId(topPosition);
                try {
                    // getChildAt(0) can be null when no rows are laid out; the exception is
                    // swallowed and the offset stays 0.
                    topPositionY = listView.getChildAt(0).getTop();
                }catch(Exception e) {}
            }

            // Only a status that will be stored goes through extractEntites; a deleted status is
            // only looked up by id.
            if (!del) KloudiaApplication.extractEntites(status);
            // The delete and the upsert both run inside one write transaction, committed before
            // reload reads the store.
            realm.beginTransaction();
            if (del) {
                // The stored row is found by id, so deleting a status that was never saved does
                // nothing.
                Status item = realm.where(Status.class).equalTo("id", status.getId()).findFirst();
                if (item != null) {
                    item.removeFromRealm();
                }
            } else {
                // copyToRealmOrUpdate replaces an existing row with the same id, so favorite
                // counts and flags from the response overwrite the stored copy.
                realm.copyToRealmOrUpdate(status);
            }
            realm.commitTransaction();

            // reload rebuilds the list from the store; the saved scroll state is applied after it.
            reload();

            if (topPosition >= 0) {
                for (int i = topPosition; i < listView.getCount(); i++) {
                    // Scanning starts at the old top position and stops at the first item whose id
                    // is at or below the saved id. If the list is unchanged above that point, e.g.
                    // top id 500 still at position 3, that same row is selected with its old
                    // offset.
                    if (topId >= listView.getAdapter().getItemId(i)) {
                        listView.setSelectionFromTop(i, topPositionY);
                        // The position label is updated in a posted runnable, after the list has
                        // laid out at its new selection.
                        listView.post(new Runnable() {
                            @Override
                            public void run() {
                                tvPos.setText(listView.getFirstVisiblePosition() + "");
                            }
                        });
                        break;
                    }
                }
            }
        }
    }

    private void openUrl(String url) {
        if (url != null) {
            // With the useChromeTab preference set, links open through the activity's custom tab
            // method; otherwise a plain ACTION_VIEW intent lets the system choose the app. A null
            // URL is ignored.
            if (prefs.getBoolean("useChromeTab", false)){
                ((MainActivity) getActivity()).lunchCustomTabs(url);
            }else{
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(i);
            }
        }
    }

    private void destroy(final long id) {
        showProgress();
        // When checkTokenExpire returns true, this call stops; the callback re-runs destroy with
        // the same id when finished, which shows progress again and repeats the check.
        if (checkTokenExpire(new CheckTokenExpireCallback() {
            @Override
            public void finished() {
                destroy(id);
            }
        })) {
            return;
        }

        // The returned status is what updateAndReload removes from the store by id, so the row
        // disappears without a full refresh.
        getApi().destroy(id, false, false, new Callback<Status>() {
            @Override
            public void success(Status status, Response response) {
                if(!isActive) return;

                // The snackbar is shown before hideProgress and the reload, and only while the
                // fragment is active.
                Snackbar.make(getView(), "削除しました", Snackbar.LENGTH_LONG).show();
                hideProgress();
                updateAndReload(status, true);
            }

            @Override
            public void failure(RetrofitError error) {
                if(!isActive) return;
                Snackbar.make(getView(), "削除失敗", Snackbar.LENGTH_LONG).show();
                hideProgress();
            }
        });
    }

    /**
     * お気に入り登録を行ってDBを更新する
     * @param id ステータスID
     */
    private void createFavorite(final long id) {
        showProgress();
        // Same deferral pattern as destroy: a true result hands the request to the token check,
        // whose callback calls createFavorite again.
        if (checkTokenExpire(new CheckTokenExpireCallback() {
            @Override
            public void finished() {
                createFavorite(id);
            }
        })) {
            return;
        }

        getApi().favorites_create(id, true, true, new Callback<Status>() {
            @Override
            public void success(Status status, Response response) {
                if(!isActive) return;

                // The id comes from the response, not from the parameter; the undo action removes
                // the favorite with it.
                final long id = status.getId();
                Snackbar.make(getView(), "お気に入り登録しました", Snackbar.LENGTH_LONG).setAction(R.string.undo, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        destroyFavorite(id);
                    }
                }).show();
                hideProgress();
                // The response status carries the new favorited state, and storing it updates the
                // row's star count and the menu label.
                updateAndReload(status, false);
            }

            @Override
            public void failure(RetrofitError error) {
                if(!isActive) return;
                Snackbar.make(getView(), "お気に入り登録失敗", Snackbar.LENGTH_LONG).show();
                hideProgress();
            }
        });
    }

    /**
     * お気に入り解除を行ってDBを更新する
     * @param id ステータスID
     */
    private void destroyFavorite(final long id) {
        showProgress();
        // A true result from the token check defers the request; the callback repeats
        // destroyFavorite with the same id.
        if (checkTokenExpire(new CheckTokenExpireCallback() {
            @Override
            public void finished() {
                destroyFavorite(id);
            }
        })) {
            return;
        }

        // The returned status, with its favorite cleared, overwrites the stored copy through
        // updateAndReload.
        getApi().favorites_destroy(id, true, true, new Callback<Status>() {
            @Override
            public void success(Status status, Response response) {
                if(!isActive) return;

                Snackbar.make(getView(), "お気に入り解除しました", Snackbar.LENGTH_LONG).show();
                hideProgress();
                updateAndReload(status, false);
            }

            @Override
            public void failure(RetrofitError error) {
                if(!isActive) return;

                Log.d("failure:" + error.getMessage());
                Snackbar.make(getView(), "お気に入り解除失敗", Snackbar.LENGTH_LONG).show();
                hideProgress();
            }
        });
    }

    private void spread(final long id) {
        showProgress();
        // Same deferral as the other actions: the token check's callback calls spread again with
        // the same id.
        if (checkTokenExpire(new CheckTokenExpireCallback() {
            @Override
            public void finished() {
                spread(id);
            }
        })) {
            return;
        }

        getApi().spread(id, true, true, new Callback<Status>() {
            @Override
            public void success(Status status, Response response) {
                if(!isActive) return;

                // The response is the newly created share, so undo deletes that share with destroy
                // rather than the original status.
                final long id = status.getId();
                Snackbar.make(getView(), "シェアしました", Snackbar.LENGTH_LONG).setAction(R.string.undo, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        destroy(id);
                    }
                }).show();
                hideProgress();
                // The share is stored as a new row, and the reload restores the scroll position
                // around it.
                updateAndReload(status, false);
            }

            @Override
            public void failure(RetrofitError error) {
                if(!isActive) return;

                Snackbar.make(getView(), "シェア失敗", Snackbar.LENGTH_LONG).show();
                hideProgress();
            }
        });
    }

    /**
     * Adapter over a list where a null entry stands for the load-more row; views of the two types
     * are never mixed when rows are recycled.
     */
    public class StatusAdapter extends ArrayAdapter<Status> {
        protected List<Status> items;
        protected LayoutInflater inflater;
        protected int rowLayoutResourceId;

        /**
         * The list is kept in items and read directly by getView, getItemId and getItemViewType,
         * so changes made to it by the owner show on the next redraw.
         */
        public StatusAdapter(Context context, int layoutResourceId, List<Status> items) {
            super(context, layoutResourceId, items);
            this.items = items;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowLayoutResourceId = layoutResourceId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled convertView comes from the same view type, so a status layout is only
            // reused for another status row.
            int viewType = getItemViewType(position);

            View v = convertView;
            // New views are inflated without a parent, so the row layout's own root layout params
            // are not applied here.
            if (v == null) {
                if (viewType == 0) {
                    v = inflater.inflate(rowLayoutResourceId, null);
                }else{
                    v = inflater.inflate(R.layout.item_load_next, null);
                }
            }

            if (viewType == 0) {
                // For a share, the outer status only supplies the sharer banner and the entity
                // list; name, text, counts and time come from the shared status.
                Status status = items.get(position);
                SubStatus spread = status.getSpread_status();

                String name, UserId, text, iconUrl, via, thumbUrl;
                int spreadCount, favCount, offset=0;
                Date createdAt;
                long inReplyToStatusId;

                thumbUrl = getThumbUrl(status);

                if (spread == null) {
                    name = status.getUser().getName();
                    UserId = status.getUser().getScreen_name();
                    createdAt = status.getCreated_at();
                    text = status.getText();
                    spreadCount = status.getSpread_count();
                    favCount = status.getFavorited_count();
                    via = status.getSource().getName();
                    inReplyToStatusId = status.getIn_reply_to_status_id();
                    iconUrl = status.getUser().getProfile_image_url_https();
                } else {
                    name = spread.getUser().getName();
                    UserId = spread.getUser().getScreen_name();
                    createdAt = spread.getCreated_at();
                    text = spread.getText();
                    spreadCount = spread.getSpread_count();
                    favCount = spread.getFavorited_count();
                    via = spread.getSource().getName();
                    inReplyToStatusId = spread.getIn_reply_to_status_id();
                    iconUrl = spread.getUser().getProfile_image_url_https();
                    // Entity offsets count in the outer text, which is longer than the shared text
                    // by a prefix. For an outer length of 120 and an inner length of 100, the
                    // offset is 20, so an entity at 25–35 is drawn at 5–15 in the shown text.
                    offset = status.getText().length() - text.length();
                }

                SpannableStringBuilder s = new SpannableStringBuilder(text);
                List<Entity> entities = status.getEntity();
                if (entities != null && entities.size() > 0) {
                    for (Entity e : entities) {
                        // Spans that start before 0 or run past the text end after shifting are
                        // skipped instead of throwing, so entities in the prefix are not drawn.
                        int start = e.getStart() - offset;
                        int end = e.getEnd() - offset;
                        if (start >= 0 && end <= text.length()) {
                            s.setSpan(new ForegroundColorSpan(accentColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }

                TextView t1 = (TextView) v.findViewById(R.id.textView);
                TextView t2 = (TextView) v.findViewById(R.id.textView2);
                TextView t3 = (TextView) v.findViewById(R.id.textView3);
                TextView t4 = (TextView) v.findViewById(R.id.textView4);
                TextView t5 = (TextView) v.findViewById(R.id.textView5);
                TextView t6 = (TextView) v.findViewById(R.id.textView6);

                t1.setText(name);
                t2.setText("@" + UserId);
                // Row times follow useAbsoluteFormat, e.g. a 5-minute-old status shows "5" plus
                // the minutes string in relative mode or its HH:mm time in absolute mode.
                t3.setText(useAbsoluteFormat?getAbsoluteTimeStamp(createdAt):getRelativeTimeStamp(createdAt));
                t4.setText(new SpannableString(s));
                // The counter line reads "nシェア ☆m", with a speech balloon appended when the shown
                // status is a reply.
                t5.setText(spreadCount + "シェア ☆" + favCount + ((inReplyToStatusId > 0) ? " 💬" : ""));
                t6.setText("via " + via);

                ImageView userIcon = (ImageView) v.findViewById(R.id.imageView);
                Glide.with(getContext())
                        .load(iconUrl)
                        .error(R.drawable.icon_ng)
                        .into(userIcon);

                ImageView thumbView = (ImageView) v.findViewById(R.id.imageView2);
                // Rows without a thumbnail, or whose media is the service's deleted-media image,
                // get an empty hidden image view, so a recycled row does not keep an old picture.
                if (thumbUrl == null || thumbUrl.compareTo("https://img.croudia.com/media/delete_medium.png") == 0) {
                    thumbView.setImageResource(android.R.color.transparent);
                    thumbView.setVisibility(View.GONE);
                } else {
                    Glide.with(getContext())
                            .load(thumbUrl)
                            .error(R.drawable.thumb_ng)
                            .into(thumbView);
                    thumbView.setVisibility(View.VISIBLE);
                }

                View relativeLayout = v.findViewById(R.id.relativeLayout);
                TextView t7 = (TextView) v.findViewById(R.id.textView7);
                ImageView quoteIcon = (ImageView) v.findViewById(R.id.imageView3);
                // The banner shows who shared the post, using the outer status's user and icon on
                // a one-line share background.
                if (status.getSpread_status() != null) {
                    t7.setText(status.getUser().getName() + " さんがシェアしました");
                    t7.setSingleLine(true);
                    Glide.with(getContext())
                            .load(status.getUser().getProfile_image_url_https())
                            .into(quoteIcon);
                    relativeLayout.setBackgroundResource(R.drawable.share_bg);
                    relativeLayout.setVisibility(View.VISIBLE);
                } else if (status.getQuote_status() != null) {
                    t7.setText(status.getQuote_status().getUser().getName() + " @" + status.getQuote_status().getUser().getScreen_name() + "\n" + status.getQuote_status().getText());
                    t7.setSingleLine(false);
                    Glide.with(getContext())
                            .load(status.getQuote_status().getUser().getProfile_image_url_https())
                            .into(quoteIcon);
                    relativeLayout.setBackgroundResource(R.drawable.quote_bg);
                    relativeLayout.setVisibility(View.VISIBLE);
                } else {
                    // Plain posts clear the icon and hide the banner, because recycled views may
                    // still show an earlier share or quote.
                    quoteIcon.setImageResource(android.R.color.transparent);
                    relativeLayout.setBackgroundResource(R.drawable.share_bg);
                    relativeLayout.setVisibility(View.GONE);
                }

                // The status typeface is applied only when MainActivity has one set; otherwise the
                // layout's own font stays.
                if (MainActivity.tfStatus != null) {
                    t1.setTypeface(MainActivity.tfStatus);
                    t2.setTypeface(MainActivity.tfStatus);
                    t3.setTypeface(MainActivity.tfStatus);
                    t4.setTypeface(MainActivity.tfStatus);
                    t5.setTypeface(MainActivity.tfStatus);
                    t6.setTypeface(MainActivity.tfStatus);
                    t7.setTypeface(MainActivity.tfStatus);
                }
            }
            return v;
        }

        @Override
        public long getItemId(int position) {
            // Out-of-range positions and the null load-more row report id 0 instead of throwing,
            // which updateAndReload depends on when it reads ids by position.
            return (position >= 0 && position < items.size()  && items.get(position) != null) ? items.get(position).getId() : 0;
        }

        @Override
        public int getViewTypeCount() {
            // Two types, status rows (0) and the load-more row (1), so ListView keeps separate
            // recycle pools.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // A null entry marks the load-more row; any other entry is drawn as a status.
            return (items.get(position) != null)?0:1;
        }
    }
}
