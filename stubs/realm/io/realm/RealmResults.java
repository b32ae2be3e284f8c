// Stand-in for the Realm runtime (stubs/realm): the rows that a query found, read as managed
// objects.
package io.realm;

import io.realm.internal.Table;

import java.util.AbstractList;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<Long> rows;

    RealmResults(Realm realm, Class<E> clazz, List<Long> rows) {
        this.realm = realm;
        this.clazz = clazz;
        this.rows = rows;
    }

    @Override
    public E get(int location) {
        return realm.get(clazz, rows.get(location));
    }

    @Override
    public int size() {
        return rows.size();
    }

    /** Removes every row of these results from the Realm. */
    @Override
    public void clear() {
        realm.checkIfValid();
        Table table = realm.getTable(clazz);
        for (Long row : rows) {
            table.remove(row);
        }
        rows.clear();
    }
}
