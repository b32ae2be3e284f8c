/*
 * Maps the Entity model onto a table of four columns: an integer type, a string value, and integer
 * start and end. Each accessor first checks that its realm is still valid, then reads or writes
 * the current row through static column positions. validateTable sets those positions, so
 * validation must come before any access. Rows are built from a JSONObject, from a streaming
 * JsonReader, or by copying an unmanaged Entity, and every one of these paths creates a new row.
 * Integers are held as longs in storage and narrowed to int on read.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.velveto.kloudia.api.Entity;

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
 * Proxy that backs an Entity with one row of "class_Entity", one range of a status text.
 */
public class EntityRealmProxy extends Entity implements RealmObjectProxy {

    /**
     * Column positions in class_Entity, filled by validateTable and shared by all instances.
     */
    private static long INDEX_END;
    private static long INDEX_START;
    private static long INDEX_TYPE;
    private static long INDEX_VALUE;
    private static Map<String, Long> columnIndices;
    /**
     * validateTable looks up each name individually, so this list's order need not match the
     * column positions.
     */
    private static final List<String> FIELD_NAMES;

    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("type");
        fieldNames.add("value");
        fieldNames.add("start");
        fieldNames.add("end");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    @Override
    public int getType() {
        // The realm check runs before every row access, so a closed realm fails here instead of at
        // the row.
        realm.checkIfValid();
        // The stored long is cast to int, so a value outside int range would wrap. For example,
        // 4294967301 reads back as 5.
        return (int) row.getLong(INDEX_TYPE);
    }

    @Override
    public void setType(int value) {
        realm.checkIfValid();
        // The int widens to long without loss, so a value set here reads back unchanged.
        row.setLong(INDEX_TYPE, value);
    }

    @Override
    public String getValue() {
        realm.checkIfValid();
        return row.getString(INDEX_VALUE);
    }

    @Override
    public void setValue(String value) {
        realm.checkIfValid();
        row.setString(INDEX_VALUE, value);
    }

    @Override
    public int getStart() {
        realm.checkIfValid();
        return (int) row.getLong(INDEX_START);
    }

    @Override
    public void setStart(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_START, value);
    }

    @Override
    public int getEnd() {
        realm.checkIfValid();
        return (int) row.getLong(INDEX_END);
    }

    @Override
    public void setEnd(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_END, value);
    }

    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_Entity")) {
            Table table = transaction.getTable("class_Entity");
            // A fresh table gets type, value, start and end at positions 0 to 3, in the order they
            // are added here.
            table.addColumn(ColumnType.INTEGER, "type");
            table.addColumn(ColumnType.STRING, "value");
            table.addColumn(ColumnType.INTEGER, "start");
            table.addColumn(ColumnType.INTEGER, "end");
            return table;
        }
        return transaction.getTable("class_Entity");
    }

    public static void validateTable(ImplicitTransaction transaction) {
        // A missing table, wrong column count, missing name or wrong type each throw
        // RealmMigrationNeededException. The checks run in that order.
        if (!transaction.hasTable("class_Entity")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The Entity class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_Entity");
        if (table.getColumnCount() != 4) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 4 but was " + table.getColumnCount());
        }
        Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
        // Reads the name and type of each of the four positions already confirmed by the count
        // check.
        for (long i = 0; i < 4; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        columnIndices = new HashMap<String, Long>();
        for (String fieldName : FIELD_NAMES) {
            long index = table.getColumnIndex(fieldName);
            if (index == -1) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Field '" + fieldName + "' not found for type Entity");
            }
            columnIndices.put(fieldName, index);
        }
        // Positions come from lookups by name, so a table whose columns are in another order still
        // validates and is accessed correctly.
        INDEX_TYPE = table.getColumnIndex("type");
        INDEX_VALUE = table.getColumnIndex("value");
        INDEX_START = table.getColumnIndex("start");
        INDEX_END = table.getColumnIndex("end");

        if (columnTypes.get("type") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'type'");
        }
        if (columnTypes.get("value") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'value'");
        }
        if (columnTypes.get("start") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'start'");
        }
        if (columnTypes.get("end") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'end'");
        }
    }

    public static Entity createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        Entity obj = realm.createObject(Entity.class);
        // isNull is true both for a missing key and for an explicit null, so either case leaves
        // type unset on the new row.
        if (!json.isNull("type")) {
            // getInt also accepts a numeric string such as "12". Other text throws JSONException
            // after the row already exists.
            obj.setType((int) json.getInt("type"));
        }
        // value is the only field that tells an absent key from a null one: an absent key leaves
        // it unset, while null stores an empty string.
        if (json.has("value")) {
            if (json.isNull("value")) {
                obj.setValue("");
            } else {
                obj.setValue((String) json.getString("value"));
            }
        }
        if (!json.isNull("start")) {
            obj.setStart((int) json.getInt("start"));
        }
        if (!json.isNull("end")) {
            obj.setEnd((int) json.getInt("end"));
        }
        return obj;
    }

    public static Entity createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        Entity obj = realm.createObject(Entity.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("type")) {
                // A JSON null is consumed and the field left unset. Keys that are absent are never
                // visited.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                } else {
                    // nextInt also parses a quoted number, but a value that is not an exact int,
                    // such as 1.5, throws.
                    obj.setType((int) reader.nextInt());
                }
            } else if (name.equals("value")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    // Null becomes an empty string here as well, matching the JSONObject path.
                    obj.setValue("");
                } else {
                    obj.setValue((String) reader.nextString());
                }
            } else if (name.equals("start")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                } else {
                    obj.setStart((int) reader.nextInt());
                }
            } else if (name.equals("end")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                } else {
                    obj.setEnd((int) reader.nextInt());
                }
            } else {
                // Unknown keys are skipped whole, so extra fields in the input do no harm.
                reader.skipValue();
            }
        }
        reader.endObject();
        return obj;
    }

    public static Entity copyOrUpdate(Realm realm, Entity object, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        // An object already managed by a realm at the same path is returned unchanged.
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        // Entity has no primary key, so every copy is a new row.
        return copy(realm, object, update, cache);
    }

    public static Entity copy(Realm realm, Entity newObject, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        Entity realmObject = realm.createObject(Entity.class);
        // The source is cached to its new row before the fields are copied.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        realmObject.setType(newObject.getType());
        // A null value is stored as an empty string, matching both JSON paths.
        realmObject.setValue(newObject.getValue() != null ? newObject.getValue() : "");
        realmObject.setStart(newObject.getStart());
        realmObject.setEnd(newObject.getEnd());
        return realmObject;
    }
}
