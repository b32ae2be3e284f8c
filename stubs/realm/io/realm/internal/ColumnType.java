// Stand-in for the Realm runtime (stubs/realm): the column types that the proxies declare.
package io.realm.internal;

public enum ColumnType {
    INTEGER, BOOLEAN, STRING, DATE, LINK, LINK_LIST
}
