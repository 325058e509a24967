// Stand-in for io.realm.RealmModel (realm-android-library): the marker of model classes.
package io.realm;

public interface RealmModel {
}
