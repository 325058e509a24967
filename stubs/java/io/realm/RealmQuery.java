// Stand-in for io.realm.RealmQuery (realm-android-library): filters the in-memory store by reflection on the model fields.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * Conditions are joined with AND; or() starts a new alternative, so a.b.or().c means (a AND b) OR
 * c. A dotted field name follows links and lists; through a list it matches when any element does.
 */
public class RealmQuery<E> {

    final Realm realm;
    private final Supplier<List<E>> source;
    private final List<List<Predicate<Object>>> alternatives = new ArrayList<>();

    RealmQuery(Realm realm, Supplier<List<E>> source) {
        this.realm = realm;
        this.source = source;
        alternatives.add(new ArrayList<>());
    }

    private RealmQuery<E> add(String fieldName, Predicate<Object> valueTest) {
        alternatives.get(alternatives.size() - 1).add(o -> {
            for (Object value : RealmStore.values(o, fieldName, true)) {
                if (valueTest.test(value)) {
                    return true;
                }
            }
            return false;
        });
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return add(fieldName, v -> RealmStore.same(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return add(fieldName, v -> RealmStore.same(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return add(fieldName, v -> RealmStore.same(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return add(fieldName, v -> RealmStore.same(v, value));
    }

    public RealmQuery<E> between(String fieldName, long from, long to) {
        return add(fieldName, v -> v != null && RealmStore.compare(v, from) >= 0 && RealmStore.compare(v, to) <= 0);
    }

    public RealmQuery<E> lessThan(String fieldName, long value) {
        return add(fieldName, v -> v != null && RealmStore.compare(v, value) < 0);
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, long value) {
        return add(fieldName, v -> v != null && RealmStore.compare(v, value) <= 0);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, long value) {
        return add(fieldName, v -> v != null && RealmStore.compare(v, value) >= 0);
    }

    public RealmQuery<E> isNull(String fieldName) {
        return add(fieldName, v -> v == null);
    }

    /** An empty string or list; null is not empty. */
    public RealmQuery<E> isEmpty(String fieldName) {
        alternatives.get(alternatives.size() - 1).add(o -> {
            for (Object value : RealmStore.values(o, fieldName, false)) {
                if ((value instanceof String && ((String) value).isEmpty())
                        || (value instanceof List && ((List<?>) value).isEmpty())) {
                    return true;
                }
            }
            return false;
        });
        return this;
    }

    public RealmQuery<E> or() {
        alternatives.add(new ArrayList<>());
        return this;
    }

    public RealmResults<E> findAll() {
        // This does not check that the Realm is still open, whereas Realm throws
        // IllegalStateException when a query of a closed instance is run.
        return new RealmResults<>(realm, source, filter(), null, false);
    }

    /** Results stay empty until loaded on this thread's looper; listeners then get them. */
    public RealmResults<E> findAllAsync() {
        Looper looper = Looper.myLooper();
        if (looper == null) {
            throw new IllegalStateException("Async queries need a Looper thread.");
        }
        RealmResults<E> results = new RealmResults<>(realm, source, filter(), null, false);
        results.loaded = false;
        new Handler(looper).post(results::load);
        return results;
    }

    public E findFirst() {
        List<E> all = findAll().snapshot();
        return all.isEmpty() ? null : all.get(0);
    }

    private Predicate<Object> filter() {
        final List<List<Predicate<Object>>> copy = new ArrayList<>();
        for (List<Predicate<Object>> conditions : alternatives) {
            copy.add(new ArrayList<>(conditions));
        }
        return o -> {
            for (List<Predicate<Object>> conditions : copy) {
                boolean all = true;
                for (Predicate<Object> condition : conditions) {
                    if (!condition.test(o)) {
                        all = false;
                        break;
                    }
                }
                if (all) {
                    return true;
                }
            }
            return false;
        };
    }
}
