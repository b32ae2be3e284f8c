/*
 * Maps a Source onto the two string columns of class_Source and builds rows from JSON or from
 * another Source. initTable creates the table when it is absent. validateTable checks an existing
 * table and records where name and url sit. Every accessor reads those shared positions, so
 * validation has to run before any getter or setter. Both JSON readers and copy start from a fresh
 * row and then write fields, storing a JSON null or Java null as an empty string.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.velveto.kloudia.api.Source;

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
 * Proxy that backs a Source with one row of "class_Source". Sources have no key, so every copy
 * makes a new row.
 */
public class SourceRealmProxy extends Source implements RealmObjectProxy {

    /**
     * Column positions in class_Source, filled by validateTable and shared by all instances.
     */
    private static long INDEX_NAME;
    private static long INDEX_URL;
    private static Map<String, Long> columnIndices;
    /**
     * Field names in the order validateTable resolves them; the list is fixed in the static block
     * and cannot be changed afterwards.
     */
    private static final List<String> FIELD_NAMES;

    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("name");
        fieldNames.add("url");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    @Override
    public String getName() {
        // Each accessor checks the owning Realm first, then reads or writes the row at the stored
        // column position; until validateTable runs, INDEX_NAME and INDEX_URL are both 0.
        realm.checkIfValid();
        return row.getString(INDEX_NAME);
    }

    @Override
    public void setName(String value) {
        realm.checkIfValid();
        row.setString(INDEX_NAME, value);
    }

    @Override
    public String getUrl() {
        realm.checkIfValid();
        return row.getString(INDEX_URL);
    }

    @Override
    public void setUrl(String value) {
        realm.checkIfValid();
        row.setString(INDEX_URL, value);
    }

    /**
     * Adds the two string columns only when hasTable reports no class_Source; an existing table is
     * returned as it is, and checking it is left to validateTable.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_Source")) {
            Table table = transaction.getTable("class_Source");
            table.addColumn(ColumnType.STRING, "name");
            table.addColumn(ColumnType.STRING, "url");
            return table;
        }
        return transaction.getTable("class_Source");
    }

    public static void validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_Source")) {
            // The exception carries the Realm file path from transaction.getPath(), as every
            // schema failure below does.
            throw new RealmMigrationNeededException(transaction.getPath(), "The Source class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_Source");
        // The count is checked first because the type loop below reads exactly columns 0 and 1; a
        // table with a third column is rejected here even if name and url are correct.
        if (table.getColumnCount() != 2) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 2 but was " + table.getColumnCount());
        }
        Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
        for (long i = 0; i < 2; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Columns are found by name, so name and url may sit in either order in the table;
        // getColumnIndex returning -1 means the column is absent.
        columnIndices = new HashMap<String, Long>();
        for (String fieldName : FIELD_NAMES) {
            long index = table.getColumnIndex(fieldName);
            if (index == -1) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Field '" + fieldName + "' not found for type Source");
            }
            columnIndices.put(fieldName, index);
        }
        INDEX_NAME = table.getColumnIndex("name");
        INDEX_URL = table.getColumnIndex("url");

        // Both columns must have the STRING type that the string accessors use; any other type
        // needs a migration.
        if (columnTypes.get("name") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'name'");
        }
        if (columnTypes.get("url") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'url'");
        }
    }

    public static Source createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // A new row is created whatever update says, since Source has no key to match on. A key
        // missing from json leaves that field unwritten, while an explicit null is stored as an
        // empty string: {"name":null} writes name as "" and leaves url untouched.
        Source obj = realm.createObject(Source.class);
        if (json.has("name")) {
            if (json.isNull("name")) {
                obj.setName("");
            } else {
                obj.setName((String) json.getString("name"));
            }
        }
        if (json.has("url")) {
            if (json.isNull("url")) {
                obj.setUrl("");
            } else {
                obj.setUrl((String) json.getString("url"));
            }
        }
        return obj;
    }

    public static Source createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        Source obj = realm.createObject(Source.class);
        // Reads one JSON object field by field; unknown keys are consumed with skipValue so the
        // reader lands on the next name, and endObject consumes the closing brace.
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("name")) {
                // A null token still has to be consumed with skipValue before the next name can be
                // read; it is then stored as an empty string.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setName("");
                } else {
                    obj.setName((String) reader.nextString());
                }
            } else if (name.equals("url")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setUrl("");
                } else {
                    obj.setUrl((String) reader.nextString());
                }
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return obj;
    }

    public static Source copyOrUpdate(Realm realm, Source object, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        // An object already attached to a Realm with the same path is returned unchanged, so
        // nothing is duplicated; a detached object or one from another file falls through to copy.
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        // Source has no primary key, so every copy is a new row.
        return copy(realm, object, update, cache);
    }

    public static Source copy(Realm realm, Source newObject, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        Source realmObject = realm.createObject(Source.class);
        // The source object is mapped to its new row in cache before the fields are written; a
        // null name or url is stored as an empty string.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        realmObject.setName(newObject.getName() != null ? newObject.getName() : "");
        realmObject.setUrl(newObject.getUrl() != null ? newObject.getUrl() : "");
        return realmObject;
    }
}
