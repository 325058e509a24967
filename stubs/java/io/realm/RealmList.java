// Stand-in for io.realm.RealmList (realm-android-library): a plain list, copied into the in-memory store when it belongs to a managed object.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Reads see a consistent copy while another thread writes. In a managed list an unmanaged element
 * is copied into the store on add, as Realm does.
 */
public class RealmList<E> extends AbstractList<E> {

    private final CopyOnWriteArrayList<E> items = new CopyOnWriteArrayList<>();
    /** Set by the store for the lists of managed objects. */
    boolean managed;

    public RealmList() {
    }

    @Override
    public E get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public E set(int index, E element) {
        E old = items.set(index, checked(element));
        RealmStore.touch();
        return old;
    }

    @Override
    public void add(int index, E element) {
        items.add(index, checked(element));
        RealmStore.touch();
    }

    @Override
    public E remove(int index) {
        if (managed) {
            RealmStore.checkWrite();
        }
        E old = items.remove(index);
        RealmStore.touch();
        return old;
    }

    @Override
    public boolean addAll(Collection<? extends E> c) {
        List<E> added = new ArrayList<>();
        for (E e : c) {
            added.add(checked(e));
        }
        boolean changed = items.addAll(added);
        RealmStore.touch();
        return changed;
    }

    @Override
    public void clear() {
        if (managed) {
            RealmStore.checkWrite();
        }
        items.clear();
        RealmStore.touch();
    }

    @Override
    public Iterator<E> iterator() {
        final Object[] elements = items.toArray();
        return new Iterator<E>() {
            private int cursor;
            private int last = -1;

            @Override
            public boolean hasNext() {
                return cursor < elements.length;
            }

            @Override
            @SuppressWarnings("unchecked")
            public E next() {
                if (cursor >= elements.length) {
                    throw new NoSuchElementException();
                }
                last = cursor;
                return (E) elements[cursor++];
            }

            @Override
            public void remove() {
                if (last < 0) {
                    throw new IllegalStateException();
                }
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i) == elements[last]) {
                        RealmList.this.remove(i);
                        break;
                    }
                }
                last = -1;
            }
        };
    }

    public RealmQuery<E> where() {
        // This also works on an unmanaged list, querying a copy of its elements with no Realm
        // behind it, whereas Realm throws UnsupportedOperationException for where() or sort() on
        // an unmanaged RealmList.
        return new RealmQuery<>(null, this::snapshot);
    }

    public RealmResults<E> sort(String fieldName) {
        return where().findAll().sort(fieldName);
    }

    private E checked(E element) {
        if (!managed) {
            return element;
        }
        RealmStore.checkWrite();
        return RealmStore.adopt(element);
    }

    List<E> snapshot() {
        return new ArrayList<>(items);
    }

    void addInternal(E element) {
        items.add(element);
    }

    void addAllInternal(Collection<? extends E> c) {
        items.addAll(c);
    }

    void setInternal(int index, E element) {
        items.set(index, element);
    }

    void removeInternal(Map<Object, Boolean> gone) {
        for (int i = items.size() - 1; i >= 0; i--) {
            if (gone.containsKey(items.get(i))) {
                items.remove(i);
            }
        }
    }
}
