// Stands in for Realm Java's io.realm.RealmResults: the (stored) objects a query found, as a list.
package io.realm;

import java.util.AbstractList;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    final List<E> items;

    RealmResults(List<E> items) {
        this.items = items;
    }

    @Override
    public E get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    /** Removes every object in these results from the store; only inside a write transaction. */
    public boolean deleteAllFromRealm() {
        Realm.checkWrite();
        for (E object : items) Realm.delete(object);
        boolean deleted = !items.isEmpty();
        items.clear();
        return deleted;
    }
}
