// Stand-in for io.realm.DynamicRealm (realm-android-library): only the type migrations are written against; the in-memory store never migrates.
package io.realm;

public abstract class DynamicRealm {
    public abstract RealmSchema getSchema();
}
