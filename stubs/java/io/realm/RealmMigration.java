// Stand-in for io.realm.RealmMigration (realm-android-library).
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
