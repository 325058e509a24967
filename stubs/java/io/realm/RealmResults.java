// Stand-in for io.realm.RealmResults (realm-android-library): live query results over the in-memory store.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.AbstractList;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * Live: the content is worked out again after any change to the store, and on every read while
 * this thread is in a write transaction. Iteration runs over the content at its start, so objects
 * can be changed or deleted inside a for-each loop. Change listeners are called on the looper of
 * the thread that added them, after a commit that changed the content.
 */
public class RealmResults<E> extends AbstractList<E> {

    final Realm realm;
    private final Supplier<List<E>> source;
    private final Predicate<Object> filter;
    private final String sortField;
    private final boolean descending;
    volatile boolean loaded = true;
    private List<E> cache;
    private long cacheVersion;
    private final List<RealmChangeListener<RealmResults<E>>> listeners = new CopyOnWriteArrayList<>();
    private Handler handler;
    private long fingerprint;

    RealmResults(Realm realm, Supplier<List<E>> source, Predicate<Object> filter, String sortField, boolean descending) {
        this.realm = realm;
        this.source = source;
        this.filter = filter;
        this.sortField = sortField;
        this.descending = descending;
    }

    /**
     * Reads do not check whether the Realm has been closed, whereas Realm throws
     * IllegalStateException when the results of a closed instance are accessed.
     */
    synchronized List<E> snapshot() {
        if (!loaded) {
            return Collections.emptyList();
        }
        long version = RealmStore.version();
        if (cache == null || version != cacheVersion || RealmStore.inWriteOnThisThread()) {
            List<E> content = new ArrayList<>();
            for (E e : source.get()) {
                if (filter == null || filter.test(e)) {
                    content.add(e);
                }
            }
            if (sortField != null) {
                content = RealmStore.sorted(content, sortField, descending);
            }
            cache = Collections.unmodifiableList(content);
            cacheVersion = version;
        }
        return cache;
    }

    @Override
    public E get(int location) {
        return snapshot().get(location);
    }

    @Override
    public int size() {
        return snapshot().size();
    }

    @Override
    public Iterator<E> iterator() {
        return snapshot().iterator();
    }

    public E first() {
        List<E> content = snapshot();
        if (content.isEmpty()) {
            throw new IndexOutOfBoundsException("No results were found.");
        }
        return content.get(0);
    }

    public E last() {
        List<E> content = snapshot();
        if (content.isEmpty()) {
            throw new IndexOutOfBoundsException("No results were found.");
        }
        return content.get(content.size() - 1);
    }

    public RealmQuery<E> where() {
        return new RealmQuery<>(realm, this::snapshot);
    }

    public RealmResults<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        return new RealmResults<>(realm, this::snapshot, null, fieldName, sortOrder == Sort.DESCENDING);
    }

    public boolean deleteAllFromRealm() {
        List<E> content = snapshot();
        if (content.isEmpty()) {
            return false;
        }
        RealmStore.delete(content);
        return true;
    }

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener should not be null");
        }
        Looper looper = Looper.myLooper();
        if (looper == null) {
            throw new IllegalStateException("Realm cannot be automatically updated on a thread without a looper.");
        }
        if (handler == null) {
            handler = new Handler(looper);
        }
        if (listeners.isEmpty() && loaded) {
            fingerprint = RealmStore.fingerprint(snapshot());
        }
        listeners.add(listener);
        RealmStore.watch(this);
    }

    public void removeAllChangeListeners() {
        listeners.clear();
        RealmStore.unwatch(this);
    }

    /** Called after any commit, on the committing thread. */
    void postCheck() {
        Handler h = handler;
        if (h != null) {
            h.post(this::check);
        }
    }

    private void check() {
        if (!loaded || listeners.isEmpty() || (realm != null && realm.isClosed())) {
            return;
        }
        long now = RealmStore.fingerprint(snapshot());
        if (now != fingerprint) {
            fingerprint = now;
            notifyListeners();
        }
    }

    /** Runs on the looper of the thread that made the async query. */
    void load() {
        loaded = true;
        if (realm != null && realm.isClosed()) {
            return;
        }
        fingerprint = RealmStore.fingerprint(snapshot());
        notifyListeners();
    }

    private void notifyListeners() {
        for (RealmChangeListener<RealmResults<E>> listener : listeners) {
            listener.onChange(this);
        }
    }
}
