/*
 * Shows one of five status timelines in a list whose rows are rebuilt from a per-timeline Realm
 * store by reload, while loadTimeline fetches pages from the API and writes them into that store.
 * onCreate derives timelineName from the type and screen name in the arguments bundle, and that
 * name keys the Realm store and every SharedPreferences entry: last read id, paging cursor, read
 * position and saved scroll position. After a fetch, the callback updates the read markers and the
 * cursor, saves statuses in batches, reloads and repositions the list. The public timeline listens
 * on the application bus while started; statusUpdated reloads at once, or waits until the scroll
 * goes idle. With useSasayakiMarker on, a marker status id is fetched from a second REST client
 * when the view is created, and the top row's id is posted back when the position is saved on
 * pause.
 */
package com.velveto.kloudia;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.velveto.kloudia.api.SasayakiInfo;
import com.velveto.kloudia.api.SasayakiMarkerApi;
import com.velveto.kloudia.api.Status;
import com.squareup.otto.Subscribe;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 指定のタイムラインを表示するフラグメント
 */
public class TimelineFragment extends BaseStatusListAPIFragment {
    /**
     * Timeline kinds passed to newInstance; any other value falls to the default branches, so it
     * is handled as the public timeline.
     */
    public static final int TYPE_PUBLIC = 0;
    public static final int TYPE_HOME = 1;
    public static final int TYPE_MENTIONS = 2;
    public static final int TYPE_FAVORITES = 3;
    public static final int TYPE_USER = 4;

    /**
     * Argument bundle keys read back in onCreate.
     */
    private static final String ARG_TYPE = "timeline_type";
    private static final String ARG_SCREEN_NAME = "timeline_user_screen_name";

    /**
     * Id of the last status in the latest fetched page, sent as the max id when loading without
     * refresh; persisted per timeline so paging resumes after the fragment is recreated, and
     * Long.MAX_VALUE until the first page.
     */
    private long nextMaxId = Long.MAX_VALUE;
    /**
     * Id of the top row just before the latest refresh; rows with an id at or below it are dimmed
     * by the adapter, and popup command 2 jumps to it.
     */
    private long lastReadStatusId;
    /**
     * When true, a refresh jumps to the top and a page load keeps the current row in place; when
     * false, the list is positioned at the last read row.
     */
    private boolean dirTopBottom = false;
    /**
     * Set on touch scrolling and cleared when the scroll goes idle, so bus updates do not swap the
     * adapter under the user's finger.
     */
    private boolean listViewScrolling = false;
    /**
     * Records a bus update that arrived during a scroll, so the idle handler performs the reload.
     */
    private boolean listViewUpdatePending = false;
    /**
     * Enables read-position tracking and unread markers for the public timeline; refreshed on
     * resume and set by every bus update.
     */
    private boolean crostreamActive = false;
    private boolean useSasayakiMarker = false;
    /**
     * Status id of the server-side marker; -1 until fetched, and rows with this id get the second
     * marker color.
     */
    private long sasayakiMarkerId = -1;
    /**
     * Created on first use by getSapi.
     */
    private SasayakiMarkerApi sapi;
    private int timelineType;
    private String userScreenName;
    private String timelineName;

    public TimelineFragment() {
        // Required empty public constructor
    }

    /**
     * The screen name is only used by the user timeline; other types ignore it.
     */
    public static TimelineFragment newInstance(int type, String screenName) {
        TimelineFragment fragment = new TimelineFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        args.putString(ARG_SCREEN_NAME, screenName);
        fragment.setArguments(args);
        return fragment;
    }

    public static TimelineFragment newInstance(int type) {
        return newInstance(type, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The preference defaults to true when never set.
        this.dirTopBottom = prefs.getBoolean("dirTopBottom", true);
        // Without arguments the fragment shows the public timeline.
        this.timelineType = TYPE_PUBLIC;
        if (getArguments() != null) {
            this.timelineType = getArguments().getInt(ARG_TYPE, TYPE_PUBLIC);
            this.userScreenName = getArguments().getString(ARG_SCREEN_NAME);
        }
        switch (timelineType) {
            case TYPE_HOME:
                this.timelineName = "home";
                break;
            case TYPE_MENTIONS:
                this.timelineName = "mentions";
                break;
            case TYPE_FAVORITES:
                this.timelineName = "favorites";
                break;
            case TYPE_USER:
                // Each user gets its own name, so screen name "abc" yields "user_abc", the Realm
                // name "timeline_user_abc" and keys such as "nextMaxId_user_abc".
                this.timelineName = "user_" + userScreenName;
                // User timelines ignore the preference and always use top-to-bottom behaviour.
                this.dirTopBottom = true;
                break;
            default:
                this.timelineName = "public";
                break;
        }
        // Must run after timelineName is set, because the store name is built from it.
        initRealm("timeline_" + timelineName);

        // Restore the values the load callback persists for this timeline.
        this.lastReadStatusId = prefs.getLong("lastReadStatusId_" + timelineName, 0L);
        this.nextMaxId = prefs.getLong("nextMaxId_" + timelineName, Long.MAX_VALUE);
        this.useSasayakiMarker = prefs.getBoolean("useSasayakiMarker", false);
    }

    /**
     * Paired with onStart, so bus events reach statusUpdated only while the public timeline is
     * started.
     */
    public void onStop() {
        super.onStop();
        if (timelineType == TYPE_PUBLIC) {
            KloudiaApplication.unregisterBus(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the public timeline receives stream updates.
        if (timelineType == TYPE_PUBLIC) {
            KloudiaApplication.registerBus(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume because the service can be started or stopped while this
        // fragment is paused.
        this.crostreamActive = CrostreamIntentService.isStarted(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saving the position here also posts the marker to the server when it has moved forward.
        saveListviewPosition();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Tracks touch scrolling and, once the list goes idle, updates the position label, the
        // read position and any deferred reload.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    listViewScrolling = true;
                } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // The label shows the index of the first visible row.
                    tvPos.setText("" + absListView.getFirstVisiblePosition());

                    if (crostreamActive && timelineType == TYPE_PUBLIC) {
                        int pos = absListView.getFirstVisiblePosition();
                        int topPositionY = 0;
                        // getChildAt(0) is null when the list has no children; the catch leaves
                        // the offset at 0.
                        try {
                            topPositionY = listView.getChildAt(0).getTop();
                        } catch (Exception e) {
                        }
                        // Unless the list sits exactly at the top or has at most one row, the next
                        // row is used instead of the partly scrolled-off first one; for example
                        // first visible 5 with offset -30 reads the id at index 6.
                        if ((pos == 0 && topPositionY == 0) || (absListView.getCount() <= 1)) {
                        } else {
                            pos++;
                        }
                        // The list is sorted newest first, so the read position only increases:
                        // scrolling up to newer rows moves it, scrolling down to older rows leaves
                        // it unchanged.
                        long readPositionId = prefs.getLong("readPositionId_" + timelineName, 0L);
                        long id = absListView.getAdapter().getItemId(pos);
                        if (id > readPositionId) {
                            // リードポジション更新
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putLong("readPositionId_" + timelineName, id);
                            editor.commit();
                        }
                        // Performs a reload deferred by statusUpdated; otherwise only redraws so
                        // the unread markers reflect the new read position.
                        if (listViewUpdatePending) {
                            reloadAndRestore();
                        } else {
                            // リロードしないでも既読表示は再描画
                            ((StatusAdapter) listView.getAdapter()).notifyDataSetChanged();
                        }
                    }
                    listViewScrolling = false;
                }
            }
        });
        // Title text depends on the timeline type; the user timeline includes the screen name.
        String t;
        switch (timelineType) {
            case TYPE_HOME:
                t = "\u30db\u30fc\u30e0";
                break;
            case TYPE_MENTIONS:
                t = "\uff20\u8fd4\u4fe1";
                break;
            case TYPE_FAVORITES:
                t = "\u304a\u6c17\u306b\u5165\u308a";
                break;
            case TYPE_USER:
                t = "@" + userScreenName + "\u306e\u3055\u3055\u3084\u304d";
                break;
            default:
                t = "\u30d1\u30d6\u30ea\u30c3\u30af";
                break;
        }
        tvTitle.setText(t);
        tvPos.setVisibility(View.VISIBLE);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Nothing is loaded without a token; the lock keeps this adapter swap from interleaving
        // with reloadAndRestore and the load callback.
        if (KloudiaApplication.token != null) {
            synchronized (this) {
                // reload returns false when the store is empty; only the user timeline then
                // fetches automatically, the others keep the single empty row until loaded.
                boolean r = reload();
                loadListviewPosition();
                if (timelineType == TYPE_USER) {
                    if (!r) {
                        // データがなければロードする
                        loadTimeline(true);
                    }
                }
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    protected boolean reload() {
        boolean result = false;
        // Newest first, since ids are sorted descending; every positioning step relies on this
        // order.
        RealmResults<Status> statuses = realm.allObjectsSorted(Status.class, "id", false);

        if (statuses == null || statuses.size() == 0) {
            List<Status> list = new ArrayList<>();
            // The list always ends with one null item, whether or not there are statuses.
            list.add(null);
            listView.setAdapter(new TimelineStatusAdapter(getActivity(), R.layout.item_status, list));
            tvPos.setText("---");
        } else {
            List<Status> sub = null;
            if (timelineType == TYPE_PUBLIC) {
                // タイムラインで未読があれば表示を短縮する
                long readPositionId = prefs.getLong("readPositionId_" + timelineName, 0L);
                if (readPositionId > 0) {
                    // Keeps the unread count plus 100 rows, but at least 1000: 50 unread gives
                    // max(150, 1000) = 1000 rows, 2000 unread gives 2100; a store smaller than
                    // that is shown whole.
                    int unread = (int) realm.where(Status.class).greaterThan("id", readPositionId).count();
                    unread = Math.max(unread + 100, 1000);
                    sub = new ArrayList<>((unread < statuses.size()) ? statuses.subList(0, unread) : statuses);
                }
            }
            // Copied into a plain list so the trailing null can be appended.
            if (sub == null) sub = new ArrayList<>(statuses);
            sub.add(null);
            listView.setAdapter(new TimelineStatusAdapter(getActivity(), R.layout.item_status, sub));
            result = true;
        }
        return result;
    }

    @Override
    protected void execPopup(int cmd) {
        super.execPopup(cmd);

        // Commands 2 and 3 scroll to the first row matching the last read id or the marker id; a
        // snackbar is shown when the id is not in the list.
        switch (cmd) {
            case 2:
                for (int i = 0; i < listView.getAdapter().getCount(); i++) {
                    if (lastReadStatusId == listView.getAdapter().getItemId(i)) {
                        listView.setSelection(i);
                        return;
                    }
                }
                Snackbar.make(getView(), "\u898b\u3064\u304b\u308a\u307e\u305b\u3093", Snackbar.LENGTH_SHORT).show();
                break;
            case 3:
                for (int i = 0; i < listView.getAdapter().getCount(); i++) {
                    if (sasayakiMarkerId == listView.getAdapter().getItemId(i)) {
                        listView.setSelection(i);
                        return;
                    }
                }
                Snackbar.make(getView(), "\u898b\u3064\u304b\u308a\u307e\u305b\u3093", Snackbar.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    protected List<MenuInfo> getPopupList() {
        List<MenuInfo> menu = super.getPopupList();
        // Both entries are inserted at index 1, so when the marker entry is added it ends up above
        // this one.
        menu.add(1, new MenuInfo(2, R.drawable.ic_keyboard_arrow_down_black_24dp, "\u65e2\u8aad\u306e\u5148\u982d"));
        if (useSasayakiMarker)
            menu.add(1, new MenuInfo(3, R.drawable.ic_keyboard_arrow_up_black_24dp, "\u30de\u30fc\u30ab\u30fc"));
        return menu;
    }

    /**
     * 前回表示位置をもとにリストの表示位置を復元する
     *
     * @return 前回先頭に表示していたステータスID
     */
    private long loadListviewPosition() {
        long topPositionId = 0;

        // サーバからマーカーIDをロード
        if (useSasayakiMarker) {
            // The request is asynchronous and may finish after the list has been positioned below,
            // so success redraws the rows to show the marker.
            Callback<SasayakiInfo> cb = new Callback<SasayakiInfo>() {
                @Override
                public void success(SasayakiInfo sasayakiInfo, Response response) {
                    Log.d("!get " + timelineName + " status=" + sasayakiInfo.getStatus_id() + ", update=" + new Date(sasayakiInfo.getUpdate()));
                    sasayakiMarkerId = sasayakiInfo.getStatus_id();
                    ((StatusAdapter) listView.getAdapter()).notifyDataSetChanged();
                }

                @Override
                public void failure(RetrofitError error) {
                    Log.d("!get " + timelineName + " failed:" + error.getMessage());
                    // A 404 sets the marker to -1 and any other failure sets it to 0. Either value
                    // is below every positive status id, so saveListviewPosition will post a new
                    // marker.
                    sasayakiMarkerId = (error.getResponse() != null && error.getResponse().getStatus() == 404) ? -1 : 0;
                }
            };

            // A missing profile id is sent as -1; only the public and home timelines have marker
            // requests, other types skip them.
            long uid = prefs.getLong("profile_id", -1);
            switch (timelineType) {
                case TYPE_PUBLIC:
                    this.getSapi().getPublic(uid, cb);
                    break;
                case TYPE_HOME:
                    this.getSapi().getHome(uid, cb);
                    break;
            }
        }

        // Restores the saved top row by id and its saved pixel offset; when that id is no longer
        // in the list, the list goes to the bottom instead.
        if (listView.getAdapter() != null) {
            topPositionId = prefs.getLong("topPositionId_" + timelineName, 0);
            int topPosition = -1;
            int topPositionY = 0;
            for (int i = 0; i < listView.getAdapter().getCount(); i++) {
                if (topPositionId == listView.getAdapter().getItemId(i)) {
                    topPosition = i;
                    topPositionY = prefs.getInt("topPositionY_" + timelineName, 0);
                    break;
                }
            }
            if (topPosition >= 0) {
                listView.setSelectionFromTop(topPosition, topPositionY);
                tvPos.setText("" + topPosition);
            } else {
                goBottom();
            }
        }
        return topPositionId;
    }

    /**
     * 現在の表示位置を保存する
     */
    private void saveListviewPosition() {
        if (listView.getAdapter() != null) {
            // Saving the id with the pixel offset lets the position be found again after rows are
            // added above it.
            int topPosition = listView.getFirstVisiblePosition();
            int topPositionY = 0;
            try {
                topPositionY = listView.getChildAt(0).getTop();
            } catch (Exception e) {
            }
            long id = listView.getAdapter().getItemId(topPosition);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong("topPositionId_" + timelineName, id);
            editor.putInt("topPositionY_" + timelineName, topPositionY);
            editor.commit();

            // The marker is only posted when the top row is newer than the known marker, so
            // scrolling back to older rows and pausing never moves it backwards; the current time
            // is sent with it.
            if (useSasayakiMarker && id > sasayakiMarkerId) {
                Callback<SasayakiInfo> cb = new Callback<SasayakiInfo>() {
                    @Override
                    public void success(SasayakiInfo sasayakiInfo, Response response) {
                        Log.d("!create " + timelineName + " status=" + sasayakiInfo.getStatus_id());
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Log.d("!create " + timelineName + " failed:" + error.getMessage());
                    }
                };

                long uid = prefs.getLong("profile_id", -1);
                switch (timelineType) {
                    case TYPE_PUBLIC:
                        this.getSapi().createPublic(uid, id, System.currentTimeMillis(), cb);
                        break;
                    case TYPE_HOME:
                        this.getSapi().createHome(uid, id, System.currentTimeMillis(), cb);
                        break;
                }
            }
        }
    }

    /**
     * リストビューをリロードして元の位置に戻す
     */
    private void reloadAndRestore() {
        // Posted to the list's queue so it runs on the UI thread after pending layout; the lock
        // matches onViewCreated and the load callback.
        listView.post(new Runnable() {
            @Override
            public void run() {
                synchronized (TimelineFragment.this) {
                    int topPositionY = 0;
                    int topPosition = listView.getFirstVisiblePosition();
                    long topId = listView.getAdapter().getItemId(topPosition);
                    try {
                        topPositionY = listView.getChildAt(0).getTop();
                    } catch (Exception e) {
                    }
                    reload();
                    // At the very top nothing is restored, so newly arrived rows show above.
                    // Otherwise the scan starts at the old index and picks the first row not newer
                    // than the old top: if the top was index 3 with id 500 and four statuses
                    // arrived, id 500 is found at index 7.
                    if (topPosition == 0 && topPositionY == 0) {
                    } else {
                        for (int i = topPosition; i < listView.getCount(); i++) {
                            if (topId >= listView.getAdapter().getItemId(i)) {
                                listView.setSelectionFromTop(i, topPositionY);
                                break;
                            }
                        }
                    }
                    // Posted again because the first visible position is only current after the
                    // new selection has been laid out.
                    listView.post(new Runnable() {
                        @Override
                        public void run() {
                            tvPos.setText("" + listView.getFirstVisiblePosition());
                        }
                    });
                }
            }
        });
    }

    // 流星UPDATEリスナー
    @Subscribe
    public void statusUpdated(Integer count) {
        // Receiving a bus event means the stream service is running, so read tracking is turned
        // on.
        crostreamActive = true;

        if (count > 0) {
            Snackbar.make(getView(), "\u65b0\u7740 " + count + "\u4ef6", Snackbar.LENGTH_SHORT).show();
        }
        // While the user is touch scrolling, the reload waits for the idle handler.
        if (listViewScrolling) {
            listViewUpdatePending = true;
        } else {
            reloadAndRestore();
        }
    }

    @Override
    public void loadTimeline(final boolean refresh) {
        // When checkTokenExpire returns true this call stops, and its callback's finished re-runs
        // loadTimeline with the same refresh flag.
        showProgress();
        if (checkTokenExpire(new CheckTokenExpireCallback() {
            public void finished() {
                loadTimeline(refresh);
            }
        })) {
            return;
        }

        Callback<List<Status>> cb = new Callback<List<Status>>() {
            @Override
            public void success(List<Status> results, Response response) {
                // Results arriving while isActive is false are ignored.
                if (!isActive) return;

                if (results.size() > 0) {
                    int count = 0;
                    SharedPreferences.Editor edit = prefs.edit();

                    synchronized (TimelineFragment.this) {
                        int topPosition = -1;
                        int topPositionY = 0;
                        long topId = -1;


                        // 未読更新
                        if (listView.getAdapter() != null && listView.getAdapter().getCount() > 0) {
                            if (refresh) {
                                // On refresh the current top row becomes the last read id before
                                // new data replaces the list; rows at or below it are then dimmed.
                                lastReadStatusId = listView.getAdapter().getItemId(0);
                                edit.putLong("lastReadStatusId_" + timelineName, lastReadStatusId);
                            }

                            // Snapshot of the top row, used afterwards to keep the view in place
                            // when loading an older page.
                            if (dirTopBottom) {
                                topPosition = listView.getFirstVisiblePosition();
                                topId = listView.getAdapter().getItemId(topPosition);
                                try {
                                    topPositionY = listView.getChildAt(0).getTop();
                                } catch (Exception e) {
                                }
                            }
                        }

                        // The last result's id becomes the cursor for the next older page and is
                        // persisted with the last read id.
                        nextMaxId = results.get(results.size() - 1).getId();
                        edit.putLong("nextMaxId_" + timelineName, nextMaxId);
                        edit.commit();

                        // A refresh empties the store first, so it then holds only the newest page
                        // and pages loaded after it.
                        if (refresh) {
                            realm.beginTransaction();
                            RealmResults<Status> r = realm.allObjects(Status.class);
                            if (r.size() > 0) r.clear();
                            realm.commitTransaction();
                        }

                        // Statuses are saved in batches of ten, each with its entities extracted
                        // and then written in one transaction: 25 results give (25 + 9) / 10 = 3
                        // batches of 10, 10 and 5.
                        final int N = 10;
                        for (int i = 0, e = (results.size() + N - 1) / N; i < e; i++) {
                            // エンティティを抽出
                            for (int j = 0; j < N; j++) {
                                int k = i * N + j;
                                if (k < results.size()) {
                                    KloudiaApplication.extractEntites(results.get(k));
                                }
                            }
                            // DB登録
                            realm.beginTransaction();
                            // Statuses already in the store are updated instead of added a second
                            // time.
                            realm.copyToRealmOrUpdate(results.subList(i * N, Math.min((i + 1) * N, results.size())));
                            realm.commitTransaction();
                        }
                        reload();

                        // 最新に飛ぶ
                        boolean found = false;
                        // Counts the rows above the last read row, which is the number of new
                        // statuses; the bound skips the trailing null row. If the id is missing,
                        // count ends as the number of rows scanned.
                        for (int i = 0; i < listView.getCount() - 1; i++) {
                            if (lastReadStatusId == listView.getAdapter().getItemId(i)) {
                                found = true;
                                break;
                            }
                            count++;
                        }
                        // Top-to-bottom mode jumps to the top on refresh and keeps the old top row
                        // in place on paging; the other mode shows the last read row.
                        if (dirTopBottom) {
                            if (refresh) {
                                goTop();
                            } else {
                                if (topPosition >= 0) {
                                    // Same search as reloadAndRestore: the first row not newer
                                    // than the old top id, starting from its old index.
                                    for (int i = topPosition; i < listView.getCount(); i++) {
                                        if (topId >= listView.getAdapter().getItemId(i)) {
                                            listView.setSelectionFromTop(i, topPositionY);
                                            listView.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    tvPos.setText("" + listView.getFirstVisiblePosition());
                                                }
                                            });
                                            found = true;
                                            break;
                                        }
                                    }
                                }
                                if (!found) goBottom();
                            }
                        } else {
                            if (found) {
                                // Index count is the last read row, so it becomes the first
                                // visible row, with the new statuses above it.
                                listView.setSelection(count);
                                listView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        tvPos.setText("" + listView.getFirstVisiblePosition());
                                    }
                                });
                            } else {
                                goBottom();
                            }
                        }
                    }

                    // For the public timeline every successful load moves the read position to the
                    // newest row, when its id is above 0.
                    if (timelineType == TYPE_PUBLIC) {
                        // 既読位置更新
                        long id = listView.getAdapter().getItemId(0);
                        if (id > 0) {
                            edit.putLong("readPositionId_" + timelineName, id);
                            edit.commit();
                        }
                    }
                    // The user timeline loads silently and shows no new-count message. A list left
                    // on the back stack has no view, so it shows nothing either.
                    if (timelineType != TYPE_USER && getView() != null) {
                        // Reports the number of new statuses counted above, or that there are
                        // none.
                        Snackbar.make(getView(), count > 0 ? count + "\u4ef6\u306e\u65b0\u3057\u3044\u3055\u3055\u3084\u304d" : "\u65b0\u3057\u3044\u3055\u3055\u3084\u304d\u306f\u3042\u308a\u307e\u305b\u3093", Snackbar.LENGTH_LONG).show();
                    }
                } else if (getView() != null) {
                    // An empty page only shows a message; the store and the list are left
                    // unchanged.
                    Snackbar.make(getView(), "\u3055\u3055\u3084\u304d\u304c\u3042\u308a\u307e\u305b\u3093", Snackbar.LENGTH_LONG).show();
                }
                hideProgress();
            }

            @Override
            public void failure(RetrofitError error) {
                if (!isActive) return;

                Log.d("!!failure:" + error.toString());
                if (getView() != null) Snackbar.make(getView(), error.getMessage(), Snackbar.LENGTH_LONG).show();
                hideProgress();
            }
        };

        switch (timelineType) {
            case TYPE_PUBLIC:
            default:
                // A refresh sends no max id and gets the newest statuses; otherwise nextMaxId
                // continues from the oldest loaded status.
                getApi().public_timeline(true, true, null, refresh ? null : nextMaxId, countPerPage, null, cb);
                break;
            case TYPE_HOME:
                getApi().home_timeline(true, true, null, refresh ? null : nextMaxId, countPerPage, null, cb);
                break;
            case TYPE_MENTIONS:
                getApi().mentions(true, true, null, refresh ? null : nextMaxId, countPerPage, null, cb);
                break;
            case TYPE_FAVORITES:
                getApi().favorites(true, true, null, refresh ? null : nextMaxId, countPerPage, null, cb);
                break;
            case TYPE_USER:
                getApi().user_timeline(null, userScreenName, true, true, null, refresh ? null : nextMaxId, countPerPage, null, cb);
                break;
        }
    }

    /**
     * Built once per fragment and reused for all marker requests.
     */
    private SasayakiMarkerApi getSapi() {
        if (this.sapi == null) {
            this.sapi = KloudiaApplication.createSasayakiRestClient();
        }
        return sapi;
    }

    /**
     * Adds the unread and marker strip and dims rows already read; reads this fragment's fields on
     * each call, so notifyDataSetChanged is enough to show their changes.
     */
    class TimelineStatusAdapter extends StatusAdapter {
        public TimelineStatusAdapter(Context context, int layoutResourceId, List<Status> list) {
            super(context, layoutResourceId, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final View view = super.getView(position, convertView, parent);
            int type = getItemViewType(position);
            // Only rows of view type 0 are decorated; other rows are returned as the base adapter
            // built them.
            if (type == 0) {
                Status status = items.get(position);

                // Recycled rows may carry the marker from a previous status, so it is reset here
                // before the rules below.
                View markerView = view.findViewById(R.id.textView9);
                // Rows are recycled, so the marker is hidden and given the layout's color first,
                // and shown again only when a rule below applies.
                markerView.setVisibility(View.GONE);
                markerView.setBackgroundColor(0xffff9800);
                if (crostreamActive && timelineType == TYPE_PUBLIC) {
                    // The read position is read from preferences for each row, so a redraw after
                    // scrolling shows the updated unread rows.
                    long readPositionId = prefs.getLong("readPositionId_" + timelineName, 0L);
                    if (status.getId() > readPositionId) {
                        markerView.setVisibility(View.VISIBLE);
                    }
                }
                // Checked after the unread rule, so the marker row keeps its own color even when
                // it is also unread.
                if (useSasayakiMarker && status.getId() == sasayakiMarkerId) {
                    markerView.setBackgroundColor(0xff4040ff);
                    markerView.setVisibility(View.VISIBLE);
                }

                // Rows at or below the last read id are drawn at 60% opacity.
                view.findViewById(R.id.card_view).setAlpha(status.getId() <= lastReadStatusId ? 0.6f : 1.0f);
            }
            return view;
        }
    }
}
