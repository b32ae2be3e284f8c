// Stand-in for the Realm runtime (stubs/realm): one in-memory store, the tables of one Realm file
// path. Every Realm instance on that path shares it; writes take its lock.
package io.realm.internal;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class Group {
    private final String path;
    private final long schemaVersion;
    private final Map<String, Table> tables = new LinkedHashMap<String, Table>();
    public final ReentrantLock writeLock = new ReentrantLock();

    public Group(String path, long schemaVersion) {
        this.path = path;
        this.schemaVersion = schemaVersion;
    }

    public String getPath() {
        return path;
    }

    public long getSchemaVersion() {
        return schemaVersion;
    }

    public synchronized boolean hasTable(String name) {
        return tables.containsKey(name);
    }

    /** Returns the table, creating an empty one when the store has none of that name. */
    public synchronized Table getTable(String name) {
        Table table = tables.get(name);
        if (table == null) {
            table = new Table(name);
            tables.put(name, table);
        }
        return table;
    }

    public synchronized List<String> getTableNames() {
        return new ArrayList<String>(tables.keySet());
    }
}
