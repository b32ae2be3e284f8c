/*
 * Maps the Status model onto a Realm table named "class_Status", keeping each field in a column of
 * one row and reaching User, Source, Entities, SubStatus and Entity rows through links. initTable
 * builds the 19-column schema when it is missing; validateTable checks an existing one and fills
 * the static column indices that every accessor reads, so validateTable must run before any getter
 * or setter is used. The JSON readers and copyOrUpdate, copy and update create or overwrite rows
 * from outside data. They recurse into the linked types' proxy classes, and in the copy path they
 * share one cache so each source object maps to a single stored row per call. equals, hashCode and
 * toString work from row identity and row contents, not from Java field values.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.velveto.kloudia.api.Entities;
import com.velveto.kloudia.api.Entity;
import com.velveto.kloudia.api.Source;
import com.velveto.kloudia.api.Status;
import com.velveto.kloudia.api.SubStatus;
import com.velveto.kloudia.api.User;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnType;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.LinkView;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance reads and writes through the inherited realm and row fields. Instances come either
 * from realm.createObject or from the lookup branches below, which build a proxy and assign realm
 * and row by hand.
 */
public class StatusRealmProxy extends Status
    implements RealmObjectProxy {

    /**
     * Column positions inside class_Status, looked up by name in validateTable. Being static longs
     * they are 0 until validateTable assigns them, so any accessor used earlier would address
     * column 0 whatever its field.
     */
    private static long INDEX_CREATED_AT;
    private static long INDEX_ENTITIES;
    private static long INDEX_ENTITY;
    private static long INDEX_FAVORITED;
    private static long INDEX_FAVORITED_COUNT;
    private static long INDEX_ID;
    private static long INDEX_ID_STR;
    private static long INDEX_IN_REPLY_TO_SCREEN_NAME;
    private static long INDEX_IN_REPLY_TO_STATUS_ID;
    private static long INDEX_IN_REPLY_TO_STATUS_ID_STR;
    private static long INDEX_IN_REPLY_TO_USER_ID;
    private static long INDEX_IN_REPLY_TO_USER_ID_STR;
    private static long INDEX_QUOTE_STATUS;
    private static long INDEX_SOURCE;
    private static long INDEX_SPREAD;
    private static long INDEX_SPREAD_COUNT;
    private static long INDEX_SPREAD_STATUS;
    private static long INDEX_TEXT;
    private static long INDEX_USER;
    /**
     * Field name to column index, rebuilt on every validateTable call from the names in
     * FIELD_NAMES. It is null until that first call, and getColumnIndices hands it out as is.
     */
    private static Map<String, Long> columnIndices;
    /**
     * Field names in the same order as the columns initTable adds, so on a freshly built table
     * entry i names column i. For example "user" is entry 4 and becomes column 4 after id, id_str,
     * text and created_at.
     */
    private static final List<String> FIELD_NAMES;

    static {
        // validateTable looks up every name here and fails if one is absent. Adding or renaming a
        // field therefore means changing this list, the columns in initTable and the checks in
        // validateTable together.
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
        fieldNames.add("favorited");
        fieldNames.add("favorited_count");
        fieldNames.add("spread");
        fieldNames.add("spread_count");
        fieldNames.add("spread_status");
        fieldNames.add("quote_status");
        fieldNames.add("entity");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Every scalar accessor first calls checkIfValid on the owning Realm, then reads or writes the
     * column whose index validateTable cached.
     */
    @Override
    public long getId() {
        realm.checkIfValid();
        return row.getLong(INDEX_ID);
    }

    @Override
    public void setId(long value) {
        realm.checkIfValid();
        row.setLong(INDEX_ID, value);
    }

    @Override
    public String getId_str() {
        realm.checkIfValid();
        return row.getString(INDEX_ID_STR);
    }

    @Override
    public void setId_str(String value) {
        realm.checkIfValid();
        row.setString(INDEX_ID_STR, value);
    }

    @Override
    public String getText() {
        realm.checkIfValid();
        return row.getString(INDEX_TEXT);
    }

    @Override
    public void setText(String value) {
        realm.checkIfValid();
        row.setString(INDEX_TEXT, value);
    }

    @Override
    public Date getCreated_at() {
        realm.checkIfValid();
        return row.getDate(INDEX_CREATED_AT);
    }

    @Override
    public void setCreated_at(Date value) {
        realm.checkIfValid();
        row.setDate(INDEX_CREATED_AT, value);
    }

    /**
     * Link getters test for an empty link first and return null for it. Otherwise they ask the
     * realm to wrap the linked row index as a User object.
     */
    @Override
    public User getUser() {
        if (row.isNullLink(INDEX_USER)) {
            return null;
        }
        return realm.get(User.class, row.getLink(INDEX_USER));
    }

    /**
     * Only the row index of value is stored, so value must already carry a row, meaning it is held
     * by a Realm. A null value clears the link column instead of storing an index.
     */
    @Override
    public void setUser(User value) {
        if (value == null) {
            row.nullifyLink(INDEX_USER);
            return;
        }
        row.setLink(INDEX_USER, value.row.getIndex());
    }

    @Override
    public Source getSource() {
        if (row.isNullLink(INDEX_SOURCE)) {
            return null;
        }
        return realm.get(Source.class, row.getLink(INDEX_SOURCE));
    }

    /**
     * Same rule as setUser: value must be row-backed, and null clears the source link.
     */
    @Override
    public void setSource(Source value) {
        if (value == null) {
            row.nullifyLink(INDEX_SOURCE);
            return;
        }
        row.setLink(INDEX_SOURCE, value.row.getIndex());
    }

    @Override
    public Entities getEntities() {
        if (row.isNullLink(INDEX_ENTITIES)) {
            return null;
        }
        return realm.get(Entities.class, row.getLink(INDEX_ENTITIES));
    }

    /**
     * Same rule as setUser: value must be row-backed, and null clears the entities link.
     */
    @Override
    public void setEntities(Entities value) {
        if (value == null) {
            row.nullifyLink(INDEX_ENTITIES);
            return;
        }
        row.setLink(INDEX_ENTITIES, value.row.getIndex());
    }

    @Override
    public long getIn_reply_to_status_id() {
        realm.checkIfValid();
        return row.getLong(INDEX_IN_REPLY_TO_STATUS_ID);
    }

    @Override
    public void setIn_reply_to_status_id(long value) {
        realm.checkIfValid();
        row.setLong(INDEX_IN_REPLY_TO_STATUS_ID, value);
    }

    @Override
    public String getIn_reply_to_status_id_str() {
        realm.checkIfValid();
        return row.getString(INDEX_IN_REPLY_TO_STATUS_ID_STR);
    }

    @Override
    public void setIn_reply_to_status_id_str(String value) {
        realm.checkIfValid();
        row.setString(INDEX_IN_REPLY_TO_STATUS_ID_STR, value);
    }

    @Override
    public long getIn_reply_to_user_id() {
        realm.checkIfValid();
        return row.getLong(INDEX_IN_REPLY_TO_USER_ID);
    }

    @Override
    public void setIn_reply_to_user_id(long value) {
        realm.checkIfValid();
        row.setLong(INDEX_IN_REPLY_TO_USER_ID, value);
    }

    @Override
    public String getIn_reply_to_user_id_str() {
        realm.checkIfValid();
        return row.getString(INDEX_IN_REPLY_TO_USER_ID_STR);
    }

    @Override
    public void setIn_reply_to_user_id_str(String value) {
        realm.checkIfValid();
        row.setString(INDEX_IN_REPLY_TO_USER_ID_STR, value);
    }

    @Override
    public String getIn_reply_to_screen_name() {
        realm.checkIfValid();
        return row.getString(INDEX_IN_REPLY_TO_SCREEN_NAME);
    }

    @Override
    public void setIn_reply_to_screen_name(String value) {
        realm.checkIfValid();
        row.setString(INDEX_IN_REPLY_TO_SCREEN_NAME, value);
    }

    @Override
    public boolean isFavorited() {
        realm.checkIfValid();
        return row.getBoolean(INDEX_FAVORITED);
    }

    @Override
    public void setFavorited(boolean value) {
        realm.checkIfValid();
        row.setBoolean(INDEX_FAVORITED, value);
    }

    /**
     * The column holds a long and the cast keeps only its low 32 bits. For example a stored
     * 4294967297 (2^32 + 1) reads back as 1. Values written through the int setter always fit, so
     * they read back unchanged.
     */
    @Override
    public int getFavorited_count() {
        realm.checkIfValid();
        return (int) row.getLong(INDEX_FAVORITED_COUNT);
    }

    @Override
    public void setFavorited_count(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_FAVORITED_COUNT, value);
    }

    @Override
    public boolean isSpread() {
        realm.checkIfValid();
        return row.getBoolean(INDEX_SPREAD);
    }

    @Override
    public void setSpread(boolean value) {
        realm.checkIfValid();
        row.setBoolean(INDEX_SPREAD, value);
    }

    /**
     * Same narrowing as getFavorited_count: the long column is cast to int on the way out.
     */
    @Override
    public int getSpread_count() {
        realm.checkIfValid();
        return (int) row.getLong(INDEX_SPREAD_COUNT);
    }

    @Override
    public void setSpread_count(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_SPREAD_COUNT, value);
    }

    /**
     * spread_status and quote_status are two separate link columns into class_SubStatus. They can
     * point at the same SubStatus row or at different ones.
     */
    @Override
    public SubStatus getSpread_status() {
        if (row.isNullLink(INDEX_SPREAD_STATUS)) {
            return null;
        }
        return realm.get(SubStatus.class, row.getLink(INDEX_SPREAD_STATUS));
    }

    /**
     * value must be row-backed, since only its row index is stored; null clears the link.
     */
    @Override
    public void setSpread_status(SubStatus value) {
        if (value == null) {
            row.nullifyLink(INDEX_SPREAD_STATUS);
            return;
        }
        row.setLink(INDEX_SPREAD_STATUS, value.row.getIndex());
    }

    @Override
    public SubStatus getQuote_status() {
        if (row.isNullLink(INDEX_QUOTE_STATUS)) {
            return null;
        }
        return realm.get(SubStatus.class, row.getLink(INDEX_QUOTE_STATUS));
    }

    /**
     * value must be row-backed, since only its row index is stored; null clears the link.
     */
    @Override
    public void setQuote_status(SubStatus value) {
        if (value == null) {
            row.nullifyLink(INDEX_QUOTE_STATUS);
            return;
        }
        row.setLink(INDEX_QUOTE_STATUS, value.row.getIndex());
    }

    /**
     * Each call wraps the live link list in a new RealmList, so adding or clearing through the
     * returned list writes straight into this row. Repeated calls, as in
     * createOrUpdateUsingJsonObject, therefore all see the same stored list.
     */
    @Override
    public RealmList<Entity> getEntity() {
        return new RealmList<Entity>(Entity.class, row.getLinkList(INDEX_ENTITY), realm);
    }

    /**
     * A null value leaves the stored list as it was. Otherwise the list is cleared and refilled
     * with the row indexes of value's elements in order, so every element must already be
     * row-backed.
     */
    @Override
    public void setEntity(RealmList<Entity> value) {
        LinkView links = row.getLinkList(INDEX_ENTITY);
        if (value == null) {
            return;
        }
        links.clear();
        for (RealmObject linkedObject : value) {
            links.add(linkedObject.row.getIndex());
        }
    }

    /**
     * When class_Status already exists it is returned untouched, whatever its layout. Columns are
     * only added to a table that was missing, so an older layout is left for validateTable to
     * reject.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_Status")) {
            Table table = transaction.getTable("class_Status");
            // Columns are added in FIELD_NAMES order, which puts id at column 0 and entity at
            // column 18, for 19 in all. validateTable expects exactly that count.
            table.addColumn(ColumnType.INTEGER, "id");
            table.addColumn(ColumnType.STRING, "id_str");
            table.addColumn(ColumnType.STRING, "text");
            table.addColumn(ColumnType.DATE, "created_at");
            // Linked tables are created first so the link columns can point at them.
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
            table.addColumn(ColumnType.BOOLEAN, "favorited");
            table.addColumn(ColumnType.INTEGER, "favorited_count");
            table.addColumn(ColumnType.BOOLEAN, "spread");
            table.addColumn(ColumnType.INTEGER, "spread_count");
            // spread_status and quote_status both target class_SubStatus. Once the first check has
            // created that table, the second finds it present and only the link column is added.
            if (!transaction.hasTable("class_SubStatus")) {
                SubStatusRealmProxy.initTable(transaction);
            }
            table.addColumnLink(ColumnType.LINK, "spread_status", transaction.getTable("class_SubStatus"));
            if (!transaction.hasTable("class_SubStatus")) {
                SubStatusRealmProxy.initTable(transaction);
            }
            table.addColumnLink(ColumnType.LINK, "quote_status", transaction.getTable("class_SubStatus"));
            if (!transaction.hasTable("class_Entity")) {
                EntityRealmProxy.initTable(transaction);
            }
            // entity is a LINK_LIST column, so it holds an ordered run of Entity row indexes
            // rather than a single link.
            table.addColumnLink(ColumnType.LINK_LIST, "entity", transaction.getTable("class_Entity"));
            // createOrUpdateUsingJsonObject and copyOrUpdate find existing rows with getPrimaryKey
            // and findFirstLong, so id has to be both indexed and the primary key.
            table.addSearchIndex(table.getColumnIndex("id"));
            table.setPrimaryKey("id");
            return table;
        }
        return transaction.getTable("class_Status");
    }

    /**
     * Throws RealmMigrationNeededException, carrying the realm path, at the first mismatch. The
     * checks run in this order: the table exists, it has exactly 19 columns, every field name is
     * found, and then each field's type, primary key, index and link target. The static indices
     * are set before the type checks, so a failing type check leaves them already pointing into
     * this table.
     */
    public static void validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_Status")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The Status class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_Status");
        // A table with 18 or 20 columns fails here, even when every expected name is present.
        if (table.getColumnCount() != 19) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 19 but was " + table.getColumnCount());
        }
        // Names and types are read by position over the 19 columns. The checks below then look
        // fields up by name, so they do not depend on the order of the columns.
        Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
        for (long i = 0; i < 19; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // getColumnIndex returns -1 for a name the table lacks, which is the case turned into an
        // exception below.
        columnIndices = new HashMap<String, Long>();
        for (String fieldName : getFieldNames()) {
            long index = table.getColumnIndex(fieldName);
            if (index == -1) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Field '" + fieldName + "' not found for type Status");
            }
            columnIndices.put(fieldName, index);
        }
        // Indices are resolved by name, so a table whose columns appear in another order still
        // maps each accessor to its own column.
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
        INDEX_FAVORITED = table.getColumnIndex("favorited");
        INDEX_FAVORITED_COUNT = table.getColumnIndex("favorited_count");
        INDEX_SPREAD = table.getColumnIndex("spread");
        INDEX_SPREAD_COUNT = table.getColumnIndex("spread_count");
        INDEX_SPREAD_STATUS = table.getColumnIndex("spread_status");
        INDEX_QUOTE_STATUS = table.getColumnIndex("quote_status");
        INDEX_ENTITY = table.getColumnIndex("entity");

        if (!columnTypes.containsKey("id")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'id'");
        }
        if (columnTypes.get("id") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'id'");
        }
        // The primary key must be exactly the id column, and id must carry a search index,
        // matching what initTable sets up.
        if (table.getPrimaryKey() != table.getColumnIndex("id")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Primary key not defined for field 'id'");
        }
        if (!table.hasSearchIndex(table.getColumnIndex("id"))) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Index not defined for field 'id'");
        }
        if (!columnTypes.containsKey("id_str")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'id_str'");
        }
        if (columnTypes.get("id_str") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'id_str'");
        }
        if (!columnTypes.containsKey("text")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'text'");
        }
        if (columnTypes.get("text") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'text'");
        }
        if (!columnTypes.containsKey("created_at")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'created_at'");
        }
        if (columnTypes.get("created_at") != ColumnType.DATE) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'Date' for field 'created_at'");
        }
        if (!columnTypes.containsKey("user")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'user'");
        }
        if (columnTypes.get("user") != ColumnType.LINK) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'User' for field 'user'");
        }
        if (!transaction.hasTable("class_User")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_User' for field 'user'");
        }
        // The link column's target table must have the same schema as class_User. A link pointing
        // at some other table fails even though its column type is LINK.
        Table table_2 = transaction.getTable("class_User");
        if (!table.getLinkTarget(INDEX_USER).hasSameSchema(table_2)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmObject for field 'user': '" + table.getLinkTarget(INDEX_USER).getName() + "' expected - was '" + table_2.getName() + "'");
        }
        if (!columnTypes.containsKey("source")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'source'");
        }
        if (columnTypes.get("source") != ColumnType.LINK) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'Source' for field 'source'");
        }
        if (!transaction.hasTable("class_Source")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_Source' for field 'source'");
        }
        // Same target check for source against class_Source.
        Table table_3 = transaction.getTable("class_Source");
        if (!table.getLinkTarget(INDEX_SOURCE).hasSameSchema(table_3)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmObject for field 'source': '" + table.getLinkTarget(INDEX_SOURCE).getName() + "' expected - was '" + table_3.getName() + "'");
        }
        if (!columnTypes.containsKey("entities")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'entities'");
        }
        if (columnTypes.get("entities") != ColumnType.LINK) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'Entities' for field 'entities'");
        }
        if (!transaction.hasTable("class_Entities")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_Entities' for field 'entities'");
        }
        // Same target check for entities against class_Entities.
        Table table_4 = transaction.getTable("class_Entities");
        if (!table.getLinkTarget(INDEX_ENTITIES).hasSameSchema(table_4)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmObject for field 'entities': '" + table.getLinkTarget(INDEX_ENTITIES).getName() + "' expected - was '" + table_4.getName() + "'");
        }
        if (!columnTypes.containsKey("in_reply_to_status_id")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'in_reply_to_status_id'");
        }
        if (columnTypes.get("in_reply_to_status_id") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'in_reply_to_status_id'");
        }
        if (!columnTypes.containsKey("in_reply_to_status_id_str")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'in_reply_to_status_id_str'");
        }
        if (columnTypes.get("in_reply_to_status_id_str") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'in_reply_to_status_id_str'");
        }
        if (!columnTypes.containsKey("in_reply_to_user_id")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'in_reply_to_user_id'");
        }
        if (columnTypes.get("in_reply_to_user_id") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'in_reply_to_user_id'");
        }
        if (!columnTypes.containsKey("in_reply_to_user_id_str")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'in_reply_to_user_id_str'");
        }
        if (columnTypes.get("in_reply_to_user_id_str") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'in_reply_to_user_id_str'");
        }
        if (!columnTypes.containsKey("in_reply_to_screen_name")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'in_reply_to_screen_name'");
        }
        if (columnTypes.get("in_reply_to_screen_name") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'in_reply_to_screen_name'");
        }
        if (!columnTypes.containsKey("favorited")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'favorited'");
        }
        if (columnTypes.get("favorited") != ColumnType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'favorited'");
        }
        if (!columnTypes.containsKey("favorited_count")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'favorited_count'");
        }
        if (columnTypes.get("favorited_count") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'favorited_count'");
        }
        if (!columnTypes.containsKey("spread")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'spread'");
        }
        if (columnTypes.get("spread") != ColumnType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'spread'");
        }
        if (!columnTypes.containsKey("spread_count")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'spread_count'");
        }
        if (columnTypes.get("spread_count") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'spread_count'");
        }
        if (!columnTypes.containsKey("spread_status")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'spread_status'");
        }
        if (columnTypes.get("spread_status") != ColumnType.LINK) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'SubStatus' for field 'spread_status'");
        }
        if (!transaction.hasTable("class_SubStatus")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_SubStatus' for field 'spread_status'");
        }
        // Both SubStatus links are checked separately against class_SubStatus, so either one
        // pointing elsewhere fails.
        Table table_5 = transaction.getTable("class_SubStatus");
        if (!table.getLinkTarget(INDEX_SPREAD_STATUS).hasSameSchema(table_5)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmObject for field 'spread_status': '" + table.getLinkTarget(INDEX_SPREAD_STATUS).getName() + "' expected - was '" + table_5.getName() + "'");
        }
        if (!columnTypes.containsKey("quote_status")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'quote_status'");
        }
        if (columnTypes.get("quote_status") != ColumnType.LINK) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'SubStatus' for field 'quote_status'");
        }
        if (!transaction.hasTable("class_SubStatus")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_SubStatus' for field 'quote_status'");
        }
        Table table_6 = transaction.getTable("class_SubStatus");
        if (!table.getLinkTarget(INDEX_QUOTE_STATUS).hasSameSchema(table_6)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmObject for field 'quote_status': '" + table.getLinkTarget(INDEX_QUOTE_STATUS).getName() + "' expected - was '" + table_6.getName() + "'");
        }
        if (!columnTypes.containsKey("entity")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'entity'");
        }
        // entity must be a LINK_LIST. A single LINK column under that name fails here.
        if (columnTypes.get("entity") != ColumnType.LINK_LIST) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'Entity' for field 'entity'");
        }
        if (!transaction.hasTable("class_Entity")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_Entity' for field 'entity'");
        }
        // The list's target table must have the same schema as class_Entity.
        Table table_7 = transaction.getTable("class_Entity");
        if (!table.getLinkTarget(INDEX_ENTITY).hasSameSchema(table_7)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmList type for field 'entity': '" + table.getLinkTarget(INDEX_ENTITY).getName() + "' expected - was '" + table_7.getName() + "'");
        }
    }

    /**
     * initTable and validateTable use this same name as a literal.
     */
    public static String getTableName() {
        return "class_Status";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Returns null until validateTable has run at least once.
     */
    public static Map<String, Long> getColumnIndices() {
        return columnIndices;
    }

    /**
     * With update true and a non-null id in the JSON, an existing row with that id is reused.
     * Otherwise a new row is created, and then each field present in the JSON is written. For
     * example {"id":5,"text":null} with update true and a stored row of id 5 sets that row's text
     * to "" and leaves every other field as it was.
     */
    public static Status createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        Status obj = null;
        if (update) {
            Table table = realm.getTable(Status.class);
            long pkColumnIndex = table.getPrimaryKey();
            // org.json's isNull is true both for a missing key and for JSON null. So JSON without
            // an id never matches an existing row and falls through to createObject.
            if (!json.isNull("id")) {
                long rowIndex = table.findFirstLong(pkColumnIndex, json.getLong("id"));
                if (rowIndex != -1) {
                    obj = new StatusRealmProxy();
                    obj.realm = realm;
                    obj.row = table.getUncheckedRow(rowIndex);
                }
            }
        }
        if (obj == null) {
            // Reached when update is false, when id is missing or null, or when no row has that
            // id.
            obj = realm.createObject(Status.class);
        }
        // On a reused row this writes back the id it was found by, so the primary key does not
        // change.
        if (!json.isNull("id")) {
            obj.setId((long) json.getLong("id"));
        }
        // String fields have three outcomes: a missing key leaves the column untouched, JSON null
        // stores "", and anything else stores the value.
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
        // A string timestamp is parsed by JsonUtils.stringToDate, and any other value is read as
        // milliseconds since the epoch. For example 1000 gives a Date one second after the epoch.
        if (!json.isNull("created_at")) {
            Object timestamp = json.get("created_at");
            if (timestamp instanceof String) {
                obj.setCreated_at(JsonUtils.stringToDate((String) timestamp));
            } else {
                obj.setCreated_at(new Date(json.getLong("created_at")));
            }
        }
        // A nested object is created or updated by its own proxy with the same update flag. A
        // missing or null key leaves the existing link as it was rather than clearing it.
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
        // Primitive fields are only written when present and non-null, so on a reused row a
        // missing key keeps the stored number or flag.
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
        if (!json.isNull("favorited")) {
            obj.setFavorited((boolean) json.getBoolean("favorited"));
        }
        // getInt narrows the JSON number to int, and the setter then stores it in the long column.
        if (!json.isNull("favorited_count")) {
            obj.setFavorited_count((int) json.getInt("favorited_count"));
        }
        if (!json.isNull("spread")) {
            obj.setSpread((boolean) json.getBoolean("spread"));
        }
        if (!json.isNull("spread_count")) {
            obj.setSpread_count((int) json.getInt("spread_count"));
        }
        if (!json.isNull("spread_status")) {
            SubStatus spread_statusObj = SubStatusRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("spread_status"), update);
            obj.setSpread_status(spread_statusObj);
        }
        if (!json.isNull("quote_status")) {
            SubStatus quote_statusObj = SubStatusRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("quote_status"), update);
            obj.setQuote_status(quote_statusObj);
        }
        // The list is replaced as a whole: it is cleared, then refilled in array order with each
        // element created or updated by EntityRealmProxy. An empty array leaves it empty.
        if (!json.isNull("entity")) {
            obj.getEntity().clear();
            JSONArray array = json.getJSONArray("entity");
            for (int i = 0; i < array.length(); i++) {
                Entity item = EntityRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                obj.getEntity().add(item);
            }
        }
        return obj;
    }

    /**
     * Always creates a new row and never looks up an existing one by id. It reads exactly one JSON
     * object, so the reader must sit at that object's start, and it is left just past the object's
     * end.
     */
    public static Status createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        Status obj = realm.createObject(Status.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("id")) {
                // skipValue consumes the null token so the loop can move on to the next name; the
                // field keeps its new-row value.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                } else {
                    obj.setId((long) reader.nextLong());
                }
            } else if (name.equals("id_str")) {
                // JSON null for a string field stores "", the same rule as in
                // createOrUpdateUsingJsonObject.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setId_str("");
                } else {
                    obj.setId_str((String) reader.nextString());
                }
            } else if (name.equals("text")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setText("");
                } else {
                    obj.setText((String) reader.nextString());
                }
            } else if (name.equals("created_at")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                } else if (reader.peek() == JsonToken.NUMBER) {
                    long timestamp = reader.nextLong();
                    if (timestamp > -1) {
                        obj.setCreated_at(new Date(timestamp));
                    }
                } else {
                    obj.setCreated_at(JsonUtils.stringToDate(reader.nextString()));
                }
            } else if (name.equals("user")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                } else {
                    // The nested call reads the whole nested object from the same reader, leaving
                    // it at the next name of this object.
                    User userObj = UserRealmProxy.createUsingJsonStream(realm, reader);
                    obj.setUser(userObj);
                }
            } else if (name.equals("source")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                } else {
                    Source sourceObj = SourceRealmProxy.createUsingJsonStream(realm, reader);
                    obj.setSource(sourceObj);
                }
            } else if (name.equals("entities")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                } else {
                    Entities entitiesObj = EntitiesRealmProxy.createUsingJsonStream(realm, reader);
                    obj.setEntities(entitiesObj);
                }
            } else if (name.equals("in_reply_to_status_id")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                } else {
                    obj.setIn_reply_to_status_id((long) reader.nextLong());
                }
            } else if (name.equals("in_reply_to_status_id_str")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setIn_reply_to_status_id_str("");
                } else {
                    obj.setIn_reply_to_status_id_str((String) reader.nextString());
                }
            } else if (name.equals("in_reply_to_user_id")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                } else {
                    obj.setIn_reply_to_user_id((long) reader.nextLong());
                }
            } else if (name.equals("in_reply_to_user_id_str")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setIn_reply_to_user_id_str("");
                } else {
                    obj.setIn_reply_to_user_id_str((String) reader.nextString());
                }
            } else if (name.equals("in_reply_to_screen_name")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setIn_reply_to_screen_name("");
                } else {
                    obj.setIn_reply_to_screen_name((String) reader.nextString());
                }
            } else if (name.equals("favorited")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                } else {
                    obj.setFavorited((boolean) reader.nextBoolean());
                }
            } else if (name.equals("favorited_count")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                } else {
                    obj.setFavorited_count((int) reader.nextInt());
                }
            } else if (name.equals("spread")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                } else {
                    obj.setSpread((boolean) reader.nextBoolean());
                }
            } else if (name.equals("spread_count")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                } else {
                    obj.setSpread_count((int) reader.nextInt());
                }
            } else if (name.equals("spread_status")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                } else {
                    SubStatus spread_statusObj = SubStatusRealmProxy.createUsingJsonStream(realm, reader);
                    obj.setSpread_status(spread_statusObj);
                }
            } else if (name.equals("quote_status")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                } else {
                    SubStatus quote_statusObj = SubStatusRealmProxy.createUsingJsonStream(realm, reader);
                    obj.setQuote_status(quote_statusObj);
                }
            } else if (name.equals("entity")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                } else {
                    // Elements are appended to the new row's list in stream order. Unlike the
                    // JSONObject path, nothing is cleared first.
                    reader.beginArray();
                    while (reader.hasNext()) {
                        Entity item = EntityRealmProxy.createUsingJsonStream(realm, reader);
                        obj.getEntity().add(item);
                    }
                    reader.endArray();
                }
            } else {
                // Names not listed above are skipped together with their value, including nested
                // objects or arrays.
                reader.skipValue();
            }
        }
        reader.endObject();
        return obj;
    }

    /**
     * An object that already belongs to a realm with the same path is returned as is, without
     * copying. Otherwise, with update true, a row with the same id is overwritten; in every other
     * case a new row is copied in.
     */
    public static Status copyOrUpdate(Realm realm, Status object, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }

        Status realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(Status.class);
            long pkColumnIndex = table.getPrimaryKey();
            // The id is a primitive long, so it is never absent. A source object left at id 0
            // matches a stored row with id 0 if one exists.
            long rowIndex = table.findFirstLong(pkColumnIndex, object.getId());
            if (rowIndex != -1) {
                realmObject = new StatusRealmProxy();
                realmObject.realm = realm;
                realmObject.row = table.getUncheckedRow(rowIndex);
                // The source object is cached before its fields are written, so nested objects
                // that lead back to it reuse this row instead of looking it up again.
                cache.put(object, (RealmObjectProxy) realmObject);
            } else {
                // With no row for that id, the call falls back to copy, still passing the caller's
                // update flag on to the nested objects.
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
     * The row is created with its primary key and cached at once. If a nested object links back to
     * newObject, cache.get returns the row being built, which stops the recursion.
     */
    public static Status copy(Realm realm, Status newObject, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        Status realmObject = realm.createObject(Status.class, Long.valueOf(newObject.getId()));
        cache.put(newObject, (RealmObjectProxy) realmObject);
        realmObject.setId(newObject.getId());
        // Null strings become "" and a null date becomes new Date(0), the epoch at 0 ms, so the
        // stored row never holds null in these columns.
        realmObject.setId_str(newObject.getId_str() != null ? newObject.getId_str() : "");
        realmObject.setText(newObject.getText() != null ? newObject.getText() : "");
        realmObject.setCreated_at(newObject.getCreated_at() != null ? newObject.getCreated_at() : new Date(0));

        // A null link on the source leaves the new row's link unset.
        User userObj = newObject.getUser();
        if (userObj != null) {
            // The cache is keyed by source object. A User shared by several statuses copied in one
            // call is therefore copied once, and every status links to that single row.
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
        realmObject.setFavorited(newObject.isFavorited());
        realmObject.setFavorited_count(newObject.getFavorited_count());
        realmObject.setSpread(newObject.isSpread());
        realmObject.setSpread_count(newObject.getSpread_count());

        SubStatus spread_statusObj = newObject.getSpread_status();
        if (spread_statusObj != null) {
            SubStatus cachespread_status = (SubStatus) cache.get(spread_statusObj);
            if (cachespread_status != null) {
                realmObject.setSpread_status(cachespread_status);
            } else {
                realmObject.setSpread_status(SubStatusRealmProxy.copyOrUpdate(realm, spread_statusObj, update, cache));
            }
        }

        SubStatus quote_statusObj = newObject.getQuote_status();
        if (quote_statusObj != null) {
            SubStatus cachequote_status = (SubStatus) cache.get(quote_statusObj);
            if (cachequote_status != null) {
                realmObject.setQuote_status(cachequote_status);
            } else {
                realmObject.setQuote_status(SubStatusRealmProxy.copyOrUpdate(realm, quote_statusObj, update, cache));
            }
        }

        // Items are appended in source order, with cached ones reused; a null source list adds
        // nothing.
        RealmList<Entity> entityList = newObject.getEntity();
        if (entityList != null) {
            RealmList<Entity> entityRealmList = realmObject.getEntity();
            for (int i = 0; i < entityList.size(); i++) {
                Entity entityItem = entityList.get(i);
                Entity cacheentity = (Entity) cache.get(entityItem);
                if (cacheentity != null) {
                    entityRealmList.add(cacheentity);
                } else {
                    entityRealmList.add(EntityRealmProxy.copyOrUpdate(realm, entityList.get(i), update, cache));
                }
            }
        }
        return realmObject;
    }

    /**
     * Overwrites every field except id, which is the key the row was found by. Unlike copy, a null
     * link or a null list on newObject clears the stored one, and nested objects always go through
     * copyOrUpdate with update true.
     */
    static Status update(Realm realm, Status realmObject, Status newObject, Map<RealmObject, RealmObjectProxy> cache) {
        realmObject.setId_str(newObject.getId_str() != null ? newObject.getId_str() : "");
        realmObject.setText(newObject.getText() != null ? newObject.getText() : "");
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
            // A null user on newObject removes the stored link.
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
        realmObject.setFavorited(newObject.isFavorited());
        realmObject.setFavorited_count(newObject.getFavorited_count());
        realmObject.setSpread(newObject.isSpread());
        realmObject.setSpread_count(newObject.getSpread_count());
        SubStatus spread_statusObj = newObject.getSpread_status();
        if (spread_statusObj != null) {
            SubStatus cachespread_status = (SubStatus) cache.get(spread_statusObj);
            if (cachespread_status != null) {
                realmObject.setSpread_status(cachespread_status);
            } else {
                realmObject.setSpread_status(SubStatusRealmProxy.copyOrUpdate(realm, spread_statusObj, true, cache));
            }
        } else {
            realmObject.setSpread_status(null);
        }

        SubStatus quote_statusObj = newObject.getQuote_status();
        if (quote_statusObj != null) {
            SubStatus cachequote_status = (SubStatus) cache.get(quote_statusObj);
            if (cachequote_status != null) {
                realmObject.setQuote_status(cachequote_status);
            } else {
                realmObject.setQuote_status(SubStatusRealmProxy.copyOrUpdate(realm, quote_statusObj, true, cache));
            }
        } else {
            realmObject.setQuote_status(null);
        }

        // The stored list is cleared before the null check, so a null list on newObject leaves the
        // row with an empty list.
        RealmList<Entity> entityList = newObject.getEntity();
        RealmList<Entity> entityRealmList = realmObject.getEntity();
        entityRealmList.clear();
        if (entityList != null) {
            for (int i = 0; i < entityList.size(); i++) {
                Entity entityItem = entityList.get(i);
                Entity cacheentity = (Entity) cache.get(entityItem);
                if (cacheentity != null) {
                    entityRealmList.add(cacheentity);
                } else {
                    entityRealmList.add(EntityRealmProxy.copyOrUpdate(realm, entityList.get(i), true, cache));
                }
            }
        }
        return realmObject;
    }

    /**
     * Built from the realm path, the table name and the row index, the same three things equals
     * compares. Equal proxies therefore hash alike even when they are different instances.
     */
    @Override
    public int hashCode() {
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        // 17 and 31 are the usual seed and multiplier. For example, with a null path and a null
        // table name the result is 31 * (31 * 17) + index, which is 16337 + index.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // The upper 32 bits are XORed into the lower ones before the cast. For example row index 5
        // contributes 5, and an index above the int range still changes the hash.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Equality is by stored row, not by field values. Two proxies over the same row index of the
     * same table in the same realm file are equal, and a proxy is never equal to an object of
     * another class.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        StatusRealmProxy aStatus = (StatusRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aStatus.realm.getPath();
        // Each comparison also treats two null values as equal.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aStatus.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (row.getIndex() != aStatus.row.getIndex()) return false;

        return true;
    }

    /**
     * An invalid object yields "Invalid object" without touching its row. Otherwise links print
     * only their type name or null, and the list prints only its size; for example three linked
     * entities appear as "{entity:RealmList<Entity>[3]}".
     */
    @Override
    public String toString() {
        if (!isValid()) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("Status = [");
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
        stringBuilder.append("{favorited:");
        stringBuilder.append(isFavorited());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{favorited_count:");
        stringBuilder.append(getFavorited_count());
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
        stringBuilder.append("{spread_status:");
        stringBuilder.append(getSpread_status() != null ? "SubStatus" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{quote_status:");
        stringBuilder.append(getQuote_status() != null ? "SubStatus" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{entity:");
        stringBuilder.append("RealmList<Entity>[").append(getEntity().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }
}
