// Stand-in for the Realm runtime (stubs/realm): marks the generated proxy classes.
package io.realm.internal;

public interface RealmObjectProxy {
}
