// Stand-in for io.realm.RealmSchema (realm-android-library): only the type migrations are written against.
package io.realm;

public abstract class RealmSchema {
    public abstract RealmObjectSchema get(String className);

    public abstract RealmObjectSchema create(String className);
}
