/*
 * Maps SubStatus objects onto rows of the class_SubStatus table of a Realm database, with each
 * getter and setter reading or writing one column of the backing row through column positions kept
 * in static fields. initTable creates the table, and the User, Source and Entities tables it links
 * to, when they are absent. validateTable checks an existing table's sixteen columns, their types,
 * the link targets and the id primary key, then fills the static position fields; accessors depend
 * on that, since those fields hold zero until it runs. Rows are filled from a JSONObject, from a
 * streaming JsonReader, or by copying a SubStatus through copyOrUpdate, which picks copy or update
 * by whether a row with the same id exists. equals and hashCode identify a proxy by Realm path,
 * table name and row index.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.velveto.kloudia.api.Entities;
import com.velveto.kloudia.api.Source;
import com.velveto.kloudia.api.SubStatus;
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
 * Subclasses the model so code holding a SubStatus reads and writes row-backed values; the
 * inherited realm and row fields must both be set before any accessor runs, as
 * createOrUpdateUsingJsonObject and copyOrUpdate do right after construction.
 */
public class SubStatusRealmProxy extends SubStatus implements RealmObjectProxy {

    /**
     * Column names in the same order initTable adds them; validateTable walks this list to confirm
     * each column exists, and the list is wrapped unmodifiable so callers of getFieldNames cannot
     * change it.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("id"); 
        fieldNames.add("id_str"); 
        fieldNames.add("text"); 
        fieldNames.add("created_at"); 
        fieldNames.add("user"); 
        fieldNames.add("source"); 
        fieldNames.add("entities"); 
        fieldNames.add("in_reply_to_status_id"); 
        fieldNames.add("in_reply_to_status_id_str"); 
        fieldNames.add("in_reply_to_user_id"); 
        fieldNames.add("in_reply_to_user_id_str"); 
        fieldNames.add("in_reply_to_screen_name"); 
        fieldNames.add("spread"); 
        fieldNames.add("spread_count"); 
        fieldNames.add("favorited"); 
        fieldNames.add("favorited_count"); 
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Name-to-position map, null until validateTable first runs and rebuilt as a new map on each
     * validation.
     */
    private static Map<String, Long> columnIndices;

    /**
     * Column positions, assigned only in validateTable; every accessor passes them to the row, so
     * a stale value from another schema would make a getter read the wrong column.
     */
    private static long INDEX_ID;
    private static long INDEX_ID_STR;
    private static long INDEX_TEXT;
    private static long INDEX_CREATED_AT;
    private static long INDEX_USER;
    private static long INDEX_SOURCE;
    private static long INDEX_ENTITIES;
    private static long INDEX_IN_REPLY_TO_STATUS_ID;
    private static long INDEX_IN_REPLY_TO_STATUS_ID_STR;
    private static long INDEX_IN_REPLY_TO_USER_ID;
    private static long INDEX_IN_REPLY_TO_USER_ID_STR;
    private static long INDEX_IN_REPLY_TO_SCREEN_NAME;
    private static long INDEX_SPREAD;
    private static long INDEX_SPREAD_COUNT;
    private static long INDEX_FAVORITED;
    private static long INDEX_FAVORITED_COUNT;

    /**
     * Reads the primary key column; like the other scalar accessors it calls checkIfValid first so
     * a Realm that can no longer be used fails before the row is touched.
     */
    @Override
    public long getId() {
        realm.checkIfValid();
        return (long) row.getLong(INDEX_ID);
    }

    /**
     * Overwrites the primary key of this row; copy passes the same id to createObject and then
     * writes it again here.
     */
    @Override
    public void setId(long value) {
        realm.checkIfValid();
        row.setLong(INDEX_ID, (long) value);
    }

    /**
     * String columns return whatever the row holds; rows written by copy or update never get null
     * here, because those paths store an empty string instead.
     */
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

    /**
     * Same empty-string rule as getId_str applies to rows written by copy, update, or a JSON null.
     */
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

    /**
     * Rows written by copy or update with no date hold Date(0), the epoch, rather than null.
     */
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

    /**
     * A null link maps to null; otherwise the stored row index of the target is handed to
     * realm.get to build a User for that row.
     */
    @Override
    public User getUser() {
        if (row.isNullLink(INDEX_USER)) {
            return null;
        }
        return (User) realm.get(User.class, row.getLink(INDEX_USER));
    }

    /**
     * Stores the row index of the given User, so value must already be managed with its row set,
     * as objects from copyOrUpdate or createObject are; null clears the link instead.
     */
    @Override
    public void setUser(User value) {
        if (value == null) {
            row.nullifyLink(INDEX_USER);
            return;
        }
        row.setLink(INDEX_USER, value.row.getIndex());
    }

    /**
     * Same link lookup as getUser, against the Source table.
     */
    @Override
    public Source getSource() {
        if (row.isNullLink(INDEX_SOURCE)) {
            return null;
        }
        return (Source) realm.get(Source.class, row.getLink(INDEX_SOURCE));
    }

    /**
     * value must be managed so its row index exists; null clears the link.
     */
    @Override
    public void setSource(Source value) {
        if (value == null) {
            row.nullifyLink(INDEX_SOURCE);
            return;
        }
        row.setLink(INDEX_SOURCE, value.row.getIndex());
    }

    /**
     * Same link lookup as getUser, against the Entities table.
     */
    @Override
    public Entities getEntities() {
        if (row.isNullLink(INDEX_ENTITIES)) {
            return null;
        }
        return (Entities) realm.get(Entities.class, row.getLink(INDEX_ENTITIES));
    }

    /**
     * value must be managed so its row index exists; null clears the link.
     */
    @Override
    public void setEntities(Entities value) {
        if (value == null) {
            row.nullifyLink(INDEX_ENTITIES);
            return;
        }
        row.setLink(INDEX_ENTITIES, value.row.getIndex());
    }

    /**
     * Plain 64-bit column, so the full long range round-trips.
     */
    @Override
    public long getIn_reply_to_status_id() {
        realm.checkIfValid();
        return (long) row.getLong(INDEX_IN_REPLY_TO_STATUS_ID);
    }

    @Override
    public void setIn_reply_to_status_id(long value) {
        realm.checkIfValid();
        row.setLong(INDEX_IN_REPLY_TO_STATUS_ID, (long) value);
    }

    /**
     * Text form of the reply id; nothing keeps it in step with the numeric column.
     */
    @Override
    public String getIn_reply_to_status_id_str() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(INDEX_IN_REPLY_TO_STATUS_ID_STR);
    }

    @Override
    public void setIn_reply_to_status_id_str(String value) {
        realm.checkIfValid();
        row.setString(INDEX_IN_REPLY_TO_STATUS_ID_STR, (String) value);
    }

    /**
     * Plain 64-bit column, so the full long range round-trips.
     */
    @Override
    public long getIn_reply_to_user_id() {
        realm.checkIfValid();
        return (long) row.getLong(INDEX_IN_REPLY_TO_USER_ID);
    }

    @Override
    public void setIn_reply_to_user_id(long value) {
        realm.checkIfValid();
        row.setLong(INDEX_IN_REPLY_TO_USER_ID, (long) value);
    }

    @Override
    public String getIn_reply_to_user_id_str() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(INDEX_IN_REPLY_TO_USER_ID_STR);
    }

    @Override
    public void setIn_reply_to_user_id_str(String value) {
        realm.checkIfValid();
        row.setString(INDEX_IN_REPLY_TO_USER_ID_STR, (String) value);
    }

    /**
     * Stored as given; JSON null and copy or update with null both store an empty string.
     */
    @Override
    public String getIn_reply_to_screen_name() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(INDEX_IN_REPLY_TO_SCREEN_NAME);
    }

    @Override
    public void setIn_reply_to_screen_name(String value) {
        realm.checkIfValid();
        row.setString(INDEX_IN_REPLY_TO_SCREEN_NAME, (String) value);
    }

    /**
     * Boolean column read directly from the row.
     */
    @Override
    public boolean isSpread() {
        realm.checkIfValid();
        return (boolean) row.getBoolean(INDEX_SPREAD);
    }

    @Override
    public void setSpread(boolean value) {
        realm.checkIfValid();
        row.setBoolean(INDEX_SPREAD, (boolean) value);
    }

    /**
     * The column is a 64-bit integer and the cast keeps only the low 32 bits, so a stored
     * 4294967297 reads back as 1.
     */
    @Override
    public int getSpread_count() {
        realm.checkIfValid();
        return (int) row.getLong(INDEX_SPREAD_COUNT);
    }

    /**
     * Widened to long, so every int round-trips unchanged.
     */
    @Override
    public void setSpread_count(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_SPREAD_COUNT, (long) value);
    }

    @Override
    public boolean isFavorited() {
        realm.checkIfValid();
        return (boolean) row.getBoolean(INDEX_FAVORITED);
    }

    @Override
    public void setFavorited(boolean value) {
        realm.checkIfValid();
        row.setBoolean(INDEX_FAVORITED, (boolean) value);
    }

    /**
     * Same narrowing as getSpread_count: only the low 32 bits of the stored long come back.
     */
    @Override
    public int getFavorited_count() {
        realm.checkIfValid();
        return (int) row.getLong(INDEX_FAVORITED_COUNT);
    }

    @Override
    public void setFavorited_count(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_FAVORITED_COUNT, (long) value);
    }

    /**
     * Builds the table only when it is absent; an existing table is returned as is, with no column
     * checks, which is left to validateTable.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if(!transaction.hasTable("class_SubStatus")) {
            Table table = transaction.getTable("class_SubStatus");
            table.addColumn(ColumnType.INTEGER, "id");
            table.addColumn(ColumnType.STRING, "id_str");
            table.addColumn(ColumnType.STRING, "text");
            table.addColumn(ColumnType.DATE, "created_at");
            // A link column needs its target table to exist, so each linked table is created first
            // when missing.
            if (!transaction.hasTable("class_User")) {
                UserRealmProxy.initTable(transaction);
            }
            table.addColumnLink(ColumnType.LINK, "user", transaction.getTable("class_User"));
            if (!transaction.hasTable("class_Source")) {
                SourceRealmProxy.initTable(transaction);
            }
            table.addColumnLink(ColumnType.LINK, "source", transaction.getTable("class_Source"));
            if (!transaction.hasTable("class_Entities")) {
                EntitiesRealmProxy.initTable(transaction);
            }
            table.addColumnLink(ColumnType.LINK, "entities", transaction.getTable("class_Entities"));
            table.addColumn(ColumnType.INTEGER, "in_reply_to_status_id");
            table.addColumn(ColumnType.STRING, "in_reply_to_status_id_str");
            table.addColumn(ColumnType.INTEGER, "in_reply_to_user_id");
            table.addColumn(ColumnType.STRING, "in_reply_to_user_id_str");
            table.addColumn(ColumnType.STRING, "in_reply_to_screen_name");
            table.addColumn(ColumnType.BOOLEAN, "spread");
            table.addColumn(ColumnType.INTEGER, "spread_count");
            table.addColumn(ColumnType.BOOLEAN, "favorited");
            table.addColumn(ColumnType.INTEGER, "favorited_count");
            // id gets a search index and becomes the primary key; validateTable demands both, and
            // copyOrUpdate and createOrUpdateUsingJsonObject find rows with findFirstLong on this
            // key.
            table.addSearchIndex(table.getColumnIndex("id"));
            table.setPrimaryKey("id");
            return table;
        }
        return transaction.getTable("class_SubStatus");
    }

    /**
     * Throws RealmMigrationNeededException at the first mismatch between the stored table and this
     * class: missing table, column count other than 16, missing column, wrong type, id not primary
     * key or not indexed, or a link whose target differs in schema from the expected table.
     * Positions are recorded before the type checks, so a later type failure still leaves the
     * static fields and columnIndices assigned.
     */
    public static void validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_SubStatus")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The SubStatus class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_SubStatus");
        // The count must be exact: an extra column fails here just as a missing one does.
        if (table.getColumnCount() != 16) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 16 but was " + table.getColumnCount());
        }
        // Reads columns 0 through 15 only, which the count check above makes the whole table.
        Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
        for (long i = 0; i < 16; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        columnIndices = new HashMap<String, Long>();
        // getColumnIndex returns -1 for an absent name; a table with 16 columns where 'text' was
        // renamed 'body' passes the count check but fails here at 'text'.
        for(String fieldName : getFieldNames()) {
            long index = table.getColumnIndex(fieldName);
            if (index == -1) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Field '" + fieldName + "' not found for type SubStatus");
            }
            columnIndices.put(fieldName, index);
        }

        INDEX_ID = table.getColumnIndex("id");
        INDEX_ID_STR = table.getColumnIndex("id_str");
        INDEX_TEXT = table.getColumnIndex("text");
        INDEX_CREATED_AT = table.getColumnIndex("created_at");
        INDEX_USER = table.getColumnIndex("user");
        INDEX_SOURCE = table.getColumnIndex("source");
        INDEX_ENTITIES = table.getColumnIndex("entities");
        INDEX_IN_REPLY_TO_STATUS_ID = table.getColumnIndex("in_reply_to_status_id");
        INDEX_IN_REPLY_TO_STATUS_ID_STR = table.getColumnIndex("in_reply_to_status_id_str");
        INDEX_IN_REPLY_TO_USER_ID = table.getColumnIndex("in_reply_to_user_id");
        INDEX_IN_REPLY_TO_USER_ID_STR = table.getColumnIndex("in_reply_to_user_id_str");
        INDEX_IN_REPLY_TO_SCREEN_NAME = table.getColumnIndex("in_reply_to_screen_name");
        INDEX_SPREAD = table.getColumnIndex("spread");
        INDEX_SPREAD_COUNT = table.getColumnIndex("spread_count");
        INDEX_FAVORITED = table.getColumnIndex("favorited");
        INDEX_FAVORITED_COUNT = table.getColumnIndex("favorited_count");

        // id must be INTEGER, the primary key and indexed, matching what initTable sets up.
        if (!columnTypes.containsKey("id")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'id'");
        } else if (columnTypes.get("id") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'id'");
        } else if (table.getPrimaryKey() != table.getColumnIndex("id")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Primary key not defined for field 'id'");
        } else if (!table.hasSearchIndex(table.getColumnIndex("id"))) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Index not defined for field 'id'");
        }
        if (!columnTypes.containsKey("id_str")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'id_str'");
        } else if (columnTypes.get("id_str") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'id_str'");
        }
        if (!columnTypes.containsKey("text")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'text'");
        } else if (columnTypes.get("text") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'text'");
        }
        if (!columnTypes.containsKey("created_at")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'created_at'");
        } else if (columnTypes.get("created_at") != ColumnType.DATE) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'Date' for field 'created_at'");
        }
        if (!columnTypes.containsKey("user")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'user'");
        } else if (columnTypes.get("user") != ColumnType.LINK) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'User' for field 'user'");
        }
        // The linked table must exist and the link column's target must have the same schema as
        // class_User; the message names the link target as expected and class_User as found.
        if (!transaction.hasTable("class_User")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_User' for field 'user'");
        }
        Table table_5 = transaction.getTable("class_User");
        if (!table.getLinkTarget(INDEX_USER).hasSameSchema(table_5)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmObject for field 'user': '" + table.getLinkTarget(INDEX_USER).getName() + "' expected - was '" + table_5.getName() + "'");
        }
        if (!columnTypes.containsKey("source")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'source'");
        } else if (columnTypes.get("source") != ColumnType.LINK) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'Source' for field 'source'");
        }
        // Same existence and schema check for the source link against class_Source.
        if (!transaction.hasTable("class_Source")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_Source' for field 'source'");
        }
        Table table_6 = transaction.getTable("class_Source");
        if (!table.getLinkTarget(INDEX_SOURCE).hasSameSchema(table_6)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmObject for field 'source': '" + table.getLinkTarget(INDEX_SOURCE).getName() + "' expected - was '" + table_6.getName() + "'");
        }
        if (!columnTypes.containsKey("entities")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'entities'");
        } else if (columnTypes.get("entities") != ColumnType.LINK) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'Entities' for field 'entities'");
        }
        // Same existence and schema check for the entities link against class_Entities.
        if (!transaction.hasTable("class_Entities")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_Entities' for field 'entities'");
        }
        Table table_7 = transaction.getTable("class_Entities");
        if (!table.getLinkTarget(INDEX_ENTITIES).hasSameSchema(table_7)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmObject for field 'entities': '" + table.getLinkTarget(INDEX_ENTITIES).getName() + "' expected - was '" + table_7.getName() + "'");
        }
        if (!columnTypes.containsKey("in_reply_to_status_id")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'in_reply_to_status_id'");
        } else if (columnTypes.get("in_reply_to_status_id") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'in_reply_to_status_id'");
        }
        if (!columnTypes.containsKey("in_reply_to_status_id_str")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'in_reply_to_status_id_str'");
        } else if (columnTypes.get("in_reply_to_status_id_str") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'in_reply_to_status_id_str'");
        }
        if (!columnTypes.containsKey("in_reply_to_user_id")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'in_reply_to_user_id'");
        } else if (columnTypes.get("in_reply_to_user_id") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'in_reply_to_user_id'");
        }
        if (!columnTypes.containsKey("in_reply_to_user_id_str")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'in_reply_to_user_id_str'");
        } else if (columnTypes.get("in_reply_to_user_id_str") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'in_reply_to_user_id_str'");
        }
        if (!columnTypes.containsKey("in_reply_to_screen_name")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'in_reply_to_screen_name'");
        } else if (columnTypes.get("in_reply_to_screen_name") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'in_reply_to_screen_name'");
        }
        if (!columnTypes.containsKey("spread")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'spread'");
        } else if (columnTypes.get("spread") != ColumnType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'spread'");
        }
        // Count columns are checked as INTEGER even though the model type is int; getters narrow
        // on read.
        if (!columnTypes.containsKey("spread_count")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'spread_count'");
        } else if (columnTypes.get("spread_count") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'spread_count'");
        }
        if (!columnTypes.containsKey("favorited")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'favorited'");
        } else if (columnTypes.get("favorited") != ColumnType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'favorited'");
        }
        if (!columnTypes.containsKey("favorited_count")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'favorited_count'");
        } else if (columnTypes.get("favorited_count") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'favorited_count'");
        }
    }

    public static String getTableName() {
        return "class_SubStatus";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Returns null before validateTable has run.
     */
    public static Map<String,Long> getColumnIndices() {
        return columnIndices;
    }

    /**
     * With update true and a non-null id, reuses the row whose primary key equals the JSON id;
     * otherwise creates a new object. Numeric, boolean, date and link keys that are absent or JSON
     * null are left untouched, while string keys present as JSON null become empty strings and
     * absent string keys are left untouched. Nested user, source and entities objects go through
     * their own proxies with the same update flag and are then linked.
     */
    public static SubStatus createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        SubStatus obj = null;
        if (update) {
            Table table = realm.getTable(SubStatus.class);
            long pkColumnIndex = table.getPrimaryKey();
            if (!json.isNull("id")) {
                long rowIndex = table.findFirstLong(pkColumnIndex, json.getLong("id"));
                if (rowIndex != -1) {
                    obj = new SubStatusRealmProxy();
                    obj.realm = realm;
                    obj.row = table.getUncheckedRow(rowIndex);
                }
            }
        }
        // Reached when update is false, id is missing or null, or no row holds that id.
        if (obj == null) {
            obj = realm.createObject(SubStatus.class);
        }
        // On a reused row this writes back the same id the row was found by.
        if (!json.isNull("id")) {
            obj.setId((long) json.getLong("id"));
        }
        if (json.has("id_str")) {
            if (json.isNull("id_str")) {
                obj.setId_str("");
            } else {
                obj.setId_str((String) json.getString("id_str"));
            }
        }
        if (json.has("text")) {
            if (json.isNull("text")) {
                obj.setText("");
            } else {
                obj.setText((String) json.getString("text"));
            }
        }
        // Accepts a string, parsed by JsonUtils.stringToDate, or a number read as milliseconds
        // since the epoch, so 0 gives 1970-01-01T00:00:00Z.
        if (!json.isNull("created_at")) {
            Object timestamp = json.get("created_at");
            if (timestamp instanceof String) {
                obj.setCreated_at(JsonUtils.stringToDate((String) timestamp));
            } else {
                obj.setCreated_at(new Date(json.getLong("created_at")));
            }
        }
        // A missing or null user keeps any link the reused row already had; only a present object
        // replaces it.
        if (!json.isNull("user")) {
            User userObj = UserRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("user"), update);
            obj.setUser(userObj);
        }
        if (!json.isNull("source")) {
            Source sourceObj = SourceRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("source"), update);
            obj.setSource(sourceObj);
        }
        if (!json.isNull("entities")) {
            Entities entitiesObj = EntitiesRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("entities"), update);
            obj.setEntities(entitiesObj);
        }
        // getLong throws JSONException when the value cannot be read as a number, leaving earlier
        // fields already written.
        if (!json.isNull("in_reply_to_status_id")) {
            obj.setIn_reply_to_status_id((long) json.getLong("in_reply_to_status_id"));
        }
        if (json.has("in_reply_to_status_id_str")) {
            if (json.isNull("in_reply_to_status_id_str")) {
                obj.setIn_reply_to_status_id_str("");
            } else {
                obj.setIn_reply_to_status_id_str((String) json.getString("in_reply_to_status_id_str"));
            }
        }
        if (!json.isNull("in_reply_to_user_id")) {
            obj.setIn_reply_to_user_id((long) json.getLong("in_reply_to_user_id"));
        }
        if (json.has("in_reply_to_user_id_str")) {
            if (json.isNull("in_reply_to_user_id_str")) {
                obj.setIn_reply_to_user_id_str("");
            } else {
                obj.setIn_reply_to_user_id_str((String) json.getString("in_reply_to_user_id_str"));
            }
        }
        if (json.has("in_reply_to_screen_name")) {
            if (json.isNull("in_reply_to_screen_name")) {
                obj.setIn_reply_to_screen_name("");
            } else {
                obj.setIn_reply_to_screen_name((String) json.getString("in_reply_to_screen_name"));
            }
        }
        if (!json.isNull("spread")) {
            obj.setSpread((boolean) json.getBoolean("spread"));
        }
        // Read through getInt, so the JSON value must fit an int.
        if (!json.isNull("spread_count")) {
            obj.setSpread_count((int) json.getInt("spread_count"));
        }
        if (!json.isNull("favorited")) {
            obj.setFavorited((boolean) json.getBoolean("favorited"));
        }
        if (!json.isNull("favorited_count")) {
            obj.setFavorited_count((int) json.getInt("favorited_count"));
        }
        return obj;
    }

    /**
     * Always creates a new row and never looks up an existing id, then reads one JSON object key
     * by key in stream order. Non-string keys with a JSON null value, and unknown keys, fall
     * through to the final skipValue; string keys turn null into an empty string.
     */
    public static SubStatus createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        SubStatus obj = realm.createObject(SubStatus.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            // A null id fails this test and, matching no other name, lands in the final skipValue.
            if (name.equals("id") && reader.peek() != JsonToken.NULL) {
                obj.setId((long) reader.nextLong());
            } else if (name.equals("id_str")) {
                // skipValue consumes the null token; without it the reader would still sit on the
                // value and the next nextName would be out of step.
                if (reader.peek() == JsonToken.NULL) { reader.skipValue();
                    obj.setId_str("");
                } else {
                    obj.setId_str((String) reader.nextString());
                }
            } else if (name.equals("text")) {
                if (reader.peek() == JsonToken.NULL) { reader.skipValue();
                    obj.setText("");
                } else {
                    obj.setText((String) reader.nextString());
                }
            } else if (name.equals("created_at") && reader.peek() != JsonToken.NULL) {
                // Numeric timestamps are milliseconds; a negative one such as -5 is consumed but
                // not stored, leaving created_at unset.
                if (reader.peek() == JsonToken.NUMBER) {
                    long timestamp = reader.nextLong();
                    if (timestamp > -1) {
                        obj.setCreated_at(new Date(timestamp));
                    }
                } else {
                    obj.setCreated_at(JsonUtils.stringToDate(reader.nextString()));
                }
            } else if (name.equals("user") && reader.peek() != JsonToken.NULL) {
                // Hands the reader to the nested proxy, which must consume the whole nested object
                // so this loop resumes at the next key.
                User userObj = UserRealmProxy.createUsingJsonStream(realm, reader);
                obj.setUser(userObj);
            } else if (name.equals("source") && reader.peek() != JsonToken.NULL) {
                Source sourceObj = SourceRealmProxy.createUsingJsonStream(realm, reader);
                obj.setSource(sourceObj);
            } else if (name.equals("entities") && reader.peek() != JsonToken.NULL) {
                Entities entitiesObj = EntitiesRealmProxy.createUsingJsonStream(realm, reader);
                obj.setEntities(entitiesObj);
            } else if (name.equals("in_reply_to_status_id") && reader.peek() != JsonToken.NULL) {
                obj.setIn_reply_to_status_id((long) reader.nextLong());
            } else if (name.equals("in_reply_to_status_id_str")) {
                if (reader.peek() == JsonToken.NULL) { reader.skipValue();
                    obj.setIn_reply_to_status_id_str("");
                } else {
                    obj.setIn_reply_to_status_id_str((String) reader.nextString());
                }
            } else if (name.equals("in_reply_to_user_id") && reader.peek() != JsonToken.NULL) {
                obj.setIn_reply_to_user_id((long) reader.nextLong());
            } else if (name.equals("in_reply_to_user_id_str")) {
                if (reader.peek() == JsonToken.NULL) { reader.skipValue();
                    obj.setIn_reply_to_user_id_str("");
                } else {
                    obj.setIn_reply_to_user_id_str((String) reader.nextString());
                }
            } else if (name.equals("in_reply_to_screen_name")) {
                if (reader.peek() == JsonToken.NULL) { reader.skipValue();
                    obj.setIn_reply_to_screen_name("");
                } else {
                    obj.setIn_reply_to_screen_name((String) reader.nextString());
                }
            } else if (name.equals("spread") && reader.peek() != JsonToken.NULL) {
                obj.setSpread((boolean) reader.nextBoolean());
            } else if (name.equals("spread_count") && reader.peek() != JsonToken.NULL) {
                // nextInt fails if the number does not fit an int.
                obj.setSpread_count((int) reader.nextInt());
            } else if (name.equals("favorited") && reader.peek() != JsonToken.NULL) {
                obj.setFavorited((boolean) reader.nextBoolean());
            } else if (name.equals("favorited_count") && reader.peek() != JsonToken.NULL) {
                obj.setFavorited_count((int) reader.nextInt());
            } else {
                // Unknown keys and skipped nulls are consumed here so the loop stays in step with
                // the stream.
                reader.skipValue();
            }
        }
        // Closes the object opened above; the caller's reader is left just past it.
        reader.endObject();
        return obj;
    }

    /**
     * Returns the object itself when it already belongs to a Realm at the same path. Otherwise,
     * with update true, looks up a row by getId() and overwrites it through update; when no row
     * matches, or update is false, copy creates a new row. cache maps source objects to their
     * managed rows so an object reached twice through links maps to one row.
     */
    public static SubStatus copyOrUpdate(Realm realm, SubStatus object, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        // Path comparison identifies the same database file; an object managed by a Realm at
        // another path is copied like an unmanaged one.
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        SubStatus realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(SubStatus.class);
            long pkColumnIndex = table.getPrimaryKey();
            long rowIndex = table.findFirstLong(pkColumnIndex, object.getId());
            if (rowIndex != -1) {
                realmObject = new SubStatusRealmProxy();
                realmObject.realm = realm;
                realmObject.row = table.getUncheckedRow(rowIndex);
                // Cached before update follows links, so a link that leads back to this object
                // finds this row instead of copying again.
                cache.put(object, (RealmObjectProxy) realmObject);
            } else {
                // No row has this id, so fall back to creating one.
                canUpdate = false;
            }
        }

        if (canUpdate) {
            return update(realm, realmObject, object, cache);
        } else {
            return copy(realm, object, update, cache);
        }
    }

    /**
     * Creates the row with its primary key first and registers it in cache before following links,
     * then copies every field. Null strings become empty strings, a null date becomes Date(0), and
     * null links are left unset. Linked objects come from cache when already copied, otherwise
     * from their own proxies' copyOrUpdate with the same update flag.
     */
    public static SubStatus copy(Realm realm, SubStatus newObject, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        SubStatus realmObject = realm.createObject(SubStatus.class, newObject.getId());
        cache.put(newObject, (RealmObjectProxy) realmObject);
        realmObject.setId(newObject.getId());
        realmObject.setId_str(newObject.getId_str() != null ? newObject.getId_str() : "");
        realmObject.setText(newObject.getText() != null ? newObject.getText() : "");
        // Date(0) is the epoch, 1970-01-01T00:00:00Z.
        realmObject.setCreated_at(newObject.getCreated_at() != null ? newObject.getCreated_at() : new Date(0));
        User userObj = newObject.getUser();
        if (userObj != null) {
            // A cache hit means this linked object was already copied in this pass, so its row is
            // reused.
            User cacheuser = (User) cache.get(userObj);
            if (cacheuser != null) {
                realmObject.setUser(cacheuser);
            } else {
                realmObject.setUser(UserRealmProxy.copyOrUpdate(realm, userObj, update, cache));
            }
        }
        Source sourceObj = newObject.getSource();
        if (sourceObj != null) {
            Source cachesource = (Source) cache.get(sourceObj);
            if (cachesource != null) {
                realmObject.setSource(cachesource);
            } else {
                realmObject.setSource(SourceRealmProxy.copyOrUpdate(realm, sourceObj, update, cache));
            }
        }
        Entities entitiesObj = newObject.getEntities();
        if (entitiesObj != null) {
            Entities cacheentities = (Entities) cache.get(entitiesObj);
            if (cacheentities != null) {
                realmObject.setEntities(cacheentities);
            } else {
                realmObject.setEntities(EntitiesRealmProxy.copyOrUpdate(realm, entitiesObj, update, cache));
            }
        }
        realmObject.setIn_reply_to_status_id(newObject.getIn_reply_to_status_id());
        realmObject.setIn_reply_to_status_id_str(newObject.getIn_reply_to_status_id_str() != null ? newObject.getIn_reply_to_status_id_str() : "");
        realmObject.setIn_reply_to_user_id(newObject.getIn_reply_to_user_id());
        realmObject.setIn_reply_to_user_id_str(newObject.getIn_reply_to_user_id_str() != null ? newObject.getIn_reply_to_user_id_str() : "");
        realmObject.setIn_reply_to_screen_name(newObject.getIn_reply_to_screen_name() != null ? newObject.getIn_reply_to_screen_name() : "");
        realmObject.setSpread(newObject.isSpread());
        realmObject.setSpread_count(newObject.getSpread_count());
        realmObject.setFavorited(newObject.isFavorited());
        realmObject.setFavorited_count(newObject.getFavorited_count());
        return realmObject;
    }

    /**
     * Overwrites every field but id on an existing row from newObject. Unlike copy, a null link
     * clears the stored link, and nested objects are passed to copyOrUpdate with update true
     * regardless of the caller's flag.
     */
    static SubStatus update(Realm realm, SubStatus realmObject, SubStatus newObject, Map<RealmObject, RealmObjectProxy> cache) {
        realmObject.setId_str(newObject.getId_str() != null ? newObject.getId_str() : "");
        realmObject.setText(newObject.getText() != null ? newObject.getText() : "");
        // Same null-to-epoch rule as copy.
        realmObject.setCreated_at(newObject.getCreated_at() != null ? newObject.getCreated_at() : new Date(0));
        User userObj = newObject.getUser();
        if (userObj != null) {
            User cacheuser = (User) cache.get(userObj);
            if (cacheuser != null) {
                realmObject.setUser(cacheuser);
            } else {
                realmObject.setUser(UserRealmProxy.copyOrUpdate(realm, userObj, true, cache));
            }
        } else {
            // Clears an existing link, so the row ends up mirroring newObject exactly.
            realmObject.setUser(null);
        }
        Source sourceObj = newObject.getSource();
        if (sourceObj != null) {
            Source cachesource = (Source) cache.get(sourceObj);
            if (cachesource != null) {
                realmObject.setSource(cachesource);
            } else {
                realmObject.setSource(SourceRealmProxy.copyOrUpdate(realm, sourceObj, true, cache));
            }
        } else {
            realmObject.setSource(null);
        }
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
        realmObject.setIn_reply_to_status_id(newObject.getIn_reply_to_status_id());
        realmObject.setIn_reply_to_status_id_str(newObject.getIn_reply_to_status_id_str() != null ? newObject.getIn_reply_to_status_id_str() : "");
        realmObject.setIn_reply_to_user_id(newObject.getIn_reply_to_user_id());
        realmObject.setIn_reply_to_user_id_str(newObject.getIn_reply_to_user_id_str() != null ? newObject.getIn_reply_to_user_id_str() : "");
        realmObject.setIn_reply_to_screen_name(newObject.getIn_reply_to_screen_name() != null ? newObject.getIn_reply_to_screen_name() : "");
        realmObject.setSpread(newObject.isSpread());
        realmObject.setSpread_count(newObject.getSpread_count());
        realmObject.setFavorited(newObject.isFavorited());
        realmObject.setFavorited_count(newObject.getFavorited_count());
        return realmObject;
    }

    /**
     * Prints each scalar column; links show only as the class name or null, so nested objects are
     * not walked. An invalid object yields "Invalid object" without reading the row.
     */
    @Override
    public String toString() {
        if (!isValid()) { return "Invalid object"; }
        StringBuilder stringBuilder = new StringBuilder("SubStatus = [");
        stringBuilder.append("{id:");
        stringBuilder.append(getId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{id_str:");
        stringBuilder.append(getId_str());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{text:");
        stringBuilder.append(getText());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{created_at:");
        stringBuilder.append(getCreated_at());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{user:");
        stringBuilder.append(getUser() != null ? "User" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{source:");
        stringBuilder.append(getSource() != null ? "Source" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{entities:");
        stringBuilder.append(getEntities() != null ? "Entities" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{in_reply_to_status_id:");
        stringBuilder.append(getIn_reply_to_status_id());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{in_reply_to_status_id_str:");
        stringBuilder.append(getIn_reply_to_status_id_str());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{in_reply_to_user_id:");
        stringBuilder.append(getIn_reply_to_user_id());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{in_reply_to_user_id_str:");
        stringBuilder.append(getIn_reply_to_user_id_str());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{in_reply_to_screen_name:");
        stringBuilder.append(getIn_reply_to_screen_name());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{spread:");
        stringBuilder.append(isSpread());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{spread_count:");
        stringBuilder.append(getSpread_count());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{favorited:");
        stringBuilder.append(isFavorited());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{favorited_count:");
        stringBuilder.append(getFavorited_count());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Combines Realm path, table name and row index with the 17/31 scheme; the index is folded
     * into an int by XOR of its high and low 32 bits, so index 5 adds 5. Two proxies for the same
     * row hash alike, as equals requires.
     */
    @Override
    public int hashCode() {
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Equal only to another SubStatusRealmProxy on the same Realm path, table and row index; field
     * values are not compared, so two rows with identical data are unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact class match, so a plain SubStatus is never equal to a proxy.
        if (o == null || getClass() != o.getClass()) return false;

        SubStatusRealmProxy aSubStatus = (SubStatusRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aSubStatus.realm.getPath();
        // Null-safe comparison: two null paths count as equal.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aSubStatus.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Same path and table, so the row index alone decides.
        if (row.getIndex() != aSubStatus.row.getIndex()) return false;

        return true;
    }

}
