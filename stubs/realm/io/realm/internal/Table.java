// Stand-in for the Realm runtime (stubs/realm): an in-memory table of typed columns. A removed
// row leaves an empty slot, so the row indices that links hold stay valid.
package io.realm.internal;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class Table {
    public static final long NO_PRIMARY_KEY = -2;

    private final String name;
    private final List<String> columnNames = new ArrayList<String>();
    private final List<ColumnType> columnTypes = new ArrayList<ColumnType>();
    private final List<Table> linkTargets = new ArrayList<Table>();
    private final Set<Long> searchIndices = new HashSet<Long>();
    private long primaryKey = NO_PRIMARY_KEY;
    // Read on the main thread while the stream service writes from its own.
    private final List<Object[]> rows = new CopyOnWriteArrayList<Object[]>();

    Table(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public long addColumn(ColumnType type, String name) {
        return addColumnLink(type, name, null);
    }

    public long addColumnLink(ColumnType type, String name, Table target) {
        columnNames.add(name);
        columnTypes.add(type);
        linkTargets.add(target);
        return columnNames.size() - 1;
    }

    public void addSearchIndex(long columnIndex) {
        searchIndices.add(columnIndex);
    }

    public boolean hasSearchIndex(long columnIndex) {
        return searchIndices.contains(columnIndex);
    }

    public void setPrimaryKey(String columnName) {
        // The column's type and the uniqueness of its values are not checked, and a name the table
        // lacks stores -1, whereas Realm's setPrimaryKey throws for a missing column, for a type
        // other than integer or string, and for duplicate values.
        primaryKey = getColumnIndex(columnName);
    }

    public long getPrimaryKey() {
        return primaryKey;
    }

    public long getColumnCount() {
        return columnNames.size();
    }

    public String getColumnName(long columnIndex) {
        return columnNames.get((int) columnIndex);
    }

    public ColumnType getColumnType(long columnIndex) {
        return columnTypes.get((int) columnIndex);
    }

    /** Returns -1 for a name that the table does not have. */
    public long getColumnIndex(String columnName) {
        return columnNames.indexOf(columnName);
    }

    public Table getLinkTarget(long columnIndex) {
        return linkTargets.get((int) columnIndex);
    }

    public boolean hasSameSchema(Table other) {
        return other != null && columnNames.equals(other.columnNames) && columnTypes.equals(other.columnTypes);
    }

    public long findFirstLong(long columnIndex, long value) {
        for (int i = 0; i < rows.size(); i++) {
            Object[] r = rows.get(i);
            if (r != null && ((Long) r[(int) columnIndex]) == value) return i;
        }
        return -1;
    }

    public long findFirstString(long columnIndex, String value) {
        for (int i = 0; i < rows.size(); i++) {
            Object[] r = rows.get(i);
            if (r != null && value.equals(r[(int) columnIndex])) return i;
        }
        return -1;
    }

    public Row getUncheckedRow(long index) {
        return new Row(this, index);
    }

    /** Appends a row holding each column type's default value and returns its index. */
    public synchronized long addEmptyRow() {
        Object[] r = new Object[columnTypes.size()];
        for (int i = 0; i < r.length; i++) {
            switch (columnTypes.get(i)) {
                case INTEGER: r[i] = 0L; break;
                case BOOLEAN: r[i] = false; break;
                case STRING: r[i] = ""; break;
                case DATE: r[i] = new Date(0); break;
                case LINK: r[i] = -1L; break;
                case LINK_LIST: r[i] = new LinkView(); break;
            }
        }
        rows.add(r);
        return rows.size() - 1;
    }

    public void remove(long index) {
        // Only the slot is emptied: later rows keep their indices and links to this row keep
        // pointing at it, which is why Row.isNullLink checks the target for attachment; Realm's
        // Table.remove shifts later rows down and nullifies links to the removed row.
        rows.set((int) index, null);
    }

    public boolean isAttached(long index) {
        return index >= 0 && index < rows.size() && rows.get((int) index) != null;
    }

    /** Indices of the rows that have not been removed, in insertion order. */
    public List<Long> rowIndices() {
        List<Long> result = new ArrayList<Long>();
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i) != null) result.add((long) i);
        }
        return result;
    }

    Object get(long row, long column) {
        return rows.get((int) row)[(int) column];
    }

    void set(long row, long column, Object value) {
        rows.get((int) row)[(int) column] = value;
    }
}
