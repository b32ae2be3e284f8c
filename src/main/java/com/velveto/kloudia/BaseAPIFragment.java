/*
 * Gives API-backed fragments a shared base: preferences loaded at creation, an isActive flag that
 * async callbacks check, OAuth token refresh before requests, and helpers that hand progress
 * display and navigation to the hosting MainActivity or swap fragments into the timeline
 * container. Subclasses call checkTokenExpire before each request. When it returns true, a refresh
 * is in flight and the request should be retried from the callback. When it returns false, the
 * stored token can be used right away.
 */
package com.velveto.kloudia;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.velveto.kloudia.api.Auth;
import com.velveto.kloudia.api.CroudiaApi;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class BaseAPIFragment extends Fragment {

    protected SharedPreferences prefs;

    /**
     * Set true in onCreate and false in onDestroy; Retrofit callbacks check it so a response that
     * arrives after the fragment is destroyed is dropped instead of touching prefs or views.
     */
    protected boolean isActive = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        isActive = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isActive =false;

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The progress indicator belongs to the activity, so it is hidden here in case a request
        // started by this fragment is still running when the fragment detaches.
        hideProgress();
    }


    interface CheckTokenExpireCallback {
        void finished();
    }

    protected boolean checkTokenExpire(final CheckTokenExpireCallback callback) {
        // The "expires_in" preference holds an absolute deadline in epoch milliseconds, not a
        // duration; a missing value reads as 0, so a token that was never stored always counts as
        // expired.
        final boolean isExpire = (prefs.getLong("expires_in", 0) <= System.currentTimeMillis());
        if (isExpire) {
            KloudiaApplication.token = null;

            // Returns true at once while the refresh runs asynchronously; the callback fires only
            // after the new tokens are saved, and never on an error or failure, where a message is
            // shown and progress is hidden instead.
            getApi().token("refresh_token", "YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET", null, prefs.getString("refresh_token", "?"), new Callback<Auth>() {
                @Override
                public void success(Auth auth, Response response) {
                    if (BaseAPIFragment.this.isActive) {
                        if (auth.getError() == null) {
                            KloudiaApplication.token = auth.getAccess_token();
                            SharedPreferences.Editor e = prefs.edit();
                            e.putString("access_token", KloudiaApplication.token);
                            e.putString("refresh_token", auth.getRefresh_token());
                            // Converts the server's lifetime in seconds into a deadline: for
                            // expires_in 3600 the stored value is now plus 3,600,000 ms.
                            e.putLong("expires_in", System.currentTimeMillis() + auth.getExpires_in() * 1000);
                            e.commit();
                            if (callback != null) callback.finished();
                        } else {
                            // A fragment left on the back stack is still active but has no view.
                            if (getView() != null) Snackbar.make(getView(), auth.getError(), Snackbar.LENGTH_LONG).show();
                            hideProgress();
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    if (BaseAPIFragment.this.isActive) {
                        Log.d("!!failure:" + error.toString());
                        if (getView() != null) Snackbar.make(getView(), error.getMessage(), Snackbar.LENGTH_LONG).show();
                        hideProgress();
                    }
                }
            });
        }
        return isExpire;
    }


    protected CroudiaApi getApi() {
        // Every helper here casts to MainActivity, so these fragments must be hosted by that
        // activity, and getActivity() must be non-null when they run.
        return ((MainActivity)getActivity()).getApi();
    }


    protected void showProgress() {
        ((MainActivity)getActivity()).showProgress();
    }

    protected void hideProgress() {
        ((MainActivity)getActivity()).hideProgress();
    }

    protected void openPost(int type, String text, long replyTo) {
        ((MainActivity)getActivity()).openPost(type, text, replyTo);
    }

    protected void openUser(String screen_name) {
        ((MainActivity)getActivity()).openUser(screen_name);
    }

    protected void openUserList(int mode, String screen_name ) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment f = UserListFragment.newInstance(mode, screen_name);
        // Replacing the timeline container and adding the transaction to the back stack lets Back
        // restore the previous fragment; openPreview follows the same pattern.
        fragmentTransaction.replace(R.id.timeline, f);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.addToBackStack("user_list");
        fragmentTransaction.commit();
    }

    protected void openPreview(String imgURL) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment f = PreviewFragment.newInstance(imgURL);
        fragmentTransaction.replace(R.id.timeline, f);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.addToBackStack("preview");
        fragmentTransaction.commit();
    }

}
