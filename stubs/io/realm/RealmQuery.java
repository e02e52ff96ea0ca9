// Stand-in for Realm's io.realm.RealmQuery over the in-memory store (RealmStore): conditions are joined by AND;
// or() starts another group of them, and a row matches when one group matches. A query on a base class
// (RealmObject, RealmModel) runs over every table; there a row without the named field does not match.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E extends RealmModel> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<List<Predicate<Object>>> groups = new ArrayList<>();
    private String sortField;
    private Sort sortOrder = Sort.ASCENDING;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
        groups.add(new ArrayList<>());
    }

    private RealmQuery<E> condition(String fieldName, Predicate<Object> test) {
        boolean baseClass = clazz == RealmObject.class || clazz == RealmModel.class;
        groups.get(groups.size() - 1).add(row -> {
            if (baseClass && !hasPath(row, fieldName)) return false;
            return test.test(value(row, fieldName));
        });
        return this;
    }

    private static boolean hasPath(Object row, String path) {
        String first = path.split("\\.")[0];
        for (java.lang.reflect.Field field : RealmStore.INSTANCE.fields(row.getClass())) {
            if (field.getName().equals(first)) return true;
        }
        return false;
    }

    private static Object value(Object row, String path) {
        Object value = row;
        for (String name : path.split("\\.")) {
            if (value == null) return null;
            value = RealmStore.get(RealmStore.INSTANCE.field(value.getClass(), name), value);
        }
        return value;
    }

    /**
     * Numbers match by value whatever their boxed type, and a value whose type differs from the
     * field's simply does not match, while Realm throws for such a type mismatch.
     */
    private static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        }
        return Objects.equals(a, b);
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return condition(fieldName, v -> same(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return condition(fieldName, v -> same(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return condition(fieldName, v -> same(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return condition(fieldName, v -> same(v, value));
    }

    public RealmQuery<E> in(String fieldName, String[] values) {
        return in(fieldName, (Object[]) values);
    }

    public RealmQuery<E> in(String fieldName, Integer[] values) {
        return in(fieldName, (Object[]) values);
    }

    private RealmQuery<E> in(String fieldName, Object[] values) {
        if (values == null || values.length == 0) {
            throw new IllegalArgumentException("Non-empty 'values' must be provided.");
        }
        Object[] copy = values.clone();
        return condition(fieldName, v -> {
            for (Object value : copy) if (same(v, value)) return true;
            return false;
        });
    }

    public RealmQuery<E> isNull(String fieldName) {
        return condition(fieldName, Objects::isNull);
    }

    public RealmQuery<E> or() {
        groups.add(new ArrayList<>());
        return this;
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        this.sortField = fieldName;
        this.sortOrder = sortOrder;
        return this;
    }

    public RealmQuery<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    /**
     * Nothing checks the calling thread here, while Realm throws when a query runs on a thread
     * other than the one its Realm was opened on.
     */
    @SuppressWarnings("unchecked")
    List<E> evaluate() {
        realm.checkOpen();
        List<E> found = new ArrayList<>();
        for (Object row : RealmStore.INSTANCE.rows(clazz)) {
            for (List<Predicate<Object>> group : groups) {
                if (group.stream().allMatch(test -> test.test(row))) {
                    found.add((E) row);
                    break;
                }
            }
        }
        if (sortField != null) {
            Comparator<E> order = Comparator.comparing(row -> (Comparable<Object>) value(row, sortField),
                    Comparator.nullsFirst(Comparator.naturalOrder()));
            found.sort(sortOrder == Sort.ASCENDING ? order : Collections.reverseOrder(order));
        }
        return found;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, this, true);
    }

    /** As Realm: needs a looper thread; the results load on it, after the current message. */
    public RealmResults<E> findAllAsync() {
        realm.checkOpen();
        Looper looper = Looper.myLooper();
        if (looper == null) {
            throw new IllegalStateException("Async queries need a Looper thread.");
        }
        RealmResults<E> results = new RealmResults<>(realm, this, false);
        new Handler(looper).post(results::load);
        return results;
    }

    public E findFirst() {
        List<E> found = evaluate();
        return found.isEmpty() ? null : found.get(0);
    }

    public long count() {
        return evaluate().size();
    }
}
