// Stand-in for io.realm.internal.RealmObjectProxy (realm-android-library): no object implements it here, as the store keeps plain model objects.
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
