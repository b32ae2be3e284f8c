// Stand-in for the Realm runtime (stubs/realm): one row of a Table, read and written by column
// index.
package io.realm.internal;

import java.util.Date;

/**
 * Reads and writes one row's cells through its Table by column index; each getter casts the stored
 * object, so reading a column as the wrong type throws ClassCastException.
 */
public class Row {
    private final Table table;
    private final long index;

    Row(Table table, long index) {
        this.table = table;
        this.index = index;
    }

    public Table getTable() {
        return table;
    }

    public long getIndex() {
        return index;
    }

    public boolean isAttached() {
        return table.isAttached(index);
    }

    public long getLong(long column) {
        return (Long) table.get(index, column);
    }

    public void setLong(long column, long value) {
        table.set(index, column, value);
    }

    public boolean getBoolean(long column) {
        return (Boolean) table.get(index, column);
    }

    public void setBoolean(long column, boolean value) {
        table.set(index, column, value);
    }

    public String getString(long column) {
        return (String) table.get(index, column);
    }

    public void setString(long column, String value) {
        table.set(index, column, value);
    }

    public Date getDate(long column) {
        return (Date) table.get(index, column);
    }

    public void setDate(long column, Date value) {
        table.set(index, column, value);
    }

    /** A link to a removed row reads as null. */
    public boolean isNullLink(long column) {
        return !table.getLinkTarget(column).isAttached(getLink(column));
    }

    public long getLink(long column) {
        return (Long) table.get(index, column);
    }

    public void setLink(long column, long targetRow) {
        table.set(index, column, targetRow);
    }

    public void nullifyLink(long column) {
        table.set(index, column, -1L);
    }

    public LinkView getLinkList(long column) {
        return (LinkView) table.get(index, column);
    }
}
