// Stand-in for io.realm.Realm (realm-android-library, native engine): an instance over the process-wide in-memory store.
package io.realm;

import android.content.Context;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * As in Realm, a thread gets the same instance until it has closed it as often as it opened it,
 * and only one thread at a time is in a write transaction. All instances share one store, so a
 * commit is seen by every thread at once. A failed transaction is ended without rolling back the
 * changes made before the failure.
 */
public class Realm implements Closeable {

    private static final ThreadLocal<Realm> current = new ThreadLocal<>();
    private static final AtomicInteger openCount = new AtomicInteger();

    private int references;
    private boolean inTransaction;

    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm() {
    }

    /** Nothing to set up: the store lives in memory. */
    public static void init(Context context) {
    }

    /** The one in-memory store serves every configuration. */
    public static void setDefaultConfiguration(RealmConfiguration configuration) {
    }

    public static Realm getDefaultInstance() {
        Realm realm = current.get();
        if (realm == null || realm.references == 0) {
            realm = new Realm();
            current.set(realm);
        }
        realm.references++;
        openCount.incrementAndGet();
        return realm;
    }

    /**
     * The configuration is ignored here, so every open instance on any thread is counted because
     * one store serves all configurations, whereas Realm counts only the instances of the
     * configuration it is given.
     */
    public static int getGlobalInstanceCount(RealmConfiguration configuration) {
        return openCount.get();
    }

    /** There is no file to compact. */
    public static boolean compactRealm(RealmConfiguration configuration) {
        return true;
    }

    @Override
    public void close() {
        if (references == 0) {
            return;
        }
        references--;
        openCount.decrementAndGet();
        if (references == 0) {
            // The open transaction is ended and its changes are kept, whereas Realm cancels a
            // transaction still open at close and rolls its changes back.
            if (inTransaction) {
                endTransaction();
            }
            RealmStore.unwatchAll(this);
            if (current.get() == this) {
                current.remove();
            }
        }
    }

    public boolean isClosed() {
        return references == 0;
    }

    private void checkOpen() {
        if (references == 0) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    /** Every instance always sees the latest data. */
    public void refresh() {
        checkOpen();
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, () -> RealmStore.all(clazz));
    }

    // ---- transactions

    public boolean isInTransaction() {
        return inTransaction;
    }

    public void beginTransaction() {
        checkOpen();
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        RealmStore.WRITE.lock();
        inTransaction = true;
    }

    public void commitTransaction() {
        checkOpen();
        if (!inTransaction) {
            throw new IllegalStateException("Changes cannot be committed: the Realm is not in a write transaction.");
        }
        RealmStore.adoptLinked();
        endTransaction();
        RealmStore.committed();
    }

    private void endTransaction() {
        inTransaction = false;
        RealmStore.touch();
        RealmStore.WRITE.unlock();
    }

    public void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (Throwable e) {
            if (inTransaction) {
                endTransaction();
            }
            throw e;
        }
        if (inTransaction) {
            commitTransaction();
        }
    }

    /** Empties the store (inside a transaction). */
    public void deleteAll() {
        checkOpen();
        RealmStore.clear();
    }

    // ---- copies

    public <E extends RealmModel> E copyToRealm(E object) {
        return copyIn(object, false, new IdentityHashMap<>());
    }

    public <E extends RealmModel> List<E> copyToRealm(Iterable<E> objects) {
        return copyIn(objects, false);
    }

    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        return copyIn(object, true, new IdentityHashMap<>());
    }

    public <E extends RealmModel> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        return copyIn(objects, true);
    }

    private <E extends RealmModel> List<E> copyIn(Iterable<E> objects, boolean update) {
        Map<Object, Object> seen = new IdentityHashMap<>();
        List<E> result = new ArrayList<>();
        for (E object : objects) {
            result.add(copyIn(object, update, seen));
        }
        return result;
    }

    private <E extends RealmModel> E copyIn(E object, boolean update, Map<Object, Object> seen) {
        checkOpen();
        RealmStore.checkWrite();
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        if (update && !RealmStore.hasPrimaryKey(object.getClass())) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + object.getClass());
        }
        return RealmStore.copyToStore(object, update, seen);
    }

    public <E extends RealmModel> E copyFromRealm(E realmObject) {
        checkOpen();
        return RealmStore.copyFromStore(realmObject, new IdentityHashMap<>());
    }

    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> realmObjects) {
        checkOpen();
        Map<Object, Object> seen = new IdentityHashMap<>();
        List<E> result = new ArrayList<>();
        for (E object : realmObjects) {
            result.add(RealmStore.copyFromStore(object, seen));
        }
        return result;
    }
}
