/*
 * Maps a User onto the fourteen typed columns of class_User, whose integer id column is both
 * search-indexed and the primary key. It builds or updates rows from JSON or from another User.
 * initTable creates the schema when it is absent; validateTable checks it and fills the static
 * column positions that every accessor reads, so it must run first. When update is true,
 * createOrUpdateUsingJsonObject and copyOrUpdate reuse the row holding the same id and otherwise
 * create one. copy and update write every field, storing null strings as empty strings and a null
 * date as the epoch. createUsingJsonStream always creates a new row.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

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
 * Proxy that backs a User with one row of "class_User", keyed by id. UserFragment stores a fetched
 * user with copyToRealmOrUpdate, which updates the row of the same id in place.
 */
public class UserRealmProxy extends User implements RealmObjectProxy {

    /**
     * Column positions in class_User, filled by validateTable and shared by all instances.
     */
    private static long INDEX_COVER_IMAGE_URL_HTTPS;
    private static long INDEX_CREATED_AT;
    private static long INDEX_DESCRIPTION;
    private static long INDEX_FAVORITES_COUNT;
    private static long INDEX_FOLLOWERS_COUNT;
    private static long INDEX_FRIENDS_COUNT;
    private static long INDEX_ID;
    private static long INDEX_LOCATION;
    private static long INDEX_NAME;
    private static long INDEX_PROFILE_IMAGE_URL_HTTPS;
    private static long INDEX_PROTECTED;
    private static long INDEX_SCREEN_NAME;
    private static long INDEX_STATUSES_COUNT;
    private static long INDEX_URL;
    private static Map<String, Long> columnIndices;
    /**
     * Fourteen names, one per column, in the same order initTable adds them; validateTable
     * requires each one to resolve to a column.
     */
    private static final List<String> FIELD_NAMES;

    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("id");
        fieldNames.add("name");
        fieldNames.add("screen_name");
        fieldNames.add("profile_image_url_https");
        fieldNames.add("cover_image_url_https");
        fieldNames.add("description");
        fieldNames.add("location");
        fieldNames.add("url");
        fieldNames.add("favorites_count");
        fieldNames.add("created_at");
        fieldNames.add("protected_");
        fieldNames.add("statuses_count");
        fieldNames.add("friends_count");
        fieldNames.add("followers_count");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    @Override
    public long getId() {
        // Like every accessor here, this checks the owning Realm and then uses a static position
        // set by validateTable; before validation every INDEX_ field is 0.
        realm.checkIfValid();
        return row.getLong(INDEX_ID);
    }

    @Override
    public void setId(long value) {
        realm.checkIfValid();
        row.setLong(INDEX_ID, value);
    }

    @Override
    public String getName() {
        realm.checkIfValid();
        return row.getString(INDEX_NAME);
    }

    @Override
    public void setName(String value) {
        realm.checkIfValid();
        row.setString(INDEX_NAME, value);
    }

    @Override
    public String getScreen_name() {
        realm.checkIfValid();
        return row.getString(INDEX_SCREEN_NAME);
    }

    @Override
    public void setScreen_name(String value) {
        realm.checkIfValid();
        row.setString(INDEX_SCREEN_NAME, value);
    }

    @Override
    public String getProfile_image_url_https() {
        realm.checkIfValid();
        return row.getString(INDEX_PROFILE_IMAGE_URL_HTTPS);
    }

    @Override
    public void setProfile_image_url_https(String value) {
        realm.checkIfValid();
        row.setString(INDEX_PROFILE_IMAGE_URL_HTTPS, value);
    }

    @Override
    public String getCover_image_url_https() {
        realm.checkIfValid();
        return row.getString(INDEX_COVER_IMAGE_URL_HTTPS);
    }

    @Override
    public void setCover_image_url_https(String value) {
        realm.checkIfValid();
        row.setString(INDEX_COVER_IMAGE_URL_HTTPS, value);
    }

    @Override
    public String getDescription() {
        realm.checkIfValid();
        return row.getString(INDEX_DESCRIPTION);
    }

    @Override
    public void setDescription(String value) {
        realm.checkIfValid();
        row.setString(INDEX_DESCRIPTION, value);
    }

    @Override
    public String getLocation() {
        realm.checkIfValid();
        return row.getString(INDEX_LOCATION);
    }

    @Override
    public void setLocation(String value) {
        realm.checkIfValid();
        row.setString(INDEX_LOCATION, value);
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

    @Override
    public int getFavorites_count() {
        realm.checkIfValid();
        // Counts are held in INTEGER columns read as long and narrowed to int. The setters only
        // write int values, so for rows written through this proxy the cast loses nothing; a
        // stored value of 2^32 + 5 would read back as 5.
        return (int) row.getLong(INDEX_FAVORITES_COUNT);
    }

    @Override
    public void setFavorites_count(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_FAVORITES_COUNT, value);
    }

    @Override
    public Date getCreated_at() {
        realm.checkIfValid();
        // created_at uses the DATE column; copy and update never write null here and use new
        // Date(0) instead.
        return row.getDate(INDEX_CREATED_AT);
    }

    @Override
    public void setCreated_at(Date value) {
        realm.checkIfValid();
        row.setDate(INDEX_CREATED_AT, value);
    }

    @Override
    public boolean isProtected_() {
        realm.checkIfValid();
        // The trailing underscore in protected_ is part of the column name, and initTable and
        // validateTable match it exactly.
        return row.getBoolean(INDEX_PROTECTED);
    }

    @Override
    public void setProtected_(boolean value) {
        realm.checkIfValid();
        row.setBoolean(INDEX_PROTECTED, value);
    }

    @Override
    public int getStatuses_count() {
        realm.checkIfValid();
        return (int) row.getLong(INDEX_STATUSES_COUNT);
    }

    @Override
    public void setStatuses_count(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_STATUSES_COUNT, value);
    }

    @Override
    public int getFriends_count() {
        realm.checkIfValid();
        return (int) row.getLong(INDEX_FRIENDS_COUNT);
    }

    @Override
    public void setFriends_count(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_FRIENDS_COUNT, value);
    }

    @Override
    public int getFollowers_count() {
        realm.checkIfValid();
        return (int) row.getLong(INDEX_FOLLOWERS_COUNT);
    }

    @Override
    public void setFollowers_count(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_FOLLOWERS_COUNT, value);
    }

    /**
     * Builds the schema only when class_User is absent. The id column gets a search index and then
     * becomes the primary key, and validateTable later requires both. An existing table is
     * returned without checks.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_User")) {
            Table table = transaction.getTable("class_User");
            table.addColumn(ColumnType.INTEGER, "id");
            table.addColumn(ColumnType.STRING, "name");
            table.addColumn(ColumnType.STRING, "screen_name");
            table.addColumn(ColumnType.STRING, "profile_image_url_https");
            table.addColumn(ColumnType.STRING, "cover_image_url_https");
            table.addColumn(ColumnType.STRING, "description");
            table.addColumn(ColumnType.STRING, "location");
            table.addColumn(ColumnType.STRING, "url");
            table.addColumn(ColumnType.INTEGER, "favorites_count");
            table.addColumn(ColumnType.DATE, "created_at");
            table.addColumn(ColumnType.BOOLEAN, "protected_");
            table.addColumn(ColumnType.INTEGER, "statuses_count");
            table.addColumn(ColumnType.INTEGER, "friends_count");
            table.addColumn(ColumnType.INTEGER, "followers_count");
            table.addSearchIndex(table.getColumnIndex("id"));
            table.setPrimaryKey("id");
            return table;
        }
        return transaction.getTable("class_User");
    }

    public static void validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_User")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The User class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_User");
        // Exactly fourteen columns are required; the type loop below reads positions 0 to 13 and
        // relies on this count.
        if (table.getColumnCount() != 14) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 14 but was " + table.getColumnCount());
        }
        Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
        for (long i = 0; i < 14; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Each field name must resolve to a column; -1 means it is absent and forces a migration.
        // Lookup is by name, so the order of columns in the stored table does not matter.
        columnIndices = new HashMap<String, Long>();
        for (String fieldName : FIELD_NAMES) {
            long index = table.getColumnIndex(fieldName);
            if (index == -1) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Field '" + fieldName + "' not found for type User");
            }
            columnIndices.put(fieldName, index);
        }
        // These positions go into static fields shared by every proxy instance and replace any
        // values from an earlier validation.
        INDEX_ID = table.getColumnIndex("id");
        INDEX_NAME = table.getColumnIndex("name");
        INDEX_SCREEN_NAME = table.getColumnIndex("screen_name");
        INDEX_PROFILE_IMAGE_URL_HTTPS = table.getColumnIndex("profile_image_url_https");
        INDEX_COVER_IMAGE_URL_HTTPS = table.getColumnIndex("cover_image_url_https");
        INDEX_DESCRIPTION = table.getColumnIndex("description");
        INDEX_LOCATION = table.getColumnIndex("location");
        INDEX_URL = table.getColumnIndex("url");
        INDEX_FAVORITES_COUNT = table.getColumnIndex("favorites_count");
        INDEX_CREATED_AT = table.getColumnIndex("created_at");
        INDEX_PROTECTED = table.getColumnIndex("protected_");
        INDEX_STATUSES_COUNT = table.getColumnIndex("statuses_count");
        INDEX_FRIENDS_COUNT = table.getColumnIndex("friends_count");
        INDEX_FOLLOWERS_COUNT = table.getColumnIndex("followers_count");

        // id must be INTEGER and must be the table's primary key; the key is compared with the
        // position just read, so it has to be the id column itself. id must also carry a search
        // index.
        if (columnTypes.get("id") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'id'");
        }
        if (table.getPrimaryKey() != INDEX_ID) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Primary key not defined for field 'id'");
        }
        if (!table.hasSearchIndex(INDEX_ID)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Index not defined for field 'id'");
        }
        // The remaining checks pair each column with the type its accessor expects: STRING for
        // text, INTEGER for the int counts, DATE for created_at and BOOLEAN for protected_.
        if (columnTypes.get("name") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'name'");
        }
        if (columnTypes.get("screen_name") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'screen_name'");
        }
        if (columnTypes.get("profile_image_url_https") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'profile_image_url_https'");
        }
        if (columnTypes.get("cover_image_url_https") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'cover_image_url_https'");
        }
        if (columnTypes.get("description") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'description'");
        }
        if (columnTypes.get("location") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'location'");
        }
        if (columnTypes.get("url") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'url'");
        }
        if (columnTypes.get("favorites_count") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'favorites_count'");
        }
        if (columnTypes.get("created_at") != ColumnType.DATE) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'Date' for field 'created_at'");
        }
        if (columnTypes.get("protected_") != ColumnType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'protected_'");
        }
        if (columnTypes.get("statuses_count") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'statuses_count'");
        }
        if (columnTypes.get("friends_count") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'friends_count'");
        }
        if (columnTypes.get("followers_count") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'followers_count'");
        }
    }

    public static User createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // With update set and a non-null id, the row that already holds that id is wrapped in a
        // new proxy and overwritten. When update is false, the id is null, or findFirstLong
        // returns -1, a new row is created instead.
        User obj = null;
        if (update) {
            Table table = realm.getTable(User.class);
            long pkColumnIndex = table.getPrimaryKey();
            // In org.json, isNull is true both for a missing key and for an explicit null, so a
            // missing id also skips the lookup.
            if (!json.isNull("id")) {
                long rowIndex = table.findFirstLong(pkColumnIndex, json.getLong("id"));
                if (rowIndex != -1) {
                    obj = new UserRealmProxy();
                    obj.realm = realm;
                    obj.row = table.getUncheckedRow(rowIndex);
                }
            }
        }
        if (obj == null) {
            obj = realm.createObject(User.class);
        }
        // id is written even on a matched row, where it is the same value that found the row.
        if (!json.isNull("id")) {
            obj.setId((long) json.getLong("id"));
        }
        // String fields tell a missing key from a null: a missing key leaves the field unwritten,
        // while null stores "". With update on, {"id":7,"location":null} sets location of row 7 to
        // "" and keeps its name.
        if (json.has("name")) {
            if (json.isNull("name")) {
                obj.setName("");
            } else {
                obj.setName((String) json.getString("name"));
            }
        }
        if (json.has("screen_name")) {
            if (json.isNull("screen_name")) {
                obj.setScreen_name("");
            } else {
                obj.setScreen_name((String) json.getString("screen_name"));
            }
        }
        if (json.has("profile_image_url_https")) {
            if (json.isNull("profile_image_url_https")) {
                obj.setProfile_image_url_https("");
            } else {
                obj.setProfile_image_url_https((String) json.getString("profile_image_url_https"));
            }
        }
        if (json.has("cover_image_url_https")) {
            if (json.isNull("cover_image_url_https")) {
                obj.setCover_image_url_https("");
            } else {
                obj.setCover_image_url_https((String) json.getString("cover_image_url_https"));
            }
        }
        if (json.has("description")) {
            if (json.isNull("description")) {
                obj.setDescription("");
            } else {
                obj.setDescription((String) json.getString("description"));
            }
        }
        if (json.has("location")) {
            if (json.isNull("location")) {
                obj.setLocation("");
            } else {
                obj.setLocation((String) json.getString("location"));
            }
        }
        if (json.has("url")) {
            if (json.isNull("url")) {
                obj.setUrl("");
            } else {
                obj.setUrl((String) json.getString("url"));
            }
        }
        // Numeric and boolean fields are guarded only by isNull, so a missing key and an explicit
        // null both leave them unwritten.
        if (!json.isNull("favorites_count")) {
            obj.setFavorites_count((int) json.getInt("favorites_count"));
        }
        if (!json.isNull("created_at")) {
            // created_at may be a string, parsed by JsonUtils.stringToDate, or a number taken as
            // milliseconds since the epoch; 1000 gives a date one second after the epoch.
            Object timestamp = json.get("created_at");
            if (timestamp instanceof String) {
                obj.setCreated_at(JsonUtils.stringToDate((String) timestamp));
            } else {
                obj.setCreated_at(new Date(json.getLong("created_at")));
            }
        }
        if (!json.isNull("protected_")) {
            obj.setProtected_((boolean) json.getBoolean("protected_"));
        }
        if (!json.isNull("statuses_count")) {
            obj.setStatuses_count((int) json.getInt("statuses_count"));
        }
        if (!json.isNull("friends_count")) {
            obj.setFriends_count((int) json.getInt("friends_count"));
        }
        if (!json.isNull("followers_count")) {
            obj.setFollowers_count((int) json.getInt("followers_count"));
        }
        return obj;
    }

    public static User createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // Always creates a new row with no primary key lookup, then fills it from one streamed
        // JSON object.
        User obj = realm.createObject(User.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("id")) {
                // A null id is consumed and ignored, so no id is written for it.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                } else {
                    obj.setId((long) reader.nextLong());
                }
            } else if (name.equals("name")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setName("");
                } else {
                    obj.setName((String) reader.nextString());
                }
            } else if (name.equals("screen_name")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setScreen_name("");
                } else {
                    obj.setScreen_name((String) reader.nextString());
                }
            } else if (name.equals("profile_image_url_https")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setProfile_image_url_https("");
                } else {
                    obj.setProfile_image_url_https((String) reader.nextString());
                }
            } else if (name.equals("cover_image_url_https")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setCover_image_url_https("");
                } else {
                    obj.setCover_image_url_https((String) reader.nextString());
                }
            } else if (name.equals("description")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setDescription("");
                } else {
                    obj.setDescription((String) reader.nextString());
                }
            } else if (name.equals("location")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setLocation("");
                } else {
                    obj.setLocation((String) reader.nextString());
                }
            } else if (name.equals("url")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setUrl("");
                } else {
                    obj.setUrl((String) reader.nextString());
                }
            } else if (name.equals("favorites_count")) {
                // Null counts and a null protected_ are consumed and left unwritten, unlike null
                // strings, which are stored as "".
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                } else {
                    obj.setFavorites_count((int) reader.nextInt());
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
            } else if (name.equals("protected_")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                } else {
                    obj.setProtected_((boolean) reader.nextBoolean());
                }
            } else if (name.equals("statuses_count")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                } else {
                    obj.setStatuses_count((int) reader.nextInt());
                }
            } else if (name.equals("friends_count")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                } else {
                    obj.setFriends_count((int) reader.nextInt());
                }
            } else if (name.equals("followers_count")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                } else {
                    obj.setFollowers_count((int) reader.nextInt());
                }
            } else {
                // skipValue also consumes a nested object or array under an unknown key, which
                // keeps the reader on the next name.
                reader.skipValue();
            }
        }
        reader.endObject();
        return obj;
    }

    public static User copyOrUpdate(Realm realm, User object, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        // An object already in a Realm with the same path is returned as it is, with no lookup or
        // copy.
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        User realmObject = null;
        boolean canUpdate = update;
        // With update set, the row with the same id is looked up. A hit is cached against the
        // source object and overwritten through update. A miss (-1) clears canUpdate, so the
        // object is copied into a new row instead. When update is false, the object goes straight
        // to copy.
        if (canUpdate) {
            Table table = realm.getTable(User.class);
            long pkColumnIndex = table.getPrimaryKey();
            long rowIndex = table.findFirstLong(pkColumnIndex, object.getId());
            if (rowIndex != -1) {
                realmObject = new UserRealmProxy();
                realmObject.realm = realm;
                realmObject.row = table.getUncheckedRow(rowIndex);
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

    public static User copy(Realm realm, User newObject, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        // The row is created with the id as its key value and the source is cached against it
        // before every field is written. Null strings are stored as "" and a null created_at as
        // new Date(0).
        User realmObject = realm.createObject(User.class, Long.valueOf(newObject.getId()));
        cache.put(newObject, (RealmObjectProxy) realmObject);
        realmObject.setId(newObject.getId());
        realmObject.setName(newObject.getName() != null ? newObject.getName() : "");
        realmObject.setScreen_name(newObject.getScreen_name() != null ? newObject.getScreen_name() : "");
        realmObject.setProfile_image_url_https(newObject.getProfile_image_url_https() != null ? newObject.getProfile_image_url_https() : "");
        realmObject.setCover_image_url_https(newObject.getCover_image_url_https() != null ? newObject.getCover_image_url_https() : "");
        realmObject.setDescription(newObject.getDescription() != null ? newObject.getDescription() : "");
        realmObject.setLocation(newObject.getLocation() != null ? newObject.getLocation() : "");
        realmObject.setUrl(newObject.getUrl() != null ? newObject.getUrl() : "");
        realmObject.setFavorites_count(newObject.getFavorites_count());
        realmObject.setCreated_at(newObject.getCreated_at() != null ? newObject.getCreated_at() : new Date(0));
        realmObject.setProtected_(newObject.isProtected_());
        realmObject.setStatuses_count(newObject.getStatuses_count());
        realmObject.setFriends_count(newObject.getFriends_count());
        realmObject.setFollowers_count(newObject.getFollowers_count());
        return realmObject;
    }

    /**
     * Overwrites every field except id, which already matches because the row was found by it. The
     * same null substitutions as in copy apply, so a null string in newObject replaces the stored
     * value with "" instead of keeping it.
     */
    static User update(Realm realm, User realmObject, User newObject, Map<RealmObject, RealmObjectProxy> cache) {
        realmObject.setName(newObject.getName() != null ? newObject.getName() : "");
        realmObject.setScreen_name(newObject.getScreen_name() != null ? newObject.getScreen_name() : "");
        realmObject.setProfile_image_url_https(newObject.getProfile_image_url_https() != null ? newObject.getProfile_image_url_https() : "");
        realmObject.setCover_image_url_https(newObject.getCover_image_url_https() != null ? newObject.getCover_image_url_https() : "");
        realmObject.setDescription(newObject.getDescription() != null ? newObject.getDescription() : "");
        realmObject.setLocation(newObject.getLocation() != null ? newObject.getLocation() : "");
        realmObject.setUrl(newObject.getUrl() != null ? newObject.getUrl() : "");
        realmObject.setFavorites_count(newObject.getFavorites_count());
        realmObject.setCreated_at(newObject.getCreated_at() != null ? newObject.getCreated_at() : new Date(0));
        realmObject.setProtected_(newObject.isProtected_());
        realmObject.setStatuses_count(newObject.getStatuses_count());
        realmObject.setFriends_count(newObject.getFriends_count());
        realmObject.setFollowers_count(newObject.getFollowers_count());
        return realmObject;
    }
}
