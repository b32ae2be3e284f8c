/*
 * Maps the Entities model onto a table with a single link column that points at a Media row.
 * initTable creates the table, and the Media table it links to, when either is absent.
 * validateTable must run before any accessor, because it sets the static column position that
 * getMedia and setMedia use. Rows can be built from a JSONObject, from a streaming JsonReader, or
 * by copying an unmanaged object. Each of these paths creates a fresh row and passes the nested
 * media object to MediaRealmProxy.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.velveto.kloudia.api.Entities;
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
 * Proxy that backs an Entities with one row of "class_Entities"; media links to a Media row.
 */
public class EntitiesRealmProxy extends Entities implements RealmObjectProxy {

    /**
     * Column positions in class_Entities, filled by validateTable and shared by all instances.
     */
    private static long INDEX_MEDIA;
    /**
     * Name-to-position map, rebuilt on each validation alongside INDEX_MEDIA.
     */
    private static Map<String, Long> columnIndices;
    /**
     * Read-only list of the persisted field names, which validateTable looks up one by one.
     */
    private static final List<String> FIELD_NAMES;

    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("media");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    @Override
    public Media getMedia() {
        // An empty link means no media and is reported as null.
        if (row.isNullLink(INDEX_MEDIA)) {
            return null;
        }
        // Resolves the linked row index in the Media table to a Media bound to this same realm.
        return realm.get(Media.class, row.getLink(INDEX_MEDIA));
    }

    @Override
    public void setMedia(Media value) {
        // A null value clears the link instead of failing.
        if (value == null) {
            row.nullifyLink(INDEX_MEDIA);
            return;
        }
        // Only the target row index is stored, so value must already be a managed Media with a row
        // in this realm.
        row.setLink(INDEX_MEDIA, value.row.getIndex());
    }

    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_Entities")) {
            Table table = transaction.getTable("class_Entities");
            // The link column needs its target table to exist, so Media is initialised first when
            // it is absent.
            if (!transaction.hasTable("class_Media")) {
                MediaRealmProxy.initTable(transaction);
            }
            table.addColumnLink(ColumnType.LINK, "media", transaction.getTable("class_Media"));
            return table;
        }
        // An existing table is returned as is, without adding or checking columns.
        return transaction.getTable("class_Entities");
    }

    public static void validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_Entities")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The Entities class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_Entities");
        // Exactly one column is expected. A stored table with more or fewer columns is reported as
        // needing a migration.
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
                throw new RealmMigrationNeededException(transaction.getPath(), "Field '" + fieldName + "' not found for type Entities");
            }
            columnIndices.put(fieldName, index);
        }
        // The position is looked up by name, so validation does not depend on where the column
        // sits.
        INDEX_MEDIA = table.getColumnIndex("media");

        if (columnTypes.get("media") != ColumnType.LINK) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'Media' for field 'media'");
        }
        if (!transaction.hasTable("class_Media")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_Media' for field 'media'");
        }
        // Beyond the column being a link, its target must have the same schema as class_Media.
        if (!table.getLinkTarget(INDEX_MEDIA).hasSameSchema(transaction.getTable("class_Media"))) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmObject for field 'media'");
        }
    }

    public static Entities createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // The row is created before any JSON is read, and this method does not remove it if a
        // later JSONException is thrown.
        Entities obj = realm.createObject(Entities.class);
        // A missing key and an explicit null both leave the link empty. The update flag is only
        // passed on to the nested Media call.
        if (!json.isNull("media")) {
            Media mediaObj = MediaRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("media"), update);
            obj.setMedia(mediaObj);
        }
        return obj;
    }

    public static Entities createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        Entities obj = realm.createObject(Entities.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("media")) {
                // A JSON null is consumed so the reader stays aligned on the next name, and the
                // link stays empty.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                } else {
                    Media mediaObj = MediaRealmProxy.createUsingJsonStream(realm, reader);
                    obj.setMedia(mediaObj);
                }
            } else {
                // Unknown keys are skipped whole, nested objects included.
                reader.skipValue();
            }
        }
        reader.endObject();
        return obj;
    }

    public static Entities copyOrUpdate(Realm realm, Entities object, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        // An object already managed by a realm at the same path is returned unchanged, and nothing
        // is copied.
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        // Entities has no primary key, so every copy is a new row.
        return copy(realm, object, update, cache);
    }

    public static Entities copy(Realm realm, Entities newObject, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        Entities realmObject = realm.createObject(Entities.class);
        // The source is cached before its media is copied, so the copy pass maps this unmanaged
        // object to the new row.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        Media mediaObj = newObject.getMedia();
        if (mediaObj != null) {
            // A Media already copied in this pass is reused. For example, two Entities that hold
            // the same Media instance end up linked to one Media row.
            Media cachemedia = (Media) cache.get(mediaObj);
            if (cachemedia != null) {
                realmObject.setMedia(cachemedia);
            } else {
                realmObject.setMedia(MediaRealmProxy.copyOrUpdate(realm, mediaObj, update, cache));
            }
        }
        return realmObject;
    }
}
