/*
 * Shows one user's profile and their relationship to the signed-in account, using a local Realm
 * file named "user_info" as a cache for both. showUserInfo reads the cached User for screenName,
 * or calls users_show to fetch and store it and then draws it again. It then hands off to
 * showFriendshipInfo, which works the same way with RelationInfo and friendships_show. The follow,
 * mute and block actions ask for confirmation and call the API. On success they call
 * refresh(true), which deletes the cached RelationInfo so the next draw fetches fresh data. The
 * Realm is opened in onCreate and closed in onDestroy, and drawing needs the view, so it starts in
 * onViewCreated.
 */
package com.velveto.kloudia;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velveto.kloudia.api.RelationInfo;
import com.velveto.kloudia.api.Relationship;
import com.velveto.kloudia.api.User;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.exceptions.RealmMigrationNeededException;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UserFragment extends BaseAPIFragment {
    /**
     * Key under which newInstance stores the screen name in the argument bundle and onCreate reads
     * it back.
     */
    private static final String ARG_SCREEN_NAME = "screen_name";

    /**
     * Name of the displayed user, read from the arguments in onCreate. It is the lookup key for
     * both cached tables and the target of every API call here; it stays null if no arguments were
     * set.
     */
    private String screenName;

    /**
     * Open only between onCreate and onDestroy. Every query, write and transaction in this
     * fragment goes through this instance.
     */
    private Realm realm = null;
    /**
     * Formats the account creation time in showUserInfo with the pattern set in onCreate.
     */
    private SimpleDateFormat sdf;

    /**
     * Passes the screen name through setArguments, so the value survives when the framework
     * recreates the fragment through the empty constructor.
     */
    public static UserFragment newInstance(String screen_name) {
        UserFragment fragment = new UserFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SCREEN_NAME, screen_name);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework needs a public no-argument constructor to recreate the fragment; state arrives
     * only through the arguments.
     */
    public UserFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, screenName keeps its default of null.
        if (getArguments() != null) {
            screenName = getArguments().getString(ARG_SCREEN_NAME);
        }

        // Both User and RelationInfo records share this single named Realm file at schema version
        // 1.
        RealmConfiguration config = new RealmConfiguration.Builder(getActivity())
                .name("user_info")
                .schemaVersion(1L)
                .build();
        // If the file on disk was written with a schema this configuration does not match, opening
        // throws RealmMigrationNeededException. The cache is then deleted and reopened empty
        // instead of migrated, so cached users and relations are simply fetched again.
        try {
            realm = Realm.getInstance(config);
        }catch(RealmMigrationNeededException e){
            Realm.deleteRealm(config);
            realm = Realm.getInstance(config);
        }

        // Single-letter y, M and d print the year in full and month and day without leading zeros;
        // HH is a 24-hour clock.
        sdf = new SimpleDateFormat("y/M/d HH:mm");
        sdf.setTimeZone(TimeZone.getDefault());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The field is set to null after closing, so any later use fails with a
        // NullPointerException instead of reaching a closed Realm.
        if ( realm != null ) {
            realm.close();
            realm = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_user, container, false);

        // Replaces whatever is in the container with id timeline by this user's timeline. The
        // back-stack entry is named after the screen name, so Back returns to this profile.
        Button b = (Button) view.findViewById(R.id.button6);
        b.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FragmentManager fm = getFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                // timeline of this user
                Fragment fragment = TimelineFragment.newInstance(TimelineFragment.TYPE_USER, screenName);

                transaction.replace(R.id.timeline, fragment);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.addToBackStack(screenName);
                transaction.commit();
            }
        });

        b = (Button) view.findViewById(R.id.button7);
        b.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // friends list
                openUserList(UserListFragment.TYPE_FRIEND, screenName);

            }
        });

        b = (Button) view.findViewById(R.id.button8);
        b.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // followers list
                openUserList(UserListFragment.TYPE_FOLLOWER, screenName);

            }
        });

        // The swipe spinner is stopped at once. refresh(false) drops both cached records, and the
        // reload shows its own progress through users_show.
        final SwipeRefreshLayout mSwipeRefresh = (SwipeRefreshLayout)view.findViewById(R.id.refresh);
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mSwipeRefresh.setRefreshing(false);
                refresh(false);
            }
        });

        mSwipeRefresh.setColorSchemeResources(R.color.accent_color);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Drawing starts here rather than in onCreateView because showUserInfo calls getView(),
        // which is null until onCreateView has returned.
        showUserInfo();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**
     * Cache-first drawing: if the User record exists it fills every profile view and then moves on
     * to the relationship. If the record is missing, users_show fetches it, and its success
     * callback calls this method again, which then finds the record.
     */
    private void showUserInfo() {

        User u = realm.where(User.class).equalTo("screen_name", screenName).findFirst();
        if ( u != null ) {
            View view = getView();

            ImageView imageView = (ImageView)view.findViewById(R.id.imageView);
            // Glide loads the cover and avatar without blocking and falls back to the error
            // drawables when a load fails.
            Glide.with(getActivity())
                    .load(u.getCover_image_url_https())
                    .error(R.drawable.thumb_ng)
                    .into(imageView);

            imageView = (ImageView)view.findViewById(R.id.imageView2);
            Glide.with(getActivity())
                    .load(u.getProfile_image_url_https())
                    .error(R.drawable.icon_ng)
                    .into(imageView);

            TextView tv = (TextView)view.findViewById(R.id.textView);
            tv.setText("@"+screenName);

            tv = (TextView)view.findViewById(R.id.textView2);
            tv.setText(u.getName());

            tv = (TextView)view.findViewById(R.id.textView3);
            // Joins description, location and URL, skipping null or empty parts. Each part after
            // the description is prefixed with a newline. For example, description "Hi", empty
            // location and URL "u" give "Hi\nu"; with only a location the text starts with "\n".
            StringBuilder sb = new StringBuilder();
            if ( u.getDescription() != null && u.getDescription().length() > 0 ) {
                sb.append(u.getDescription());
            }
            if ( u.getLocation() != null && u.getLocation().length() > 0 ) {
                sb.append("\n");
                sb.append(u.getLocation());
            }
            if ( u.getUrl() != null && u.getUrl().length() > 0 ) {
                sb.append("\n");
                sb.append(u.getUrl());
            }
            tv.setText(sb.toString());
            // Lets link spans in the combined text respond to taps instead of only showing.
            tv.setMovementMethod(LinkMovementMethod.getInstance());

            tv = (TextView)view.findViewById(R.id.textView5);
            tv.setText("お気に入り:"+u.getFavorites_count()+"\n"+sdf.format(u.getCreated_at()));

            imageView = (ImageView)view.findViewById(R.id.imageView3);
            // The icon with id imageView3 is shown only for protected accounts and removed from
            // layout otherwise.
            imageView.setVisibility(u.isProtected_() ? View.VISIBLE : View.GONE);

            // The three navigation buttons get labels that include the status, friend and follower
            // counts from the cached record.
            Button b = (Button)view.findViewById(R.id.button6);
            b.setText("ささやき\n"+u.getStatuses_count());

            b = (Button)view.findViewById(R.id.button7);
            b.setText("フォロー\n"+u.getFriends_count());

            b = (Button)view.findViewById(R.id.button8);
            b.setText("フォロワー\n"+u.getFollowers_count());

            // Relationship drawing is chained after the profile, so it only runs once a User
            // record exists.
            showFriendshipInfo();
        } else {
            users_show();
        }
    }

    /**
     * Every action button is disabled and the relation text cleared first. While the relation is
     * unknown or being fetched, nothing can act on old listeners; each branch below re-enables
     * only what applies.
     */
    private void showFriendshipInfo() {


        View view = getView();
        final Button fb = (Button)view.findViewById(R.id.button);
        fb.setEnabled(false);
        Button b = (Button)view.findViewById(R.id.button2);
        b.setEnabled(false);
        b = (Button)view.findViewById(R.id.button3);
        b.setEnabled(false);
        final Button mb = (Button)view.findViewById(R.id.button4);
        mb.setEnabled(false);
        final Button bb = (Button)view.findViewById(R.id.button5);
        bb.setEnabled(false);

        TextView tv = (TextView)view.findViewById(R.id.textView4);
        tv.setText("");

        // The profile belongs to the signed-in user when screenName equals the stored
        // "profile_screen_name" (empty string if unset). Then the follow button stays disabled
        // with a self label, reply and message stay disabled, and the mute and block buttons open
        // the lists of muted and blocked users instead.
        if ( screenName.compareTo(prefs.getString("profile_screen_name", ""))==0) {
            fb.setText("あなた");

            mb.setEnabled(true);
            mb.setText("ミュート中のユーザ");
            mb.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // muted users list
                    openUserList(UserListFragment.TYPE_MUTE, null);
                }
            });

            bb.setEnabled(true);
            bb.setText("ブロック中のユーザ");
            bb.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // blocked users list
                    openUserList(UserListFragment.TYPE_BLOCK, null);
                }
            });

        } else {

            // target is the target-side record stored by friendships_show. isFollowing drives the
            // status text and message button, isFollowed_by chooses follow or unfollow, and
            // isMuting and isBlocking were copied onto it from the source side.
            final RelationInfo target = realm.where(RelationInfo.class).equalTo("screen_name", screenName).findFirst();
            if(target != null) {

                StringBuilder sb = new StringBuilder();
                sb.append("フォローされてい");
                sb.append(target.isFollowing() ? "ます" : "ません");
                tv.setText(sb.toString());

                fb.setEnabled(true);
                fb.setText("フォロー" + (target.isFollowed_by() ? "解除" : "する"));
                fb.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The dialog text and the action are both chosen from the flag as it is
                        // when tapped. Only the positive button does anything.
                        ConfirmDialogFragment.show(getFragmentManager()
                                , "確認"
                                , "[@"+screenName+"]\nをフォロー"+(target.isFollowed_by() ? "解除" : "")+"しますか？"
                                , "はい"
                                , "いいえ"
                                , new ConfirmDialogFragment.OnClickListener() {

                                    @Override
                                    public void onPositiveButtonClicked() {

                                        if ( target.isFollowed_by() ) {
                                            friendships_destroy();
                                        } else {
                                            friendships_create();
                                        }
                                    }

                                    @Override
                                    public void onNegativeButtonClicked() {
                                    }
                                });

                    }
                });


                b = (Button)view.findViewById(R.id.button2);
                b.setEnabled(true);
                b.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // new post replying to the user
                        openPost(PostFragment.TYPE_STATUS, "@" + screenName+" ", 0);
                    }
                });

                b = (Button)view.findViewById(R.id.button3);
                // The message button is enabled only when target.isFollowing() is true; otherwise
                // it stays disabled from the reset above, though its listener is still attached.
                if(target.isFollowing()) b.setEnabled(true);
                b.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // direct message
                        openPost(PostFragment.TYPE_MAIL, screenName, 0);
                    }
                });

                // Mute and block labels and actions mirror the follow button: the current flag
                // picks between the create and destroy call.
                mb.setEnabled(true);
                mb.setText("ミュート" + (target.isMuting() ? "解除" : "する"));
                mb.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ConfirmDialogFragment.show(getFragmentManager()
                                , "確認"
                                , "[@" + screenName + "]\nをミュート" + (target.isMuting() ? "解除" : "") + "しますか？"
                                , "はい"
                                , "いいえ"
                                , new ConfirmDialogFragment.OnClickListener() {

                                    @Override
                                    public void onPositiveButtonClicked() {

                                        if (target.isMuting()) {
                                            mutes_destroy();
                                        } else {
                                            mutes_create();
                                        }
                                    }

                                    @Override
                                    public void onNegativeButtonClicked() {
                                    }
                                });

                    }
                });

                bb.setEnabled(true);
                bb.setText("ブロック" + (target.isBlocking() ? "解除" : "する"));
                bb.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ConfirmDialogFragment.show(getFragmentManager()
                                , "確認"
                                , "[@" + screenName + "]\nをブロック" + (target.isBlocking() ? "解除" : "") + "しますか？"
                                , "はい"
                                , "いいえ"
                                , new ConfirmDialogFragment.OnClickListener() {

                                    @Override
                                    public void onPositiveButtonClicked() {

                                        if (target.isBlocking()) {
                                            blocks_destroy();
                                        } else {
                                            blocks_create();
                                        }
                                    }

                                    @Override
                                    public void onNegativeButtonClicked() {
                                    }
                                });

                    }
                });

                // Ends progress started by an action method. The path is: action, then
                // refresh(true), then this method, then friendships_show, whose success comes back
                // here with the record cached.
                hideProgress();
            } else {
                // No cached relation: fetch it. Success stores the record and re-enters this
                // method, which then takes the branch above.
                friendships_show();
            }
        }

    }

    /**
     * Deletes the cached RelationInfo, and also the User unless friendshipOnly, inside one
     * transaction, then redraws. Because the records are gone, the show methods fall through to
     * the API. refresh(true) keeps the cached User, so the profile counts are not refetched.
     */
    private void refresh(boolean friendshipOnly) {
        realm.beginTransaction();
        if(!friendshipOnly) {
            User u = realm.where(User.class).equalTo("screen_name", screenName).findFirst();
            if (u != null) {
                u.removeFromRealm();
            }
        }
        RelationInfo target = realm.where(RelationInfo.class).equalTo("screen_name", screenName).findFirst();
        if(target != null) {
            target.removeFromRealm();
        }
        realm.commitTransaction();

        if(friendshipOnly ) {
            showFriendshipInfo();
        } else {
            showUserInfo();
        }
    }

    /**
     * Fetches the profile for screenName. If checkTokenExpire returns true, the request is not
     * sent here; the callback given to it calls this method again when it finishes. The same
     * pattern appears in every API method below.
     */
    private void users_show() {

        showProgress();

        if ( !checkTokenExpire(new CheckTokenExpireCallback() {
            @Override
            public void finished() {
                users_show();
            }
        }) ) {

            getApi().users_show(null, screenName, new Callback<User>() {
                @Override
                public void success(User user, Response response) {

                    // Results are applied only while isActive is set; otherwise the response is
                    // dropped and nothing touches the views or the Realm.
                    if ( isActive ) {
                        hideProgress();

                        realm.beginTransaction();
                        // copyToRealmOrUpdate replaces any record with the same primary key, so
                        // repeated fetches leave a single User per account.
                        realm.copyToRealmOrUpdate(user);
                        realm.commitTransaction();

                        showUserInfo();
                    }

                }

                @Override
                public void failure(RetrofitError error) {
                    if ( isActive ) {
                        hideProgress();
                        Snackbar.make(getView(), "ユーザ情報の取得に失敗", Snackbar.LENGTH_LONG).show();
                        // A failed profile fetch shows a message and pops the back stack, leaving
                        // this screen.
                        getFragmentManager().popBackStack();
                    }
                }
            });
        }
    }

    /**
     * Fetches the relationship between the stored signed-in screen name and screenName. Unlike the
     * other API methods, it does not call showProgress itself.
     */
    private void friendships_show() {

        if ( !checkTokenExpire(new CheckTokenExpireCallback() {
            @Override
            public void finished() {
                friendships_show();
            }
        }) ) {

            getApi().friendships_show(prefs.getString("profile_screen_name", ""), screenName, new Callback<Relationship>() {
                @Override
                public void success(Relationship relationship, Response response) {

                    if ( isActive ) {

                        // The view reads every flag from one record. Muting and blocking come on
                        // the source side, so they are copied onto the target record before it is
                        // stored.
                        RelationInfo src = relationship.getRelationship().getSource();
                        RelationInfo tg = relationship.getRelationship().getTarget();
                        tg.setMuting(src.isMuting());
                        tg.setBlocking(src.isBlocking());

                        realm.beginTransaction();
                        realm.copyToRealmOrUpdate(tg);
                        realm.commitTransaction();

                        // Redraws from the now-cached record; showFriendshipInfo then calls
                        // hideProgress.
                        showFriendshipInfo();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    if ( isActive ) {
                        hideProgress();
                        Snackbar.make(getView(), "ユーザ関係の取得に失敗", Snackbar.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    /**
     * Follows the user. On success it shows a message and calls refresh(true) to refetch the
     * relationship. On failure only progress is hidden, so the cached record and buttons keep
     * their previous state.
     */
    private void friendships_create() {

        showProgress();
        if ( !checkTokenExpire(new CheckTokenExpireCallback() {
            @Override
            public void finished() {
                friendships_create();
            }
        }) ) {

            getApi().friendships_create(screenName, new Callback<User>() {
                @Override
                public void success(User user, Response response) {

                    if ( isActive ) {
                        Snackbar.make(getView(), "フォローしました", Snackbar.LENGTH_LONG).show();
                        refresh(true);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    if ( isActive ) {
                        hideProgress();
                        Snackbar.make(getView(), "フォローに失敗", Snackbar.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    /**
     * Unfollows the user; success and failure are handled the same way as in friendships_create.
     */
    private void friendships_destroy() {

        showProgress();
        if ( !checkTokenExpire(new CheckTokenExpireCallback() {
            @Override
            public void finished() {
                friendships_destroy();
            }
        }) ) {
            getApi().friendships_destroy(screenName, new Callback<User>() {
                @Override
                public void success(User user, Response response) {

                    if ( isActive ) {
                        Snackbar.make(getView(), "フォロー解除しました", Snackbar.LENGTH_LONG).show();
                        refresh(true);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    if ( isActive ) {
                        hideProgress();
                        Snackbar.make(getView(), "フォロー解除に失敗", Snackbar.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    /**
     * Mutes the user; success triggers refresh(true) so the mute button label and action flip
     * after the refetch.
     */
    private void mutes_create() {

        showProgress();
        if ( !checkTokenExpire(new CheckTokenExpireCallback() {
            @Override
            public void finished() {
                mutes_create();
            }
        }) ) {
            getApi().mutes_create(screenName, new Callback<User>() {
                @Override
                public void success(User user, Response response) {

                    if(isActive) {
                        Snackbar.make(getView(), "ミュートしました", Snackbar.LENGTH_LONG).show();
                        refresh(true);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    if ( isActive ) {
                        hideProgress();
                        Snackbar.make(getView(), "ミュートに失敗", Snackbar.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    /**
     * Unmutes the user; follows the same progress, token check and refresh(true) sequence as
     * mutes_create.
     */
    private void mutes_destroy() {

        showProgress();
        if ( !checkTokenExpire(new CheckTokenExpireCallback() {
            @Override
            public void finished() {
                mutes_destroy();
            }
        }) ) {
            getApi().mutes_destroy(screenName, new Callback<User>() {
                @Override
                public void success(User user, Response response) {

                    if(isActive) {
                        Snackbar.make(getView(), "ミュート解除しました", Snackbar.LENGTH_LONG).show();
                        refresh(true);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    if ( isActive ) {
                        hideProgress();
                        Snackbar.make(getView(), "ミュート解除に失敗", Snackbar.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    /**
     * Blocks the user; after success the relationship is refetched through refresh(true) to update
     * every button.
     */
    private void blocks_create() {

        showProgress();
        if ( !checkTokenExpire(new CheckTokenExpireCallback() {
            @Override
            public void finished() {
                blocks_create();
            }
        }) ) {
            getApi().blocks_create(screenName, new Callback<User>() {
                @Override
                public void success(User user, Response response) {

                    if(isActive) {
                        Snackbar.make(getView(), "ブロックしました", Snackbar.LENGTH_LONG).show();
                        refresh(true);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    if ( isActive ) {
                        hideProgress();
                        Snackbar.make(getView(), "ブロックに失敗", Snackbar.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    /**
     * Unblocks the user; failure leaves the cached relationship and buttons unchanged, as in the
     * other action methods.
     */
    private void blocks_destroy() {

        showProgress();
        if ( !checkTokenExpire(new CheckTokenExpireCallback() {
            @Override
            public void finished() {
                blocks_destroy();
            }
        }) ) {
            getApi().blocks_destroy(screenName, new Callback<User>() {
                @Override
                public void success(User user, Response response) {

                    if(isActive) {
                        Snackbar.make(getView(), "ブロック解除しました", Snackbar.LENGTH_LONG).show();
                        refresh(true);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    if ( isActive ) {
                        hideProgress();
                        Snackbar.make(getView(), "ブロック解除に失敗", Snackbar.LENGTH_LONG).show();
                    }
                }
            });
        }
    }
}
