// Stand-in for the Realm runtime (stubs/realm): not the Realm library. A model extends this class;
// a managed object is a generated proxy bound to one row of an in-memory table.
package io.realm;

import io.realm.internal.Row;

public abstract class RealmObject {
    // Transient so that Gson, which fills the plain model objects, leaves them alone.
    protected transient Realm realm;
    protected transient Row row;

    public void removeFromRealm() {
        realm.checkIfValid();
        row.getTable().remove(row.getIndex());
    }

    public boolean isValid() {
        return realm != null && !realm.isClosed() && row != null && row.isAttached();
    }
}
