/*
 * Maps the Media model onto a table with one string column that holds a media URL. validateTable
 * checks that column and records its position. The accessors then use that position on the current
 * row, after checking that the realm is still valid. EntitiesRealmProxy creates this table before
 * linking to it, and it hands nested media JSON and unmanaged copies to the builders here. Every
 * builder creates a new row.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.velveto.kloudia.api.Media;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnType;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Proxy that backs a Media with one row of "class_Media".
 */
public class MediaRealmProxy extends Media implements RealmObjectProxy {

    /**
     * Column positions in class_Media, filled by validateTable and shared by all instances.
     */
    private static long INDEX_MEDIA_URL_HTTPS;
    private static Map<String, Long> columnIndices;
    private static final List<String> FIELD_NAMES;

    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("media_url_https");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    @Override
    public String getMedia_url_https() {
        // Fails early if the realm is no longer valid, before touching the row.
        realm.checkIfValid();
        return row.getString(INDEX_MEDIA_URL_HTTPS);
    }

    @Override
    public void setMedia_url_https(String value) {
        realm.checkIfValid();
        row.setString(INDEX_MEDIA_URL_HTTPS, value);
    }

    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_Media")) {
            Table table = transaction.getTable("class_Media");
            // The single string column has no index and no primary key, so the same URL may occupy
            // several rows.
            table.addColumn(ColumnType.STRING, "media_url_https");
            return table;
        }
        // An existing table is returned without checking its columns.
        return transaction.getTable("class_Media");
    }

    public static void validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_Media")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The Media class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_Media");
        // Exactly one column is expected, and any other count is reported as needing a migration.
        if (table.getColumnCount() != 1) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 1 but was " + table.getColumnCount());
        }
        Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
        for (long i = 0; i < 1; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        columnIndices = new HashMap<String, Long>();
        for (String fieldName : FIELD_NAMES) {
            long index = table.getColumnIndex(fieldName);
            if (index == -1) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Field '" + fieldName + "' not found for type Media");
            }
            columnIndices.put(fieldName, index);
        }
        // The position is looked up by name after every field name has been confirmed present.
        INDEX_MEDIA_URL_HTTPS = table.getColumnIndex("media_url_https");

        if (columnTypes.get("media_url_https") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'media_url_https'");
        }
    }

    public static Media createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // The row exists before the JSON is read, and this method does not remove it on error.
        Media obj = realm.createObject(Media.class);
        // An absent key leaves the URL unset, while an explicit null stores an empty string in its
        // place.
        if (json.has("media_url_https")) {
            if (json.isNull("media_url_https")) {
                obj.setMedia_url_https("");
            } else {
                obj.setMedia_url_https((String) json.getString("media_url_https"));
            }
        }
        return obj;
    }

    public static Media createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        Media obj = realm.createObject(Media.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("media_url_https")) {
                // The null token is consumed so the reader stays aligned, then an empty string is
                // stored.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setMedia_url_https("");
                } else {
                    obj.setMedia_url_https((String) reader.nextString());
                }
            } else {
                // Unknown keys are skipped whole, nested values included.
                reader.skipValue();
            }
        }
        reader.endObject();
        return obj;
    }

    public static Media copyOrUpdate(Realm realm, Media object, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        // An object already managed by a realm at the same path is returned unchanged.
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        // Media has no primary key, so every copy is a new row.
        return copy(realm, object, update, cache);
    }

    public static Media copy(Realm realm, Media newObject, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        Media realmObject = realm.createObject(Media.class);
        // The unmanaged source is cached to its new row before the field is copied.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        // A null URL is stored as an empty string, as in both JSON paths.
        realmObject.setMedia_url_https(newObject.getMedia_url_https() != null ? newObject.getMedia_url_https() : "");
        return realmObject;
    }
}
