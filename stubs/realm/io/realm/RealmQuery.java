// Stand-in for the Realm runtime (stubs/realm): conditions over one model's table, all of which a
// row must meet.
package io.realm;

import io.realm.internal.Row;
import io.realm.internal.Table;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RealmQuery<E extends RealmObject> {
    private interface Condition {
        boolean matches(Row row);
    }

    private final Realm realm;
    private final Class<E> clazz;
    private final Table table;
    private final List<Condition> conditions = new ArrayList<Condition>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
        this.table = realm.getTable(clazz);
    }

    private long column(String fieldName) {
        long column = table.getColumnIndex(fieldName);
        if (column < 0) throw new IllegalArgumentException("Field '" + fieldName + "' does not exist.");
        return column;
    }

    public RealmQuery<E> equalTo(String fieldName, final long value) {
        // The field's type is not checked here, so a long condition on a string field fails with
        // ClassCastException only when rows are matched; Realm rejects such a condition with
        // IllegalArgumentException as soon as it is added.
        final long column = column(fieldName);
        conditions.add(new Condition() {
            public boolean matches(Row row) {
                return row.getLong(column) == value;
            }
        });
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, final String value) {
        final long column = column(fieldName);
        conditions.add(new Condition() {
            public boolean matches(Row row) {
                return row.getString(column).equals(value);
            }
        });
        return this;
    }

    public RealmQuery<E> greaterThan(String fieldName, final long value) {
        final long column = column(fieldName);
        conditions.add(new Condition() {
            public boolean matches(Row row) {
                return row.getLong(column) > value;
            }
        });
        return this;
    }

    private List<Long> matchingRows() {
        List<Long> result = new ArrayList<Long>();
        for (Long index : table.rowIndices()) {
            Row row = table.getUncheckedRow(index);
            boolean all = true;
            for (Condition c : conditions) all &= c.matches(row);
            if (all) result.add(index);
        }
        return result;
    }

    public long count() {
        return matchingRows().size();
    }

    public E findFirst() {
        List<Long> rows = matchingRows();
        return rows.isEmpty() ? null : realm.get(clazz, rows.get(0));
    }

    /** All matching rows, in insertion order, or by a long field when sortField is given. */
    RealmResults<E> findAll(String sortField, final boolean ascending) {
        List<Long> rows = matchingRows();
        if (sortField != null) {
            // The sort field is read as a long, so only integer fields can be sorted here, while
            // Realm's findAllSorted also sorts string, date and boolean fields.
            final long column = column(sortField);
            Collections.sort(rows, new Comparator<Long>() {
                public int compare(Long a, Long b) {
                    long va = table.getUncheckedRow(a).getLong(column);
                    long vb = table.getUncheckedRow(b).getLong(column);
                    return ascending ? Long.compare(va, vb) : Long.compare(vb, va);
                }
            });
        }
        return new RealmResults<E>(realm, clazz, rows);
    }
}
