/*
 * Maps Secretmail objects onto rows of the "class_Secretmail" table, with each getter and setter
 * reading or writing one column of the backing row at a column position held in a static field.
 * initTable builds the eleven-column table, first building the User and Entities tables it links
 * to if they are absent. validateTable checks an existing table against the expected schema and
 * fills the static column positions, so it has to run before any accessor is used. Rows are filled
 * from a JSONObject, from a streaming JsonReader, or by copying a plain Secretmail through
 * copyOrUpdate, which picks copy for a new row or update for the row whose id already exists.
 * Linked recipient, sender and entities values go through the User and Entities proxies' methods
 * of the same kind, and one cache map is passed along so that a source object already stored is
 * linked again rather than stored twice.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.velveto.kloudia.api.Entities;
import com.velveto.kloudia.api.Secretmail;
import com.velveto.kloudia.api.User;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnType;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;
import io.realm.internal.android.JsonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Overrides every Secretmail accessor so that values live in the inherited row instead of in Java
 * fields; realm and row are assigned from outside, either by the Realm factory calls or directly
 * by the lookup code below.
 */
public class SecretmailRealmProxy extends Secretmail
    implements RealmObjectProxy {
    @Override
    public long getId() {
        // INDEX_ID holds the position that validateTable found for "id"; until validateTable runs
        // it keeps the default 0, which is the first column.
        realm.checkIfValid();
        return (long) row.getLong(INDEX_ID);
    }

    @Override
    public void setId(long value) {
        realm.checkIfValid();
        row.setLong(INDEX_ID, (long) value);
    }

    @Override
    public String getId_str() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(INDEX_ID_STR);
    }

    @Override
    public void setId_str(String value) {
        realm.checkIfValid();
        row.setString(INDEX_ID_STR, (String) value);
    }

    @Override
    public Date getCreated_at() {
        realm.checkIfValid();
        return (java.util.Date) row.getDate(INDEX_CREATED_AT);
    }

    @Override
    public void setCreated_at(Date value) {
        realm.checkIfValid();
        row.setDate(INDEX_CREATED_AT, (Date) value);
    }

    @Override
    public User getRecipient() {
        // A null link gives null; otherwise getLink returns the linked row's index in the User
        // table, and realm.get builds a User object for that row.
        return row.isNullLink(INDEX_RECIPIENT) ? null : (User) realm.get(User.class, row.getLink(INDEX_RECIPIENT));
    }

    @Override
    public void setRecipient(User value) {
        // A null argument clears the link, so the column then reads back as null through
        // isNullLink.
        if (value == null) {
            row.nullifyLink(INDEX_RECIPIENT);
            return;
        }
        // Only the row index of value is stored, so value must already have a row in the User
        // table that this column links to, such as a User returned by copyOrUpdate.
        row.setLink(INDEX_RECIPIENT, value.row.getIndex());
    }

    @Override
    public long getRecipient_id() {
        realm.checkIfValid();
        return (long) row.getLong(INDEX_RECIPIENT_ID);
    }

    @Override
    public void setRecipient_id(long value) {
        realm.checkIfValid();
        row.setLong(INDEX_RECIPIENT_ID, (long) value);
    }

    @Override
    public String getRecipient_screen_name() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(INDEX_RECIPIENT_SCREEN_NAME);
    }

    @Override
    public void setRecipient_screen_name(String value) {
        realm.checkIfValid();
        row.setString(INDEX_RECIPIENT_SCREEN_NAME, (String) value);
    }

    @Override
    public User getSender() {
        // Same lookup as getRecipient, using the sender link column.
        return row.isNullLink(INDEX_SENDER) ? null : (User) realm.get(User.class, row.getLink(INDEX_SENDER));
    }

    @Override
    public void setSender(User value) {
        if (value == null) {
            row.nullifyLink(INDEX_SENDER);
            return;
        }
        // As in setRecipient, value has to be backed by a User row, because only its row index is
        // written.
        row.setLink(INDEX_SENDER, value.row.getIndex());
    }

    @Override
    public long getSender_id() {
        realm.checkIfValid();
        return (long) row.getLong(INDEX_SENDER_ID);
    }

    @Override
    public void setSender_id(long value) {
        realm.checkIfValid();
        row.setLong(INDEX_SENDER_ID, (long) value);
    }

    @Override
    public String getSender_screen_name() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(INDEX_SENDER_SCREEN_NAME);
    }

    @Override
    public void setSender_screen_name(String value) {
        realm.checkIfValid();
        row.setString(INDEX_SENDER_SCREEN_NAME, (String) value);
    }

    @Override
    public String getText() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(INDEX_TEXT);
    }

    @Override
    public void setText(String value) {
        realm.checkIfValid();
        row.setString(INDEX_TEXT, (String) value);
    }

    @Override
    public Entities getEntities() {
        // Entities links resolve through the Entities table in the same way that the User links
        // do.
        return row.isNullLink(INDEX_ENTITIES) ? null : (Entities) realm.get(Entities.class, row.getLink(INDEX_ENTITIES));
    }

    @Override
    public void setEntities(Entities value) {
        if (value == null) {
            row.nullifyLink(INDEX_ENTITIES);
            return;
        }
        // value must already own a row in the Entities table; null was handled above by clearing
        // the link.
        row.setLink(INDEX_ENTITIES, value.row.getIndex());
    }

    public static Table initTable(ImplicitTransaction transaction) {
        // Columns are only added when the table does not exist yet; an existing table is returned
        // as it is, and checking its columns is left to validateTable.
        if (!transaction.hasTable("class_Secretmail")) {
            Table table = transaction.getTable("class_Secretmail");
            // Columns are added in the same order as FIELD_NAMES, eleven in total, which matches
            // the exact count that validateTable demands.
            table.addColumn(ColumnType.INTEGER, "id");
            table.addColumn(ColumnType.STRING, "id_str");
            table.addColumn(ColumnType.DATE, "created_at");
            // A link column needs its target table when the column is created, so the User table
            // is built first; the second check further down finds it present and does nothing.
            if (!transaction.hasTable("class_User"))
                UserRealmProxy.initTable(transaction);
            table.addColumnLink(ColumnType.LINK, "recipient", transaction.getTable("class_User"));
            table.addColumn(ColumnType.INTEGER, "recipient_id");
            table.addColumn(ColumnType.STRING, "recipient_screen_name");
            if (!transaction.hasTable("class_User"))
                UserRealmProxy.initTable(transaction);
            table.addColumnLink(ColumnType.LINK, "sender", transaction.getTable("class_User"));
            table.addColumn(ColumnType.INTEGER, "sender_id");
            table.addColumn(ColumnType.STRING, "sender_screen_name");
            table.addColumn(ColumnType.STRING, "text");
            // The same step for the Entities table, which the entities link points to.
            if (!transaction.hasTable("class_Entities"))
                EntitiesRealmProxy.initTable(transaction);
            table.addColumnLink(ColumnType.LINK, "entities", transaction.getTable("class_Entities"));
            // validateTable demands both the search index and the primary key on id, and
            // findFirstLong on the primary key column is how existing rows are found for updates.
            table.addSearchIndex(table.getColumnIndex("id"));
            table.setPrimaryKey("id");
            return table;
        }
        return transaction.getTable("class_Secretmail");
    }

    public static void validateTable(ImplicitTransaction transaction) {
        // Each check throws RealmMigrationNeededException carrying the realm path, so the first
        // mismatch stops validation and leaves later checks unrun.
        if (!transaction.hasTable("class_Secretmail")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The Secretmail class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_Secretmail");
        // The count must be exactly 11; a table with an extra column fails here even if all
        // expected fields are present.
        if (table.getColumnCount() != 11) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 11 but was " + table.getColumnCount());
        }
        // Builds a name-to-type map over the eleven columns, which the per-field type checks below
        // use.
        Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
        for (long i = 0; i < 11; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // The map is rebuilt on each call and replaces the static field, so getColumnIndices
        // returns null until validateTable has run once.
        columnIndices = new HashMap<String, Long>();
        for (String fieldName : getFieldNames()) {
            // getColumnIndex gives -1 for a name the table lacks, which is turned into a migration
            // error for that field.
            long index = table.getColumnIndex(fieldName);
            if (index == -1) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Field '" + fieldName + "' not found for type Secretmail");
            }
            columnIndices.put(fieldName, index);
        }
        // These static positions are shared by every proxy instance; the loop above has already
        // ensured that none of them is -1.
        INDEX_ID = table.getColumnIndex("id");
        INDEX_ID_STR = table.getColumnIndex("id_str");
        INDEX_CREATED_AT = table.getColumnIndex("created_at");
        INDEX_RECIPIENT = table.getColumnIndex("recipient");
        INDEX_RECIPIENT_ID = table.getColumnIndex("recipient_id");
        INDEX_RECIPIENT_SCREEN_NAME = table.getColumnIndex("recipient_screen_name");
        INDEX_SENDER = table.getColumnIndex("sender");
        INDEX_SENDER_ID = table.getColumnIndex("sender_id");
        INDEX_SENDER_SCREEN_NAME = table.getColumnIndex("sender_screen_name");
        INDEX_TEXT = table.getColumnIndex("text");
        INDEX_ENTITIES = table.getColumnIndex("entities");

        // Each field is checked first for presence and then for its column type; id also has to be
        // the primary key and carry a search index.
        if (!columnTypes.containsKey("id")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'id'");
        } else if (columnTypes.get("id") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'id'");
        }
        // getPrimaryKey returns a column index, so it is compared with the index of the "id"
        // column.
        if (table.getPrimaryKey() != table.getColumnIndex("id")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Primary key not defined for field 'id'");
        }
        if (!table.hasSearchIndex(table.getColumnIndex("id"))) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Index not defined for field 'id'");
        }
        if (!columnTypes.containsKey("id_str")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'id_str'");
        } else if (columnTypes.get("id_str") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'id_str'");
        }
        if (!columnTypes.containsKey("created_at")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'created_at'");
        } else if (columnTypes.get("created_at") != ColumnType.DATE) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'Date' for field 'created_at'");
        }
        if (!columnTypes.containsKey("recipient")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'recipient'");
        } else if (columnTypes.get("recipient") != ColumnType.LINK) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'User' for field 'recipient'");
        }
        // A link field also needs its target class table, and the column's actual link target must
        // have the same schema as that table.
        if (!transaction.hasTable("class_User")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_User' for field 'recipient'");
        }
        Table recipientTable = transaction.getTable("class_User");
        if (!table.getLinkTarget(INDEX_RECIPIENT).hasSameSchema(recipientTable)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmObject for field 'recipient': '" + table.getLinkTarget(INDEX_RECIPIENT).getName() + "' expected - was '" + recipientTable.getName() + "'");
        }
        if (!columnTypes.containsKey("recipient_id")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'recipient_id'");
        } else if (columnTypes.get("recipient_id") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'recipient_id'");
        }
        if (!columnTypes.containsKey("recipient_screen_name")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'recipient_screen_name'");
        } else if (columnTypes.get("recipient_screen_name") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'recipient_screen_name'");
        }
        if (!columnTypes.containsKey("sender")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'sender'");
        } else if (columnTypes.get("sender") != ColumnType.LINK) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'User' for field 'sender'");
        }
        // sender is checked against the same User table as recipient.
        if (!transaction.hasTable("class_User")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_User' for field 'sender'");
        }
        Table senderTable = transaction.getTable("class_User");
        if (!table.getLinkTarget(INDEX_SENDER).hasSameSchema(senderTable)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmObject for field 'sender': '" + table.getLinkTarget(INDEX_SENDER).getName() + "' expected - was '" + senderTable.getName() + "'");
        }
        if (!columnTypes.containsKey("sender_id")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'sender_id'");
        } else if (columnTypes.get("sender_id") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'sender_id'");
        }
        if (!columnTypes.containsKey("sender_screen_name")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'sender_screen_name'");
        } else if (columnTypes.get("sender_screen_name") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'sender_screen_name'");
        }
        if (!columnTypes.containsKey("text")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'text'");
        } else if (columnTypes.get("text") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'text'");
        }
        if (!columnTypes.containsKey("entities")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'entities'");
        } else if (columnTypes.get("entities") != ColumnType.LINK) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'Entities' for field 'entities'");
        }
        // entities must link to a table whose schema matches class_Entities.
        if (!transaction.hasTable("class_Entities")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_Entities' for field 'entities'");
        }
        Table entitiesTable = transaction.getTable("class_Entities");
        if (!table.getLinkTarget(INDEX_ENTITIES).hasSameSchema(entitiesTable)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmObject for field 'entities': '" + table.getLinkTarget(INDEX_ENTITIES).getName() + "' expected - was '" + entitiesTable.getName() + "'");
        }
    }

    /**
     * The same name that initTable and validateTable use for this class's table.
     */
    public static String getTableName() {
        return "class_Secretmail";
    }

    /**
     * FIELD_NAMES is wrapped as unmodifiable, so callers cannot change the list that validateTable
     * iterates over.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Null before the first validateTable call; otherwise the HashMap built there, from field name
     * to column index.
     */
    public static Map<String,Long> getColumnIndices() {
        return columnIndices;
    }

    /**
     * With update true and a non-null "id", writes into the row that already has that id; in every
     * other case a new row is created and the JSON values are written into it.
     */
    public static Secretmail createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
            throws JSONException {
        Secretmail obj = null;
        if (update) {
            Table table = realm.getTable(Secretmail.class);
            long pkColumnIndex = table.getPrimaryKey();
            // JSONObject.isNull is true both for a missing key and for a JSON null, so either case
            // skips the lookup and leads to a new row.
            if (!json.isNull("id")) {
                long rowIndex = table.findFirstLong(pkColumnIndex, json.getLong("id"));
                if (rowIndex != -1) {
                    // The found row is wrapped in a fresh proxy by assigning realm and row
                    // directly, with no new row created.
                    obj = new SecretmailRealmProxy();
                    obj.realm = realm;
                    obj.row = table.getUncheckedRow(rowIndex);
                }
            }
        }
        if (obj == null) {
            // Created without a primary key value; the id is written just below when the JSON
            // provides one.
            obj = realm.createObject(Secretmail.class);
        }
        if (!json.isNull("id")) {
            obj.setId((long) json.getLong("id"));
        }
        // A string key that is present but null is stored as ""; a missing key leaves the column
        // untouched, so an updated row keeps its old value.
        if (json.has("id_str")) {
            if (json.isNull("id_str")) {
                obj.setId_str("");
            } else {
                obj.setId_str((String) json.getString("id_str"));
            }
        }
        // A string timestamp is parsed by JsonUtils.stringToDate; any other value is read as epoch
        // milliseconds, so 1000 becomes one second after the epoch.
        if (!json.isNull("created_at")) {
            Object timestamp = json.get("created_at");
            if (timestamp instanceof String) {
                obj.setCreated_at(JsonUtils.stringToDate((String) timestamp));
            } else {
                obj.setCreated_at(new Date(json.getLong("created_at")));
            }
        }
        // The nested object is created or updated with the same update flag and then linked; a
        // null or missing key leaves any existing link as it was.
        if (!json.isNull("recipient")) {
            User recipientObj = UserRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("recipient"), update);
            obj.setRecipient(recipientObj);
        }
        // Numeric fields follow the id rule: a null or absent key is skipped and the column keeps
        // its value.
        if (!json.isNull("recipient_id")) {
            obj.setRecipient_id((long) json.getLong("recipient_id"));
        }
        if (json.has("recipient_screen_name")) {
            if (json.isNull("recipient_screen_name")) {
                obj.setRecipient_screen_name("");
            } else {
                obj.setRecipient_screen_name((String) json.getString("recipient_screen_name"));
            }
        }
        if (!json.isNull("sender")) {
            User senderObj = UserRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("sender"), update);
            obj.setSender(senderObj);
        }
        if (!json.isNull("sender_id")) {
            obj.setSender_id((long) json.getLong("sender_id"));
        }
        if (json.has("sender_screen_name")) {
            if (json.isNull("sender_screen_name")) {
                obj.setSender_screen_name("");
            } else {
                obj.setSender_screen_name((String) json.getString("sender_screen_name"));
            }
        }
        if (json.has("text")) {
            if (json.isNull("text")) {
                obj.setText("");
            } else {
                obj.setText((String) json.getString("text"));
            }
        }
        if (!json.isNull("entities")) {
            Entities entitiesObj = EntitiesRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("entities"), update);
            obj.setEntities(entitiesObj);
        }
        return obj;
    }

    /**
     * Always creates a new row and never looks up an existing id; the reader must be positioned
     * before the object's opening brace, and it is consumed through the closing brace.
     */
    public static Secretmail createUsingJsonStream(Realm realm, JsonReader reader)
            throws IOException {
        Secretmail obj = realm.createObject(Secretmail.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            // When the value is JSON null the combined condition fails and control falls to the
            // final else, whose skipValue consumes the null and keeps the reader aligned on the
            // next name.
            if (name.equals("id") && reader.peek() != JsonToken.NULL) {
                obj.setId((long) reader.nextLong());
            } else if (name.equals("id_str")) {
                // A null string value is stored as "", and skipValue then consumes the null token
                // that peek only looked at.
                if (reader.peek() == JsonToken.NULL) {
                    obj.setId_str("");
                    reader.skipValue();
                } else {
                    obj.setId_str((String) reader.nextString());
                }
            } else if (name.equals("created_at") && reader.peek() != JsonToken.NULL) {
                // Numeric timestamps below zero are read but ignored; -1 leaves created_at unset,
                // while 0 is accepted and stored as the epoch.
                if (reader.peek() == JsonToken.NUMBER) {
                    long timestamp = reader.nextLong();
                    if (timestamp > -1) {
                        obj.setCreated_at(new Date(timestamp));
                    }
                } else {
                    obj.setCreated_at(JsonUtils.stringToDate(reader.nextString()));
                }
            } else if (name.equals("recipient") && reader.peek() != JsonToken.NULL) {
                // The User proxy reads the whole nested object from the same reader, so the loop
                // resumes at the next name of this object.
                User recipientObj = UserRealmProxy.createUsingJsonStream(realm, reader);
                obj.setRecipient(recipientObj);
            } else if (name.equals("recipient_id") && reader.peek() != JsonToken.NULL) {
                obj.setRecipient_id((long) reader.nextLong());
            } else if (name.equals("recipient_screen_name")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setRecipient_screen_name("");
                    reader.skipValue();
                } else {
                    obj.setRecipient_screen_name((String) reader.nextString());
                }
            } else if (name.equals("sender") && reader.peek() != JsonToken.NULL) {
                User senderObj = UserRealmProxy.createUsingJsonStream(realm, reader);
                obj.setSender(senderObj);
            } else if (name.equals("sender_id") && reader.peek() != JsonToken.NULL) {
                obj.setSender_id((long) reader.nextLong());
            } else if (name.equals("sender_screen_name")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setSender_screen_name("");
                    reader.skipValue();
                } else {
                    obj.setSender_screen_name((String) reader.nextString());
                }
            } else if (name.equals("text")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setText("");
                    reader.skipValue();
                } else {
                    obj.setText((String) reader.nextString());
                }
            } else if (name.equals("entities") && reader.peek() != JsonToken.NULL) {
                Entities entitiesObj = EntitiesRealmProxy.createUsingJsonStream(realm, reader);
                obj.setEntities(entitiesObj);
            } else {
                // Names this class does not know are skipped along with their whole value,
                // including nested objects or arrays.
                reader.skipValue();
            }
        }
        reader.endObject();
        return obj;
    }

    /**
     * Returns object unchanged when it already belongs to a realm with the same path; otherwise,
     * with update set, a row holding the same id is updated, and if there is none a new row is
     * copied.
     */
    public static Secretmail copyOrUpdate(Realm realm, Secretmail object, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        // A plain object has a null realm, so it always goes on to be copied or to update a row.
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        Secretmail realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(Secretmail.class);
            long pkColumnIndex = table.getPrimaryKey();
            long rowIndex = table.findFirstLong(pkColumnIndex, object.getId());
            if (rowIndex != -1) {
                realmObject = new SecretmailRealmProxy();
                realmObject.realm = realm;
                realmObject.row = table.getUncheckedRow(rowIndex);
                // The source object is mapped to the found row before update runs, so a later
                // cache.get for the same source returns this row.
                cache.put(object, (RealmObjectProxy) realmObject);
            } else {
                // With no matching id the call falls back to copy, but the original update flag is
                // still passed on to nested objects.
                canUpdate = false;
            }
        }

        if (canUpdate) {
            return update(realm, realmObject, object, cache);
        } else {
            return copy(realm, object, update, cache);
        }
    }

    public static Secretmail copy(Realm realm, Secretmail newObject, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        // The row is created with the source id as its primary key value, and setId then writes
        // that same id.
        Secretmail realmObject = realm.createObject(Secretmail.class, newObject.getId());
        // Registering the new row in the cache before the links are copied lets a later cache.get
        // for this source object return this row.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        realmObject.setId(newObject.getId());
        // Null strings are stored as "", and a null date is stored as new Date(0), which is the
        // epoch.
        realmObject.setId_str(newObject.getId_str() != null ? newObject.getId_str() : "");
        realmObject.setCreated_at(newObject.getCreated_at() != null ? newObject.getCreated_at() : new Date(0));

        // A cached copy of the linked User is reused; otherwise the User is copied or updated with
        // the same flag. A null source link leaves the new row's link unset.
        User recipientObj = newObject.getRecipient();
        if (recipientObj != null) {
            User cacherecipient = (User) cache.get(recipientObj);
            if (cacherecipient != null) {
                realmObject.setRecipient(cacherecipient);
            } else {
                realmObject.setRecipient(UserRealmProxy.copyOrUpdate(realm, recipientObj, update, cache));
            }
        }
        realmObject.setRecipient_id(newObject.getRecipient_id());
        realmObject.setRecipient_screen_name(newObject.getRecipient_screen_name() != null ? newObject.getRecipient_screen_name() : "");

        User senderObj = newObject.getSender();
        if (senderObj != null) {
            User cachesender = (User) cache.get(senderObj);
            if (cachesender != null) {
                realmObject.setSender(cachesender);
            } else {
                realmObject.setSender(UserRealmProxy.copyOrUpdate(realm, senderObj, update, cache));
            }
        }
        realmObject.setSender_id(newObject.getSender_id());
        realmObject.setSender_screen_name(newObject.getSender_screen_name() != null ? newObject.getSender_screen_name() : "");
        realmObject.setText(newObject.getText() != null ? newObject.getText() : "");

        Entities entitiesObj = newObject.getEntities();
        if (entitiesObj != null) {
            Entities cacheentities = (Entities) cache.get(entitiesObj);
            if (cacheentities != null) {
                realmObject.setEntities(cacheentities);
            } else {
                realmObject.setEntities(EntitiesRealmProxy.copyOrUpdate(realm, entitiesObj, update, cache));
            }
        }
        return realmObject;
    }

    /**
     * Overwrites every column except id, which is the key the row was found by; unlike copy, null
     * source links clear the existing links, and nested objects are always copied with update
     * true.
     */
    static Secretmail update(Realm realm, Secretmail realmObject, Secretmail newObject, Map<RealmObject, RealmObjectProxy> cache) {
        realmObject.setId_str(newObject.getId_str() != null ? newObject.getId_str() : "");
        realmObject.setCreated_at(newObject.getCreated_at() != null ? newObject.getCreated_at() : new Date(0));
        User recipientObj = newObject.getRecipient();
        if (recipientObj != null) {
            User cacherecipient = (User) cache.get(recipientObj);
            if (cacherecipient != null) {
                realmObject.setRecipient(cacherecipient);
            } else {
                realmObject.setRecipient(UserRealmProxy.copyOrUpdate(realm, recipientObj, true, cache));
            }
        } else {
            // Clears a link the row may still hold from earlier data.
            realmObject.setRecipient(null);
        }
        realmObject.setRecipient_id(newObject.getRecipient_id());
        realmObject.setRecipient_screen_name(newObject.getRecipient_screen_name() != null ? newObject.getRecipient_screen_name() : "");
        User senderObj = newObject.getSender();
        if (senderObj != null) {
            User cachesender = (User) cache.get(senderObj);
            if (cachesender != null) {
                realmObject.setSender(cachesender);
            } else {
                realmObject.setSender(UserRealmProxy.copyOrUpdate(realm, senderObj, true, cache));
            }
        } else {
            realmObject.setSender(null);
        }
        realmObject.setSender_id(newObject.getSender_id());
        realmObject.setSender_screen_name(newObject.getSender_screen_name() != null ? newObject.getSender_screen_name() : "");
        realmObject.setText(newObject.getText() != null ? newObject.getText() : "");
        Entities entitiesObj = newObject.getEntities();
        if (entitiesObj != null) {
            Entities cacheentities = (Entities) cache.get(entitiesObj);
            if (cacheentities != null) {
                realmObject.setEntities(cacheentities);
            } else {
                realmObject.setEntities(EntitiesRealmProxy.copyOrUpdate(realm, entitiesObj, true, cache));
            }
        } else {
            realmObject.setEntities(null);
        }
        return realmObject;
    }

    /**
     * Printed for a link that is null.
     */
    private static final String NULL_STRING = "null";
    @Override
    public String toString() {
        // An invalid object returns early, before any getter reads the row. Links print only as
        // their class name or "null", so the output looks like "Secretmail =
        // [{id:5},...,{recipient:User},...]".
        if (!isValid()) return "Invalid object";
        StringBuilder stringBuilder = new StringBuilder("Secretmail = [");
        stringBuilder.append("{id:");
        stringBuilder.append(getId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{id_str:");
        stringBuilder.append(getId_str());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{created_at:");
        stringBuilder.append(getCreated_at());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{recipient:");
        stringBuilder.append(getRecipient() != null ? "User" : NULL_STRING);
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{recipient_id:");
        stringBuilder.append(getRecipient_id());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{recipient_screen_name:");
        stringBuilder.append(getRecipient_screen_name());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{sender:");
        stringBuilder.append(getSender() != null ? "User" : NULL_STRING);
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{sender_id:");
        stringBuilder.append(getSender_id());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{sender_screen_name:");
        stringBuilder.append(getSender_screen_name());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{text:");
        stringBuilder.append(getText());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{entities:");
        stringBuilder.append(getEntities() != null ? "Entities" : NULL_STRING);
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public int hashCode() {
        // The hash comes from the row's identity (realm path, table name and row index), not from
        // field values, so two proxies for the same row hash equally.
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into 32 bits by XOR-ing its high and low halves; for example
        // 1L<<32 folds to 1.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing classes means a plain Secretmail is never equal to a proxy, even when its data
        // matches.
        if (o == null || getClass() != o.getClass()) return false;
        SecretmailRealmProxy aSecretmail = (SecretmailRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aSecretmail.realm.getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aSecretmail.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (row.getIndex() != aSecretmail.row.getIndex()) return false;

        return true;
    }

    /**
     * Column positions are static and written only by validateTable; every accessor of every
     * instance reads them.
     */
    private static long INDEX_ID;
    private static long INDEX_ID_STR;
    private static long INDEX_CREATED_AT;
    private static long INDEX_RECIPIENT;
    private static long INDEX_RECIPIENT_ID;
    private static long INDEX_RECIPIENT_SCREEN_NAME;
    private static long INDEX_SENDER;
    private static long INDEX_SENDER_ID;
    private static long INDEX_SENDER_SCREEN_NAME;
    private static long INDEX_TEXT;
    private static long INDEX_ENTITIES;
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("id");
        fieldNames.add("id_str");
        fieldNames.add("created_at");
        fieldNames.add("recipient");
        fieldNames.add("recipient_id");
        fieldNames.add("recipient_screen_name");
        fieldNames.add("sender");
        fieldNames.add("sender_id");
        fieldNames.add("sender_screen_name");
        fieldNames.add("text");
        fieldNames.add("entities");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Field name to column index, filled by validateTable and returned by getColumnIndices.
     */
    private static Map<String, Long> columnIndices;
}
