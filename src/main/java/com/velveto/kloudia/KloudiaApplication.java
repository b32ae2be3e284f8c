package com.velveto.kloudia;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.otto.Bus;
import com.velveto.kloudia.api.Auth;
import com.velveto.kloudia.api.CroudiaApi;
import com.velveto.kloudia.api.Entity;
import com.velveto.kloudia.api.SasayakiMarkerApi;
import com.velveto.kloudia.api.Status;
import com.velveto.kloudia.api.UrlShortenerApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.realm.RealmList;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

/**
 * Holds the signed-in token, the event bus and the REST clients. The servers' addresses are
 * settings of the default SharedPreferences: "apiEndpoint", "sasayakiEndpoint" and
 * "shortenerEndpoint".
 */
public class KloudiaApplication extends Application {
    /** The API's date format, as in "Tue, 03 Feb 2015 12:34:56 +0900". */
    public static final String DATE_FORMAT = "EEE, dd MMM yyyy HH:mm:ss Z";

    private static final Pattern URL = Pattern.compile("https?://[\\w/:%#$&?()~.=+\\-@!,;*']+");
    private static final Pattern HASHTAG = Pattern.compile("#([\\p{L}\\p{N}_]+)");
    private static final Pattern USER = Pattern.compile("@(\\w+)");

    public static String token;

    private static KloudiaApplication instance;
    private static final Bus bus = new Bus();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Utils.init(this);
        token = getPrefs().getString("access_token", null);
    }

    private static SharedPreferences getPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(instance);
    }

    public static void registerBus(Object subscriber) {
        bus.register(subscriber);
    }

    public static void unregisterBus(Object subscriber) {
        bus.unregister(subscriber);
    }

    /** Must be called on the main thread. */
    public static void postBus(Object event) {
        bus.post(event);
    }

    /** Saves a token answer as BaseAPIFragment.checkTokenExpire does. */
    public static void saveToken(SharedPreferences prefs, Auth auth) {
        token = auth.getAccess_token();
        prefs.edit().putString("access_token", token)
                .putString("refresh_token", auth.getRefresh_token())
                .putLong("expires_in", System.currentTimeMillis() + auth.getExpires_in() * 1000)
                .commit();
    }

    private static RestAdapter.Builder restAdapter(String endpoint) {
        Gson gson = new GsonBuilder().setDateFormat(DATE_FORMAT).create();
        return new RestAdapter.Builder()
                .setEndpoint(endpoint)
                .setClient(Utils.getOkClient())
                .setConverter(new GsonConverter(gson));
    }

    /** The API's address, which also serves the sign-in's authorize page. */
    public static String apiEndpoint() {
        return getPrefs().getString("apiEndpoint", "https://api.croudia.com");
    }

    /** The API client; each request carries the token current at the time it is sent. */
    public static CroudiaApi createApiClient() {
        return restAdapter(apiEndpoint())
                .setRequestInterceptor(new RequestInterceptor() {
                    @Override
                    public void intercept(RequestFacade request) {
                        if (token != null) request.addHeader("Authorization", "Bearer " + token);
                    }
                })
                .build().create(CroudiaApi.class);
    }

    /** The marker service has no known public address, so it must be set. */
    public static SasayakiMarkerApi createSasayakiRestClient() {
        return restAdapter(getPrefs().getString("sasayakiEndpoint", "https://sasayaki-marker.invalid"))
                .build().create(SasayakiMarkerApi.class);
    }

    public static UrlShortenerApi createShortenerRestClient() {
        return restAdapter(getPrefs().getString("shortenerEndpoint", "https://www.googleapis.com/urlshortener/v1"))
                .build().create(UrlShortenerApi.class);
    }

    /**
     * Fills the status's entity list from its own text, in text order: URLs (type 0), then the
     * hashtags (type 1, without '#') and @names (type 2, without '@') that lie outside the URLs.
     * Offsets count UTF-16 units of that text, the '#' and '@' included.
     */
    public static void extractEntites(Status status) {
        String text = status.getText() == null ? "" : status.getText();
        List<Entity> found = new ArrayList<>();
        addMatches(found, URL.matcher(text), 0, 0);
        int urls = found.size();
        addMatches(found, HASHTAG.matcher(text), 1, urls);
        addMatches(found, USER.matcher(text), 2, urls);
        Collections.sort(found, new Comparator<Entity>() {
            @Override
            public int compare(Entity a, Entity b) {
                return a.getStart() - b.getStart();
            }
        });
        RealmList<Entity> list = new RealmList<>();
        list.addAll(found);
        status.setEntity(list);
    }

    private static void addMatches(List<Entity> found, Matcher m, int type, int urls) {
        next:
        while (m.find()) {
            for (int i = 0; i < urls; i++) {
                if (m.start() < found.get(i).getEnd() && m.end() > found.get(i).getStart()) continue next;
            }
            Entity e = new Entity();
            e.setType(type);
            e.setValue(type == 0 ? m.group() : m.group(1));
            e.setStart(m.start());
            e.setEnd(m.end());
            found.add(e);
        }
    }
}
