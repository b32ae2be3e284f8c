// Stand-in for the Realm runtime (stubs/realm): not the Realm library. Keeps one in-memory store
// per file path; each model's table is made and checked by its generated proxy
// (io.realm.<Model>RealmProxy), found by name.
package io.realm;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.Group;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.Table;

import java.io.Closeable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Realm implements Closeable {
    private static final Map<String, Group> GROUPS = new HashMap<String, Group>();

    private final Group group;
    private final Set<String> validated = new HashSet<String>();
    private boolean closed = false;

    private Realm(Group group) {
        this.group = group;
    }

    /**
     * Opens the store of the configuration's path. A store kept under another schema version, or
     * holding a table that its proxy does not accept, raises RealmMigrationNeededException.
     */
    public static Realm getInstance(RealmConfiguration configuration) {
        Group group;
        synchronized (GROUPS) {
            group = GROUPS.get(configuration.getPath());
            if (group == null) {
                group = new Group(configuration.getPath(), configuration.getSchemaVersion());
                GROUPS.put(configuration.getPath(), group);
            }
        }
        if (group.getSchemaVersion() != configuration.getSchemaVersion()) {
            throw new RealmMigrationNeededException(group.getPath(), "Schema version " + group.getSchemaVersion()
                    + " does not match " + configuration.getSchemaVersion());
        }
        // Each call makes a new instance over the shared store, while Realm hands back one cached,
        // reference-counted instance per thread and configuration.
        Realm realm = new Realm(group);
        for (String tableName : group.getTableNames()) {
            realm.validate(tableName.substring("class_".length()));
        }
        return realm;
    }

    /**
     * Only drops the in-memory store and never checks for open instances, whereas Realm deletes
     * the files and throws IllegalStateException while an instance on them is open.
     */
    public static boolean deleteRealm(RealmConfiguration configuration) {
        synchronized (GROUPS) {
            return GROUPS.remove(configuration.getPath()) != null;
        }
    }

    /**
     * Only marks this instance closed, and a write lock it holds stays held; Realm also releases
     * its native resources here.
     */
    public void close() {
        closed = true;
    }

    boolean isClosed() {
        return closed;
    }

    public void checkIfValid() {
        if (closed) throw new IllegalStateException("This Realm instance has already been closed");
    }

    public String getPath() {
        return group.getPath();
    }

    /**
     * Takes an in-process lock only, and commitTransaction just releases it, because writes reach
     * the shared store at once; in Realm they become visible only on commit.
     */
    public void beginTransaction() {
        checkIfValid();
        group.writeLock.lock();
    }

    public void commitTransaction() {
        group.writeLock.unlock();
    }

    private void validate(String modelName) {
        String tableName = "class_" + modelName;
        if (validated.contains(tableName)) return;
        ImplicitTransaction transaction = new ImplicitTransaction(group);
        group.writeLock.lock();
        try {
            if (!transaction.hasTable(tableName)) invokeProxy(modelName, "initTable", transaction);
        } finally {
            group.writeLock.unlock();
        }
        invokeProxy(modelName, "validateTable", transaction);
        validated.add(tableName);
    }

    private static Object invokeProxy(String modelName, String methodName, Object... args) {
        try {
            Class<?> proxy = Class.forName("io.realm." + modelName + "RealmProxy");
            for (Method m : proxy.getMethods()) {
                if (m.getName().equals(methodName) && m.getParameterTypes().length == args.length) {
                    return m.invoke(null, args);
                }
            }
            throw new NoSuchMethodException(proxy.getName() + "." + methodName);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException) throw (RuntimeException) e.getCause();
            throw new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String modelName(Class<?> clazz) {
        while (RealmObject.class != clazz.getSuperclass() && clazz.getSuperclass() != null) {
            clazz = clazz.getSuperclass();
        }
        return clazz.getSimpleName();
    }

    public Table getTable(Class<? extends RealmObject> clazz) {
        checkIfValid();
        String modelName = modelName(clazz);
        validate(modelName);
        return group.getTable("class_" + modelName);
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E get(Class<E> clazz, long rowIndex) {
        Table table = getTable(clazz);
        try {
            E obj = (E) Class.forName("io.realm." + modelName(clazz) + "RealmProxy").newInstance();
            obj.realm = this;
            obj.row = table.getUncheckedRow(rowIndex);
            return obj;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public <E extends RealmObject> E createObject(Class<E> clazz) {
        return get(clazz, getTable(clazz).addEmptyRow());
    }

    public <E extends RealmObject> E createObject(Class<E> clazz, Object primaryKeyValue) {
        Table table = getTable(clazz);
        long rowIndex = table.addEmptyRow();
        if (primaryKeyValue instanceof String) {
            table.getUncheckedRow(rowIndex).setString(table.getPrimaryKey(), (String) primaryKeyValue);
        } else {
            table.getUncheckedRow(rowIndex).setLong(table.getPrimaryKey(), ((Number) primaryKeyValue).longValue());
        }
        return get(clazz, rowIndex);
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        checkIfValid();
        return (E) invokeProxy(modelName(object.getClass()), "copyOrUpdate", this, object, true,
                new HashMap<RealmObject, Object>());
    }

    public <E extends RealmObject> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        List<E> result = new ArrayList<E>();
        for (E object : objects) {
            result.add(copyToRealmOrUpdate(object));
        }
        return result;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<E>(this, clazz);
    }

    public <E extends RealmObject> RealmResults<E> allObjects(Class<E> clazz) {
        return where(clazz).findAll(null, true);
    }

    public <E extends RealmObject> RealmResults<E> allObjectsSorted(Class<E> clazz, String fieldName, boolean sortAscending) {
        return where(clazz).findAll(fieldName, sortAscending);
    }
}
