/*
 * Shows one list of users (muted, blocked, or the follows or followers of a screen name), cached
 * in a Realm named after the list and filled page by page from the API. onCreate picks the list
 * name, which keys both the Realm and the saved next-page cursor in prefs. onViewCreated shows the
 * cache through reload() and fetches the first page only when the cache is empty. loadTimeline
 * sends the request that matches listType; its callback saves the returned cursor, writes the
 * users into Realm, rebuilds the adapter via reload() and restores the scroll position. A null
 * entry at the end of the list is the load-next row, and tapping it fetches the next page.
 */
package com.velveto.kloudia;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velveto.kloudia.api.User;
import com.velveto.kloudia.api.Users;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UserListFragment extends BaseListAPIFragment {

    /**
     * Bundle keys for the list type and the screen name, written by newInstance and read back in
     * onCreate.
     */
    private static final String ARG_TYPE = "type";
    private static final String ARG_SCREEN_NAME = "user_screen_name";

    /**
     * List types; onCreate, onCreateView and loadTimeline all treat any other value as TYPE_MUTE.
     */
    public static final int TYPE_MUTE = 0;
    public static final int TYPE_BLOCK = 1;
    public static final int TYPE_FRIEND = 2;
    public static final int TYPE_FOLLOWER = 3;

    /**
     * Mute / Block の場合は、利用しない。
     */
    private String userScreenName;

    /**
     * Next-page cursor from the last response: -1 is the prefs default and the value sent on
     * refresh, and 0 means there is no further page, so reload() drops the load-next row and
     * loadTimeline(false) stops.
     */
    private long cursor;
    private int listType;
    /**
     * Suffix of both the prefs key and the Realm name; for example TYPE_FRIEND with screen name
     * abc gives friend_abc, so the cursor is saved under users_friend_abc_next and the users are
     * cached in users_friend_abc.
     */
    private String listName;

    /**
     * Pass the screen name for TYPE_FRIEND and TYPE_FOLLOWER; the mute and block lists do not read
     * it.
     */
    public static UserListFragment newInstance(int type, String screenName) {
        UserListFragment fragment = new UserListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        args.putString(ARG_SCREEN_NAME, screenName);
        fragment.setArguments(args);
        return fragment;
    }

    public UserListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, or with an unknown type, the list falls back to the mute list.
        listType = TYPE_MUTE;
        if (getArguments() != null) {
            listType = getArguments().getInt(ARG_TYPE, TYPE_MUTE);
            userScreenName = getArguments().getString(ARG_SCREEN_NAME);
        }

        switch (listType) {
            case TYPE_BLOCK:
                listName = "block";
                break;
            case TYPE_FRIEND:
                listName = "friend_" + userScreenName;
                break;
            case TYPE_FOLLOWER:
                listName = "follower_" + userScreenName;
                break;
            case TYPE_MUTE:
            default:
                listName = "mute";
                break;
        }

        // The cursor is restored here so that reload() in onViewCreated can decide on the
        // load-next row without a network call.
        cursor = prefs.getLong("users_" + listName + "_next", -1);
        initRealm("users_" + listName);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        // refresh
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is cleared at once; loadTimeline shows its own progress
                // through showProgress.
                mSwipeRefresh.setRefreshing(false);
                // A refresh resets the cursor to -1 and replaces the whole cache with the first
                // page.
                loadTimeline(true);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // A null item is the load-next row, which fetches the page after the saved cursor.
                final User item = (User) listView.getItemAtPosition(position);
                if (item != null)
                    openUser(item.getScreen_name());
                else {
                    loadTimeline(false);
                }
            }
        });

        String t;
        switch (listType) {
            case TYPE_MUTE:
            default:
                t = "ミュート中のユーザ";
                break;
            case TYPE_BLOCK:
                t = "ブロック中のユーザ";
                break;
            case TYPE_FRIEND:
                t = "@" + userScreenName +"のフォロー";
                break;
            case TYPE_FOLLOWER:
                t = "@" + userScreenName +"のフォロワー";
                break;
        }
        tvTitle.setText(t);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // reload() returns false only when the Realm holds no users, so a list reopened later
        // shows its cache until the user refreshes or taps the load-next row.
        if (!reload()) {
            loadTimeline(true);
        }
    }

    protected boolean reload() {
        // Load
        RealmResults<User> result = realm.allObjects(User.class);

        // An empty cache still gets an adapter whose only entry is the load-next row, so the user
        // has something to tap to retry.
        if (result == null || result.size() == 0) {
            List<User> items = new ArrayList<>();
            items.add(null);
            listView.setAdapter(new UserListFragment.UserListAdapter(getActivity(), R.layout.item_status, items));
            return false;
        } else {
            List<User> items = new ArrayList<>(result);
            // The load-next row follows the cached users unless the saved cursor is 0.
            if (cursor != 0) items.add(null);
            listView.setAdapter(new UserListFragment.UserListAdapter(getActivity(), R.layout.item_status, items));
            return true;
        }
    }

    protected void loadTimeline(final boolean refresh) {

        // Paging on with cursor 0 would ask past the last page, so only a Snackbar is shown.
        if (!refresh && cursor == 0) {
            Snackbar.make(getView(), "データがありません", Snackbar.LENGTH_LONG).show();
            return;
        }

        showProgress();
        // When checkTokenExpire returns true, this pass ends without a request, and its finished()
        // callback runs loadTimeline again with the same refresh flag.
        if (checkTokenExpire(new CheckTokenExpireCallback() {
            @Override
            public void finished() {
                loadTimeline(refresh);
            }
        })) return;

        Callback<Users> cb = new Callback<Users>() {
            @Override
            public void success(Users users, Response response) {
                // A response that arrives once the fragment is no longer active is dropped, and
                // neither cursor nor cache is changed.
                if (!isActive) return;

                // The next cursor is saved even when the page is empty, so the load-next row and
                // later launches use it.
                cursor = users.getNext_cursor();
                // Save
                SharedPreferences.Editor editor = prefs.edit();
                editor.putLong("users_" + listName + "_next", cursor);
                // commit() writes the preferences synchronously, before the cache is touched.
                editor.commit();

                List<User> data = users.getUsers();
                boolean hasLoadData = data != null && data.size() > 0;

                if (hasLoadData) {
                    int position = -1;
                    long itemId = -1;
                    int topOffset = 0;

                    // A refresh empties the cache in its own transaction before the new page is
                    // written, so only the first page remains.
                    if (refresh) {
                        // Clear
                        realm.beginTransaction();
                        realm.allObjects(User.class).clear();
                        realm.commitTransaction();
                    } else {
                        // 先頭ポジション
                        if (listView.getAdapter() != null && listView.getAdapter().getCount() > 0) {
                            // For a next-page load, the first visible row, its item id and its
                            // pixel offset are recorded so the view can be put back after the
                            // adapter is replaced.
                            position = listView.getFirstVisiblePosition();
                            itemId = listView.getAdapter().getItemId(position);
                            // getChildAt(0) can be null when no row is laid out; the offset then
                            // stays 0.
                            try {
                                topOffset = listView.getChildAt(0).getTop();
                            } catch (Exception e) {
                            }
                        }
                    }

                    // Users are written in transactions of up to 10; 25 users give pageCount (25 +
                    // 9) / 10 = 3 batches covering 0–10, 10–20 and 20–25. copyToRealmOrUpdate
                    // updates users already cached instead of adding them twice.
                    int pageSize = 10;
                    int pageCount = (data.size() + pageSize - 1) / pageSize;
                    for (int i = 0; i < pageCount; i++) {
                        realm.beginTransaction();
                        realm.copyToRealmOrUpdate(data.subList(i * pageSize, Math.min((i + 1) * pageSize, data.size())));
                        realm.commitTransaction();
                    }
                    // reload() builds a new adapter from the Realm, and the new cursor decides
                    // whether it has a load-next row.
                    reload();
                    // スクロール位置復元
                    if (position >= 0) {
                        // Scanning from the old position, the first row whose id is not greater
                        // than the saved id is selected at the old offset; the load-next row
                        // reports id 0.
                        for (int i = position; i < listView.getCount(); i++) {
                            if (itemId >= listView.getAdapter().getItemId(i)) {
                                listView.setSelectionFromTop(i, topOffset);
                                break;
                            }
                        }
                    }
                } else if (getView() != null) {
                    // A list left on the back stack has no view and shows nothing.
                    Snackbar.make(getView(), "データがありません", Snackbar.LENGTH_LONG).show();
                }
                hideProgress();
            }

            @Override
            public void failure(RetrofitError error) {
                if (isActive) {
                    Log.d("!failure:" + error.getLocalizedMessage());
                    if (getView() != null) Snackbar.make(UserListFragment.this.getView(), error.getMessage(), Snackbar.LENGTH_LONG).show();
                    hideProgress();
                }
            }
        };

        // The first page is requested with -1; the callback then overwrites the cursor with
        // next_cursor.
        if (refresh) cursor = -1;

        // trim_user is true for every list; friends and followers are looked up by screen name
        // alone, with user_id null.
        switch (listType) {
            case TYPE_BLOCK:
                getApi().blocks_list(cursor, true, cb);
                break;
            case TYPE_FRIEND:
                getApi().friends_list(null, userScreenName, cursor, true, cb);
                break;
            case TYPE_FOLLOWER:
                getApi().followers_list(null, userScreenName, cursor, true, cb);
                break;
            case TYPE_MUTE:
            default:
                getApi().mutes_list(cursor, true, cb);
                break;
        }
    }


    /**
     * Adapter over cached users plus a null load-next entry; items is the same list handed to
     * ArrayAdapter, so both see the same entries.
     */
    class UserListAdapter extends ArrayAdapter<User> {
        private List<User> items;
        // レイアウトの指定
        private int rowLayoutResourceId;
        protected LayoutInflater inflater;

        public UserListAdapter(Context context, int rowLayoutResourceId,
                               List<User> objects) {
            super(context, rowLayoutResourceId, objects);
            this.items = objects;
            this.inflater = (LayoutInflater)context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.rowLayoutResourceId = rowLayoutResourceId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;

            int itemType = getItemViewType(position);

            // Because getViewTypeCount reports 2, ListView passes back only a view of the same
            // type, so a layout is inflated only when none is supplied.
            if (v == null) {
                if (itemType == 0) {
                    v = inflater.inflate(rowLayoutResourceId, null);
                } else {
                    // The load-next row is only inflated and needs no data bound to it.
                    v = inflater.inflate(R.layout.item_load_next, null);
                }
            }
            if (itemType == 0) { // ユーザの表示
                final User user = items.get(position);

                TextView t1 = (TextView) v.findViewById(R.id.textView);
                TextView t2 = (TextView) v.findViewById(R.id.textView2);
                TextView t3 = (TextView) v.findViewById(R.id.textView3);
                TextView t4 = (TextView) v.findViewById(R.id.textView4);
                TextView t5 = (TextView) v.findViewById(R.id.textView5);
                TextView t6 = (TextView) v.findViewById(R.id.textView6);

                t1.setText(user.getName());
                t2.setText("@" + user.getScreen_name());
                // The row layout has views that a user row does not fill; those are hidden here on
                // every bind.
                t3.setVisibility(View.GONE);
                t4.setText(user.getDescription());
                t4.setTextAppearance(getContext(),android.R.style.TextAppearance_Small);
                t4.setMaxLines(2);
                t5.setVisibility(View.GONE);
                t6.setVisibility(View.GONE);

                ImageView ic = (ImageView) v.findViewById(R.id.imageView);
                // Glide loads the profile image into the reused ImageView and shows icon_ng if
                // loading fails.
                Glide.with(getContext()).load(user.getProfile_image_url_https()).error(R.drawable.icon_ng).into(ic);

                ImageView ic2 = (ImageView) v.findViewById(R.id.imageView2);
                ic2.setVisibility(View.GONE);

                TextView t7 = (TextView) v.findViewById(R.id.textView7);
                ImageView imageView3 = (ImageView) v.findViewById(R.id.imageView3);
                t7.setVisibility(View.GONE);
                imageView3.setVisibility(View.GONE);
            }

            return v;
        }

        @Override
        public long getItemId(int position) {
            // The load-next row has id 0, which the scroll restore in loadTimeline compares
            // against.
            return items.get(position) != null ? items.get(position).getId() : 0;
        }

        @Override
        public int getViewTypeCount() {
            return 2; // 通常アイテムと,>NEXTアイテム
        }

        @Override
        public int getItemViewType(int position) {
            // The null entry is the load-next row: reload() appends it only while cursor is not 0,
            // or as the only entry of an empty list.
            return items.get(position) == null ? 1 : 0;
        }
    }
}
