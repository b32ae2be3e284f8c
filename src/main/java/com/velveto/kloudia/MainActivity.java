/*
 * Runs sign-in and screen switching for the app. handleIntent routes each launch or new intent. A
 * kloudia: callback goes to exchangeCode, which trades the code for a token, saves it and fetches
 * the signed-in user before showing the public timeline. A missing token sends the user to the
 * browser to authorize, and a shared image opens the compose screen over a timeline. Every screen
 * goes through show(), which swaps the fragment in one container, and getApi() builds the API
 * client lazily.
 */
package com.velveto.kloudia;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.customtabs.CustomTabsIntent;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.velveto.kloudia.api.Auth;
import com.velveto.kloudia.api.CroudiaApi;
import com.velveto.kloudia.api.User;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The app's one activity: signs in, hosts every screen in the timeline container and reaches each
 * of them from its menu.
 */
public class MainActivity extends AppCompatActivity {
    /** Typeface of the status rows; null keeps the default. */
    public static Typeface tfStatus;

    /**
     * Built on first use by getApi(), so it keeps the endpoint that was set at that moment.
     */
    private CroudiaApi api;
    private SharedPreferences prefs;
    /**
     * Spinner shown and hidden around the sign-in requests.
     */
    private View progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        progress = findViewById(R.id.progress);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // On recreation the fragment manager restores the screens, so the intent is not handled
        // again; handling it would repeat a code exchange or stack another fragment.
        if (savedInstanceState == null) handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes getIntent() return this intent from now on.
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * The sign-in callback carries the code to exchange; without a saved token the authorize page
     * opens; an image shared to the app opens the compose screen; else the public timeline shows.
     */
    private void handleIntent(Intent intent) {
        Uri data = intent.getData();
        // Checked before the token so that the callback is handled while no token is saved yet.
        if (data != null && "kloudia".equals(data.getScheme())) {
            String code = data.getQueryParameter("code");
            if (code == null) {
                Snackbar.make(findViewById(R.id.timeline), "ログインできませんでした", Snackbar.LENGTH_LONG).show();
            } else {
                exchangeCode(code);
            }
        } else if (KloudiaApplication.token == null) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(KloudiaApplication.apiEndpoint()
                    + "/oauth/authorize?response_type=code&client_id=" + Utils.CONSUMER_KEY)));
        } else if (Intent.ACTION_SEND.equals(intent.getAction())) {
            Uri image = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            // Started by the share, the app shows the timeline under the compose screen.
            if (getSupportFragmentManager().findFragmentById(R.id.timeline) == null) {
                show(TimelineFragment.newInstance(TimelineFragment.TYPE_PUBLIC), null);
            }
            // Put on the back stack so Back returns to the timeline beneath.
            show(PostFragment.newInstance(PostFragment.TYPE_STATUS, null, 0, image), "post");
        } else {
            show(TimelineFragment.newInstance(TimelineFragment.TYPE_PUBLIC), null);
        }
    }

    private void exchangeCode(String code) {
        showProgress();
        // Retrofit delivers both callbacks on the main thread, so they touch views directly.
        getApi().token("authorization_code", Utils.CONSUMER_KEY, Utils.CONSUMER_SECRET, code, null, new Callback<Auth>() {
            @Override
            public void success(Auth auth, Response response) {
                if (auth.getError() != null) {
                    signInFailed(auth.getError());
                    return;
                }
                // Saved before verify_credentials because the client's interceptor reads the
                // static token at send time; otherwise that request would go out without the
                // header.
                KloudiaApplication.saveToken(prefs, auth);
                getApi().verify_credentials(new Callback<User>() {
                    @Override
                    public void success(User user, Response response) {
                        // The screen name saved here is what the profile menu item opens.
                        prefs.edit().putLong("profile_id", user.getId())
                                .putString("profile_screen_name", user.getScreen_name()).commit();
                        hideProgress();
                        show(TimelineFragment.newInstance(TimelineFragment.TYPE_PUBLIC), null);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        signInFailed(error.getMessage());
                    }
                });
            }

            @Override
            public void failure(RetrofitError error) {
                signInFailed(error.getMessage());
            }
        });
    }

    private void signInFailed(String message) {
        // Clearing the token in memory and in prefs sends the next handleIntent to the authorize
        // page.
        KloudiaApplication.token = null;
        prefs.edit().remove("access_token").commit();
        hideProgress();
        Snackbar.make(findViewById(R.id.timeline), "ログインできませんでした: " + message, Snackbar.LENGTH_LONG).show();
    }

    /** Replaces the timeline container; with a name, the change goes on the back stack. */
    private void show(Fragment f, String backStackName) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // replace drops whatever the container held; without a back-stack name, Back cannot undo
        // the change.
        ft.replace(R.id.timeline, f);
        if (backStackName != null) {
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            ft.addToBackStack(backStackName);
        }
        ft.commit();
    }

    public CroudiaApi getApi() {
        if (api == null) api = KloudiaApplication.createApiClient();
        return api;
    }

    public void showProgress() {
        progress.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        progress.setVisibility(View.GONE);
    }

    /**
     * Compose screen for a new status or a reply; the new-status menu item passes replyTo 0.
     */
    public void openPost(int type, String text, long replyTo) {
        show(PostFragment.newInstance(type, text, replyTo, null), "post");
    }

    /**
     * Profile screen of the given user, which Back leaves.
     */
    public void openUser(String screenName) {
        show(UserFragment.newInstance(screenName), "user");
    }

    public void lunchCustomTabs(String url) {
        new CustomTabsIntent.Builder().build().launchUrl(this, Uri.parse(url));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Each matched branch falls through to the final return true; other ids go to the
        // superclass.
        if (id == R.id.action_post) {
            openPost(PostFragment.TYPE_STATUS, null, 0);
        } else if (id == R.id.action_public) {
            show(TimelineFragment.newInstance(TimelineFragment.TYPE_PUBLIC), null);
        } else if (id == R.id.action_home) {
            show(TimelineFragment.newInstance(TimelineFragment.TYPE_HOME), null);
        } else if (id == R.id.action_mentions) {
            show(TimelineFragment.newInstance(TimelineFragment.TYPE_MENTIONS), null);
        } else if (id == R.id.action_favorites) {
            show(TimelineFragment.newInstance(TimelineFragment.TYPE_FAVORITES), null);
        } else if (id == R.id.action_secretmail) {
            show(SecretmailFragment.newInstance(), null);
        } else if (id == R.id.action_profile) {
            // Empty until a sign-in has stored the screen name.
            openUser(prefs.getString("profile_screen_name", ""));
        } else if (id == R.id.action_stream) {
            // Toggles the background stream by its static flag.
            if (CrostreamIntentService.isStarted(this)) CrostreamIntentService.stop(this);
            else CrostreamIntentService.start(this);
        } else if (id == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
