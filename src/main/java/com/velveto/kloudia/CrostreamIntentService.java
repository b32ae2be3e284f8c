/*
 * Polls the public timeline on the IntentService worker thread while a static flag stays set,
 * waiting thirty seconds between rounds. start() and stop() flip the flag and start or stop the
 * service, and onHandleIntent loops on that flag. poll() does one round: it refreshes the token if
 * due, asks for statuses newer than the highest stored id, fills their text entities and saves
 * them in one Realm transaction. It then posts the count on the main thread.
 */
package com.velveto.kloudia;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.velveto.kloudia.api.Auth;
import com.velveto.kloudia.api.CroudiaApi;
import com.velveto.kloudia.api.Status;

import java.util.List;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;

/**
 * The stream: while started, fetches the public timeline's new statuses in the background into the
 * "timeline_public" Realm and posts how many arrived on the bus.
 */
public class CrostreamIntentService extends IntentService {
    private static final long INTERVAL_MS = 30 * 1000;
    /**
     * Written by start() and stop() on the caller's thread and read by the worker's loop, hence
     * volatile.
     */
    private static volatile boolean started = false;

    public CrostreamIntentService() {
        super("CrostreamIntentService");
    }

    public static boolean isStarted(Context context) {
        return started;
    }

    public static void start(Context context) {
        // Set before the service starts, so the loop's first check finds it true.
        started = true;
        context.startService(new Intent(context, CrostreamIntentService.class));
    }

    public static void stop(Context context) {
        // The loop sees this only between rounds, after its current sleep ends.
        started = false;
        context.stopService(new Intent(context, CrostreamIntentService.class));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        while (started) {
            // Any exception from a round, such as a refused token refresh, is logged and the loop
            // goes on to the next round.
            try {
                poll(this);
            } catch (Exception e) {
                Log.d("!stream failure:" + e.getMessage());
            }
            // The wait follows the round, so rounds start thirty seconds plus the round's own
            // duration apart.
            SystemClock.sleep(INTERVAL_MS);
        }
    }

    /**
     * One round, blocking: refreshes an expired token, fetches what is newer than the newest
     * stored status, stores it and posts the count on the main thread. Returns the count.
     */
    static int poll(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        CroudiaApi api = KloudiaApplication.createApiClient();
        // A missing expiry reads as 0 and so forces a refresh.
        if (prefs.getLong("expires_in", 0) <= System.currentTimeMillis()) {
            Auth auth = api.token("refresh_token", Utils.CONSUMER_KEY, Utils.CONSUMER_SECRET, null, prefs.getString("refresh_token", "?"));
            if (auth.getError() != null) throw new IllegalStateException(auth.getError());
            KloudiaApplication.saveToken(prefs, auth);
        }
        int count = 100;
        try {
            count = Integer.parseInt(prefs.getString("timelineGetCount", "100"));
        } catch (Exception e) {
            // invalid setting: keep the default count
        }
        Realm realm = Realm.getInstance(new RealmConfiguration.Builder(context)
                .name("timeline_public.realm")
                .schemaVersion(1)
                .build());
        try {
            RealmResults<Status> stored = realm.allObjectsSorted(Status.class, "id", false);
            // Sorted by id descending, index 0 is the newest; an empty store gives null, so the
            // request carries no since id.
            Long sinceId = stored.size() > 0 ? stored.get(0).getId() : null;
            List<Status> statuses = api.public_timeline(true, true, sinceId, null, count, null);
            for (Status s : statuses) {
                KloudiaApplication.extractEntites(s);
            }
            realm.beginTransaction();
            realm.copyToRealmOrUpdate(statuses);
            realm.commitTransaction();
            final int n = statuses.size();
            // postBus must run on the main thread, while poll runs on the worker.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    KloudiaApplication.postBus(n);
                }
            });
            return n;
        } finally {
            realm.close();
        }
    }
}
