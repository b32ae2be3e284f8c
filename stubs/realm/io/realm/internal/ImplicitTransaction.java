// Stand-in for the Realm runtime (stubs/realm): what a proxy's initTable and validateTable see of
// a store.
package io.realm.internal;

public class ImplicitTransaction {
    private final Group group;

    public ImplicitTransaction(Group group) {
        this.group = group;
    }

    public boolean hasTable(String name) {
        return group.hasTable(name);
    }

    public Table getTable(String name) {
        return group.getTable(name);
    }

    public String getPath() {
        return group.getPath();
    }
}
