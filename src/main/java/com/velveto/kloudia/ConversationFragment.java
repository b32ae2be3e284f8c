/*
 * Shows the reply thread around one status, read from the "timeline_public" Realm cache. reload
 * builds a fresh list from top to bottom: first the replies found by following
 * in_reply_to_status_id links forward from the target, then the target itself, then its ancestors
 * reached by following parent ids. Ancestors missing from the cache are fetched through the API,
 * saved to Realm and then read again. Progress stays shown until the chain reaches a status whose
 * parent id is 0 or less, or until a request fails. The adapter marks the target row so it stands
 * out within the thread.
 */
package com.velveto.kloudia;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velveto.kloudia.api.Status;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ConversationFragment extends BaseStatusListAPIFragment {

    private static final String ARG_STATUS_ID = "status_id";
    private long statusId;


    public static ConversationFragment newInstance(long statusId) {
        ConversationFragment fragment = new ConversationFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_STATUS_ID, statusId);
        fragment.setArguments(args);
        return fragment;
    }


    public ConversationFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            statusId = getArguments().getLong(ARG_STATUS_ID);
        }
        // Statuses fetched by show are saved into this same file, so later reloads find them in
        // the cache.
        initRealm("timeline_public");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        tvTitle.setText("会話");
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The thread loads as soon as the views exist, because reload needs listView and the title
        // that onCreateView sets up.
        reload();
    }

    @Override
    protected void loadTimeline(boolean isDropDown) {
        // Any load request, whatever its direction, rebuilds the whole thread.
        reload();
    }

    @Override
    protected boolean reload() {

        showProgress();
            List<Status> list = new ArrayList<>();
            // A new adapter on each call means a repeated reload starts from an empty list instead
            // of appending duplicate rows.
            listView.setAdapter(new ConversationStatusAdapter(getActivity(), R.layout.item_status, list));
            // prepend the cached replies to this status, newest reply first
            long id = statusId;
            while (id>0) {
                // findFirst follows only one reply per status; for example, with target 10, reply
                // 11 to 10 and reply 12 to 11, the rows become 12 then 11, and 10 is appended
                // after them.
                Status status = realm.where(Status.class).equalTo("in_reply_to_status_id", id).findFirst();
                if(status!=null) {
                    StatusAdapter adapter = (StatusAdapter) listView.getAdapter();
                    adapter.insert(status, 0);
                    adapter.notifyDataSetChanged();
                    id = status.getId();
                } else id = 0;
            }

            appendStatus(statusId);

        return true;
    }


    // appends the status and then its parents, fetching missing ones from the API
    private void appendStatus(long id) {
        Status status = realm.where(Status.class).equalTo("id", id).findFirst();
        if(status!=null) {
            StatusAdapter adapter = (StatusAdapter)listView.getAdapter();
            adapter.add(status);
            adapter.notifyDataSetChanged();
            long parentId = status.getIn_reply_to_status_id();
            // Recursion walks up toward the root; a parent id of 0 or less ends the chain and
            // hides progress.
            if(parentId>0) appendStatus(parentId);
            else hideProgress();
        } else {
            // A status absent from the cache is fetched; show calls appendStatus again after
            // storing it, and the walk continues from there.
            show(id);
        }
    }

    private void show(final long id) {
        // When the token had expired, the refresh callback runs show again with the same id;
        // otherwise the request goes out now.
        if( !checkTokenExpire(new CheckTokenExpireCallback() {
            @Override
            public void finished() {
                show(id);
            }
        })) {
            getApi().show(id, true, true, new Callback<Status>() {
                @Override
                public void success(Status status, Response response) {
                    if (isActive) {
                        KloudiaApplication.extractEntites(status);

                        // The write needs its own transaction; copyToRealmOrUpdate replaces an
                        // existing row with the same primary key, so fetching the same status
                        // again does not duplicate it.
                        realm.beginTransaction();
                        realm.copyToRealmOrUpdate(status);
                        realm.commitTransaction();

                        appendStatus(id);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    if (isActive) {
                        Snackbar.make(getView(), "失敗:" + error.getLocalizedMessage(), Snackbar.LENGTH_LONG).show();
                        hideProgress();
                    }
                }
            });
        }
    }


    class ConversationStatusAdapter extends StatusAdapter {

        public ConversationStatusAdapter(Context context, int rowLayoutResourceId, List<Status> items) {
            super(context, rowLayoutResourceId, items);
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = super.getView(position, convertView, parent);

            int type = getItemViewType(position);
            // Only view type 0 rows get the marker; its visibility is set on every call because
            // recycled rows may still carry the marker from an earlier position.
            if(type==0) {
                Status status = items.get(position);

                View tv = v.findViewById(R.id.textView9);
                if (status.getId() == statusId) tv.setBackgroundColor(Color.GREEN);
                tv.setVisibility(status.getId() == statusId ? View.VISIBLE : View.GONE);
            }
            return v;
        }
    }

}
