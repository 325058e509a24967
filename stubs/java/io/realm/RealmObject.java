// Stand-in for io.realm.RealmObject (realm-android-library): its static helpers over the in-memory store.
package io.realm;

import java.util.Collections;

public abstract class RealmObject implements RealmModel {

    /** Also drops the object from every link and list that holds it. */
    public static <E extends RealmModel> void deleteFromRealm(E object) {
        RealmStore.delete(Collections.singletonList(object));
    }

    /** True for objects from the store, deleted ones included. */
    public static <E extends RealmModel> boolean isManaged(E object) {
        return RealmStore.isManaged(object);
    }

    /** False only for deleted objects. */
    public static <E extends RealmModel> boolean isValid(E object) {
        return RealmStore.isValid(object);
    }
}
