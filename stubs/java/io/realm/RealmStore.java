// Stand-in for Realm's native storage engine: one process-wide in-memory store of model objects.
package io.realm;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.ReentrantLock;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

/**
 * Managed objects are the model instances themselves, kept in one list per class; a change made to
 * them inside a transaction is therefore the stored value. Structural changes (insert, delete)
 * happen under LOCK; WRITE is the single write lock that transactions hold, as in Realm.
 */
final class RealmStore {

    static final Object LOCK = new Object();
    static final ReentrantLock WRITE = new ReentrantLock();

    private static final Map<Class<?>, List<Object>> tables = new LinkedHashMap<>();
    /** true: managed and valid, false: managed but deleted. */
    private static final Map<Object, Boolean> managed = new IdentityHashMap<>();
    private static final Map<Class<?>, Map<String, Field>> fieldCache = new ConcurrentHashMap<>();
    private static final List<RealmResults<?>> watched = new CopyOnWriteArrayList<>();
    private static final AtomicLong version = new AtomicLong();

    private RealmStore() {
    }

    static long version() {
        return version.get();
    }

    static void touch() {
        version.incrementAndGet();
    }

    static boolean inWriteOnThisThread() {
        return WRITE.isHeldByCurrentThread();
    }

    /**
     * A field set directly on a managed object is a plain Java write here, so no transaction check
     * happens for it. In Realm, the setter of a managed object throws IllegalStateException
     * outside a write transaction.
     */
    static void checkWrite() {
        if (!WRITE.isHeldByCurrentThread()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    // ---- fields

    /** The persisted fields of a model class by name: not static, transient or @Ignore. */
    static Map<String, Field> fields(Class<?> c) {
        Map<String, Field> cached = fieldCache.get(c);
        if (cached != null) {
            return cached;
        }
        synchronized (fieldCache) {
            Map<String, Field> result = fieldCache.get(c);
            if (result == null) {
                result = new LinkedHashMap<>();
                for (Class<?> k = c; k != null && k != Object.class && k != RealmObject.class; k = k.getSuperclass()) {
                    for (Field f : k.getDeclaredFields()) {
                        int m = f.getModifiers();
                        if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()
                                || f.isAnnotationPresent(Ignore.class) || result.containsKey(f.getName())) {
                            continue;
                        }
                        f.setAccessible(true);
                        result.put(f.getName(), f);
                    }
                }
                fieldCache.put(c, result);
            }
            return result;
        }
    }

    static Field field(Class<?> c, String name) {
        Field f = fields(c).get(name);
        if (f == null) {
            throw new IllegalArgumentException("Invalid query: field '" + name + "' not found in class '" + c.getSimpleName() + "'.");
        }
        return f;
    }

    static Object get(Object o, Field f) {
        try {
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Object o, Field f, Object v) {
        try {
            f.set(o, v);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static boolean hasPrimaryKey(Class<?> c) {
        return primaryKey(c) != null;
    }

    private static Field primaryKey(Class<?> c) {
        for (Field f : fields(c).values()) {
            if (f.isAnnotationPresent(PrimaryKey.class)) {
                return f;
            }
        }
        return null;
    }

    private static Object newInstance(Class<?> c) {
        try {
            Constructor<?> constructor = c.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + c.getName(), e);
        }
    }

    // ---- state

    static boolean isManaged(Object o) {
        synchronized (LOCK) {
            return managed.containsKey(o);
        }
    }

    static boolean isValid(Object o) {
        synchronized (LOCK) {
            return !Boolean.FALSE.equals(managed.get(o));
        }
    }

    @SuppressWarnings("unchecked")
    static <E> List<E> all(Class<E> c) {
        synchronized (LOCK) {
            List<Object> table = tables.get(c);
            return table == null ? new ArrayList<E>() : new ArrayList<>((List<E>) table);
        }
    }

    // ---- copies

    /** Copies an unmanaged object graph into the store; managed objects are kept as they are. */
    static <E> E copyToStore(E object, boolean update, Map<Object, Object> seen) {
        synchronized (LOCK) {
            return copyIn(object, update, seen);
        }
    }

    @SuppressWarnings("unchecked")
    private static <E> E copyIn(E object, boolean update, Map<Object, Object> seen) {
        if (object == null || managed.containsKey(object)) {
            return object;
        }
        Object done = seen.get(object);
        if (done != null) {
            return (E) done;
        }
        Class<?> c = object.getClass();
        Field pk = primaryKey(c);
        if (pk != null) {
            Object key = get(object, pk);
            for (Object existing : tableOf(c)) {
                if (Objects.equals(key, get(existing, pk))) {
                    if (!update) {
                        throw new IllegalArgumentException("Primary key value already exists: " + key + " .");
                    }
                    seen.put(object, existing);
                    copyFields(object, existing, update, seen, true);
                    touch();
                    return (E) existing;
                }
            }
        }
        Object target = newInstance(c);
        seen.put(object, target);
        copyFields(object, target, update, seen, true);
        tableOf(c).add(target);
        managed.put(target, Boolean.TRUE);
        touch();
        return (E) target;
    }

    private static List<Object> tableOf(Class<?> c) {
        List<Object> table = tables.get(c);
        if (table == null) {
            table = new ArrayList<>();
            tables.put(c, table);
        }
        return table;
    }

    @SuppressWarnings("unchecked")
    private static void copyFields(Object from, Object to, boolean update, Map<Object, Object> seen, boolean intoStore) {
        for (Field f : fields(from.getClass()).values()) {
            Object value = get(from, f);
            if (value instanceof RealmModel) {
                value = intoStore ? copyIn(value, update, seen) : copyOut(value, seen);
            } else if (value instanceof RealmList || (value == null && f.getType() == RealmList.class)) {
                RealmList<Object> list = new RealmList<>();
                if (value != null) {
                    for (Object element : ((RealmList<Object>) value).snapshot()) {
                        list.addInternal(element instanceof RealmModel
                                ? (intoStore ? copyIn(element, update, seen) : copyOut(element, seen)) : element);
                    }
                }
                list.managed = intoStore;
                value = list;
            } else if (value instanceof Date) {
                value = new Date(((Date) value).getTime());
            } else if (value instanceof byte[]) {
                value = ((byte[]) value).clone();
            }
            set(to, f, value);
        }
    }

    /** A detached deep copy; objects reached twice are copied once. */
    static <E> E copyFromStore(E object, Map<Object, Object> seen) {
        if (object == null || !isManaged(object) || !isValid(object)) {
            throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
        }
        return copyOut(object, seen);
    }

    @SuppressWarnings("unchecked")
    private static <E> E copyOut(E object, Map<Object, Object> seen) {
        Object done = seen.get(object);
        if (done != null) {
            return (E) done;
        }
        Object copy = newInstance(object.getClass());
        seen.put(object, copy);
        copyFields(object, copy, false, seen, false);
        return (E) copy;
    }

    /** Used by managed lists: an unmanaged element is copied in, as Realm does. */
    static <E> E adopt(E element) {
        if (!(element instanceof RealmModel)) {
            return element;
        }
        synchronized (LOCK) {
            return copyIn(element, primaryKey(element.getClass()) != null, new IdentityHashMap<>());
        }
    }

    /**
     * At commit: objects that code linked to managed objects by plain field assignment, and lists
     * assigned that way, are copied in, as a managed object's setter would have done.
     */
    @SuppressWarnings("unchecked")
    static void adoptLinked() {
        // Until this runs, a field assigned this way still holds the very object the code
        // assigned. That object is not yet stored. In Realm, the setter copies an unmanaged object
        // in at once, so reading the field back right away gives the managed copy.
        synchronized (LOCK) {
            Map<Object, Object> seen = new IdentityHashMap<>();
            for (Class<?> c : new ArrayList<>(tables.keySet())) {
                for (Object owner : new ArrayList<>(tables.get(c))) {
                    if (!Boolean.TRUE.equals(managed.get(owner))) {
                        continue;
                    }
                    for (Field f : fields(c).values()) {
                        Object value = get(owner, f);
                        if (value instanceof RealmModel && !managed.containsKey(value)) {
                            set(owner, f, copyIn(value, primaryKey(value.getClass()) != null, seen));
                        } else if (value instanceof RealmList || (value == null && f.getType() == RealmList.class)) {
                            RealmList<Object> list = (RealmList<Object>) value;
                            if (list == null || !list.managed) {
                                RealmList<Object> adopted = new RealmList<>();
                                if (list != null) {
                                    adopted.addAllInternal(list.snapshot());
                                }
                                adopted.managed = true;
                                set(owner, f, adopted);
                                list = adopted;
                            }
                            List<Object> elements = list.snapshot();
                            for (int i = 0; i < elements.size(); i++) {
                                Object e = elements.get(i);
                                if (e instanceof RealmModel && !managed.containsKey(e)) {
                                    list.setInternal(i, copyIn(e, primaryKey(e.getClass()) != null, seen));
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // ---- deletes

    /** Deletes the objects and drops them from every link and list that holds them. */
    static void delete(List<?> objects) {
        checkWrite();
        synchronized (LOCK) {
            Map<Object, Boolean> gone = new IdentityHashMap<>();
            for (Object o : objects) {
                if (o == null || !managed.containsKey(o)) {
                    throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
                }
                if (Boolean.TRUE.equals(managed.get(o))) {
                    gone.put(o, Boolean.TRUE);
                }
            }
            if (gone.isEmpty()) {
                return;
            }
            for (Object o : gone.keySet()) {
                List<Object> table = tables.get(o.getClass());
                for (int i = 0; i < table.size(); i++) {
                    if (table.get(i) == o) {
                        table.remove(i);
                        break;
                    }
                }
                managed.put(o, Boolean.FALSE);
            }
            for (Map.Entry<Class<?>, List<Object>> entry : tables.entrySet()) {
                for (Field f : fields(entry.getKey()).values()) {
                    boolean link = RealmModel.class.isAssignableFrom(f.getType());
                    boolean list = f.getType() == RealmList.class;
                    if (!link && !list) {
                        continue;
                    }
                    for (Object owner : entry.getValue()) {
                        Object value = get(owner, f);
                        if (link && value != null && gone.containsKey(value)) {
                            set(owner, f, null);
                        } else if (list && value != null) {
                            ((RealmList<?>) value).removeInternal(gone);
                        }
                    }
                }
            }
            touch();
        }
    }

    /** Empties the store. */
    static void clear() {
        checkWrite();
        synchronized (LOCK) {
            for (Object o : managed.keySet()) {
                managed.put(o, Boolean.FALSE);
            }
            tables.clear();
            touch();
        }
    }

    // ---- change listeners

    // Results are lists, whose equals compares content: these compare identity.
    static synchronized void watch(RealmResults<?> results) {
        for (RealmResults<?> r : watched) {
            if (r == results) {
                return;
            }
        }
        watched.add(results);
    }

    static synchronized void unwatch(RealmResults<?> results) {
        watched.removeIf(r -> r == results);
    }

    static synchronized void unwatchAll(Realm realm) {
        watched.removeIf(r -> r.realm == realm);
    }

    static void committed() {
        for (RealmResults<?> results : watched) {
            results.postCheck();
        }
    }

    /** Stands for the content of a list of objects: which objects, in which order, with which values. */
    static long fingerprint(List<?> objects) {
        long hash = 1;
        for (Object o : objects) {
            hash = 31 * hash + System.identityHashCode(o);
            if (o == null) {
                continue;
            }
            for (Field f : fields(o.getClass()).values()) {
                Object value = get(o, f);
                if (value instanceof RealmList) {
                    for (Object e : ((RealmList<?>) value).snapshot()) {
                        hash = 31 * hash + System.identityHashCode(e);
                    }
                } else if (value instanceof RealmModel) {
                    hash = 31 * hash + System.identityHashCode(value);
                } else {
                    hash = 31 * hash + (value instanceof byte[] ? java.util.Arrays.hashCode((byte[]) value) : Objects.hashCode(value));
                }
            }
        }
        return hash;
    }

    // ---- query support

    /** The values at a field path; a path through a list yields one value per element. */
    static List<Object> values(Object o, String path, boolean expandLastList) {
        List<Object> out = new ArrayList<>();
        collect(o, path.split("\\."), 0, expandLastList, out);
        return out;
    }

    private static void collect(Object o, String[] parts, int i, boolean expandLast, List<Object> out) {
        if (o == null) {
            out.add(null);
            return;
        }
        Object value = get(o, field(o.getClass(), parts[i]));
        boolean last = i == parts.length - 1;
        if (value instanceof RealmList && (!last || expandLast)) {
            for (Object e : ((RealmList<?>) value).snapshot()) {
                if (last) {
                    out.add(e);
                } else {
                    collect(e, parts, i + 1, expandLast, out);
                }
            }
        } else if (last) {
            out.add(value);
        } else if (value != null) {
            collect(value, parts, i + 1, expandLast, out);
        } else {
            out.add(null);
        }
    }

    /** Realm's ordering: null first, then by value. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == b ? 0 : (a == null ? -1 : 1);
        }
        if (a instanceof Number && b instanceof Number) {
            if (isIntegral(a) && isIntegral(b)) {
                return Long.compare(((Number) a).longValue(), ((Number) b).longValue());
            }
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return ((Comparable) a).compareTo(b);
    }

    static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return compare(a, b) == 0;
        }
        return Objects.equals(a, b);
    }

    private static boolean isIntegral(Object n) {
        return n instanceof Long || n instanceof Integer || n instanceof Short || n instanceof Byte;
    }

    /** A stable sort, so equal values keep their previous order. */
    static <E> List<E> sorted(List<E> list, String field, boolean descending) {
        final Map<Object, Object> keys = new IdentityHashMap<>();
        for (E e : list) {
            List<Object> v = values(e, field, false);
            keys.put(e, v.isEmpty() ? null : v.get(0));
        }
        List<E> result = new ArrayList<>(list);
        Collections.sort(result, (a, b) -> {
            int c = compare(keys.get(a), keys.get(b));
            return descending ? -c : c;
        });
        return result;
    }
}
