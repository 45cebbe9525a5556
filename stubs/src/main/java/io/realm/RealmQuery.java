// Stands in for Realm Java's io.realm.RealmQuery: filters and sorts the stored objects of one class by field values.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E extends RealmObject> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<Predicate<E>> conditions = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        Field field = Realm.field(clazz, fieldName);
        conditions.add(o -> Objects.equals(Realm.value(field, o), value));
        return this;
    }

    public E findFirst() {
        RealmResults<E> results = findAll();
        return results.isEmpty() ? null : results.get(0);
    }

    public RealmResults<E> findAll() {
        realm.check();
        List<E> found = new ArrayList<>();
        for (E object : Realm.snapshot(clazz)) {
            if (conditions.stream().allMatch(c -> c.test(object))) found.add(object);
        }
        // The results are a list fixed at query time; Realm Java's RealmResults are live and
        // follow later writes.
        return new RealmResults<>(found);
    }

    /** Nulls come first in ascending order. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public RealmResults<E> findAllSorted(String fieldName, Sort sortOrder) {
        Field field = Realm.field(clazz, fieldName);
        Comparator<E> order = Comparator.comparing(o -> (Comparable) Realm.value(field, o), Comparator.nullsFirst(Comparator.naturalOrder()));
        RealmResults<E> results = findAll();
        results.items.sort(sortOrder == Sort.DESCENDING ? order.reversed() : order);
        return results;
    }
}
