/*
 * Maps the RelationInfo model onto a table of one string column and four boolean flags, with
 * screen_name as the indexed primary key. validateTable must run first, because besides checking
 * the columns it sets the static positions the accessors use. When update is set, copyOrUpdate
 * finds the row with the same screen name and overwrites its flags in place through update.
 * Otherwise, or when no row matches, copy creates a new row with that name as its key.
 */
package io.realm;

import com.velveto.kloudia.api.RelationInfo;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnType;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Proxy that backs a RelationInfo with one row of "class_RelationInfo", keyed by screen_name.
 * UserFragment replaces the row of the same screen name with copyToRealmOrUpdate.
 */
public class RelationInfoRealmProxy extends RelationInfo implements RealmObjectProxy {

    /**
     * Column positions in class_RelationInfo, filled by validateTable and shared by all instances.
     */
    private static long INDEX_BLOCKING;
    private static long INDEX_FOLLOWED_BY;
    private static long INDEX_FOLLOWING;
    private static long INDEX_MUTING;
    private static long INDEX_SCREEN_NAME;
    private static Map<String, Long> columnIndices;
    /**
     * validateTable looks up each name on its own, so the list's order need not match column
     * positions.
     */
    private static final List<String> FIELD_NAMES;

    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("screen_name");
        fieldNames.add("following");
        fieldNames.add("followed_by");
        fieldNames.add("muting");
        fieldNames.add("blocking");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    @Override
    public String getScreen_name() {
        // Fails early if the realm is no longer valid, before reading the row.
        realm.checkIfValid();
        return row.getString(INDEX_SCREEN_NAME);
    }

    @Override
    public void setScreen_name(String value) {
        realm.checkIfValid();
        // Writes the key column directly, so changing it moves this row to a different screen name
        // for later lookups.
        row.setString(INDEX_SCREEN_NAME, value);
    }

    @Override
    public boolean isFollowing() {
        realm.checkIfValid();
        // Each flag is a single boolean column and is read independently of the others.
        return row.getBoolean(INDEX_FOLLOWING);
    }

    @Override
    public void setFollowing(boolean value) {
        realm.checkIfValid();
        row.setBoolean(INDEX_FOLLOWING, value);
    }

    @Override
    public boolean isFollowed_by() {
        realm.checkIfValid();
        return row.getBoolean(INDEX_FOLLOWED_BY);
    }

    @Override
    public void setFollowed_by(boolean value) {
        realm.checkIfValid();
        row.setBoolean(INDEX_FOLLOWED_BY, value);
    }

    @Override
    public boolean isMuting() {
        realm.checkIfValid();
        return row.getBoolean(INDEX_MUTING);
    }

    @Override
    public void setMuting(boolean value) {
        realm.checkIfValid();
        row.setBoolean(INDEX_MUTING, value);
    }

    @Override
    public boolean isBlocking() {
        realm.checkIfValid();
        return row.getBoolean(INDEX_BLOCKING);
    }

    @Override
    public void setBlocking(boolean value) {
        realm.checkIfValid();
        row.setBoolean(INDEX_BLOCKING, value);
    }

    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_RelationInfo")) {
            Table table = transaction.getTable("class_RelationInfo");
            table.addColumn(ColumnType.STRING, "screen_name");
            table.addColumn(ColumnType.BOOLEAN, "following");
            table.addColumn(ColumnType.BOOLEAN, "followed_by");
            table.addColumn(ColumnType.BOOLEAN, "muting");
            table.addColumn(ColumnType.BOOLEAN, "blocking");
            // Adds the search index, then sets the primary key. validateTable later requires both
            // on screen_name.
            table.addSearchIndex(table.getColumnIndex("screen_name"));
            table.setPrimaryKey("screen_name");
            return table;
        }
        return transaction.getTable("class_RelationInfo");
    }

    public static void validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_RelationInfo")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The RelationInfo class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_RelationInfo");
        // Exactly five columns are expected, and any other count is reported as needing a
        // migration.
        if (table.getColumnCount() != 5) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 5 but was " + table.getColumnCount());
        }
        Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
        for (long i = 0; i < 5; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        columnIndices = new HashMap<String, Long>();
        for (String fieldName : FIELD_NAMES) {
            long index = table.getColumnIndex(fieldName);
            if (index == -1) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Field '" + fieldName + "' not found for type RelationInfo");
            }
            columnIndices.put(fieldName, index);
        }
        INDEX_SCREEN_NAME = table.getColumnIndex("screen_name");
        INDEX_FOLLOWING = table.getColumnIndex("following");
        INDEX_FOLLOWED_BY = table.getColumnIndex("followed_by");
        INDEX_MUTING = table.getColumnIndex("muting");
        INDEX_BLOCKING = table.getColumnIndex("blocking");

        if (columnTypes.get("screen_name") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'screen_name'");
        }
        // The primary key must be the screen_name column itself, so a key on any other column
        // fails validation.
        if (table.getPrimaryKey() != INDEX_SCREEN_NAME) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Primary key not defined for field 'screen_name'");
        }
        // The search index is checked separately from the primary key, and both are required.
        if (!table.hasSearchIndex(INDEX_SCREEN_NAME)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Index not defined for field 'screen_name'");
        }
        // The four flag columns must each be boolean.
        if (columnTypes.get("following") != ColumnType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'following'");
        }
        if (columnTypes.get("followed_by") != ColumnType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'followed_by'");
        }
        if (columnTypes.get("muting") != ColumnType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'muting'");
        }
        if (columnTypes.get("blocking") != ColumnType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'blocking'");
        }
    }

    public static RelationInfo copyOrUpdate(Realm realm, RelationInfo object, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        // An object already managed by a realm at the same path is returned unchanged.
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        RelationInfo realmObject = null;
        // canUpdate starts as update and drops to false when no row matches. For example,
        // update=true with a screen name not yet stored falls through to copy, which creates that
        // row.
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(RelationInfo.class);
            long pkColumnIndex = table.getPrimaryKey();
            // Searches the primary key column for the source's screen name and gets -1 when no row
            // has it.
            long rowIndex = table.findFirstString(pkColumnIndex, object.getScreen_name());
            if (rowIndex != -1) {
                // Wraps the found row in a new proxy bound to this realm, without creating
                // anything.
                realmObject = new RelationInfoRealmProxy();
                realmObject.realm = realm;
                realmObject.row = table.getUncheckedRow(rowIndex);
                // Caching here maps the unmanaged source to the existing row, as copy does for new
                // rows.
                cache.put(object, (RealmObjectProxy) realmObject);
            } else {
                canUpdate = false;
            }
        }

        if (canUpdate) {
            return update(realm, realmObject, object, cache);
        } else {
            return copy(realm, object, update, cache);
        }
    }

    public static RelationInfo copy(Realm realm, RelationInfo newObject, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        // The row is created with the screen name as its primary key value, so the key is in place
        // before any flag is set.
        RelationInfo realmObject = realm.createObject(RelationInfo.class, newObject.getScreen_name());
        cache.put(newObject, (RealmObjectProxy) realmObject);
        // The key is written again, with null turned into an empty string.
        realmObject.setScreen_name(newObject.getScreen_name() != null ? newObject.getScreen_name() : "");
        realmObject.setFollowing(newObject.isFollowing());
        realmObject.setFollowed_by(newObject.isFollowed_by());
        realmObject.setMuting(newObject.isMuting());
        realmObject.setBlocking(newObject.isBlocking());
        return realmObject;
    }

    /**
     * Copies only the four flags. The screen name is left alone because copyOrUpdate found the row
     * by that name, so it already matches.
     */
    static RelationInfo update(Realm realm, RelationInfo realmObject, RelationInfo newObject, Map<RealmObject, RealmObjectProxy> cache) {
        realmObject.setFollowing(newObject.isFollowing());
        realmObject.setFollowed_by(newObject.isFollowed_by());
        realmObject.setMuting(newObject.isMuting());
        realmObject.setBlocking(newObject.isBlocking());
        return realmObject;
    }
}
