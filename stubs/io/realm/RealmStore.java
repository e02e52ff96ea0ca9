// Stand-in for the storage engine of Realm (io.realm:realm-android-library), whose native library cannot load on
// the JVM or under Robolectric. One in-memory store for the process: a table of rows per model class. Storing a
// model keeps a copy of it (and of the models it holds, each in its own table, upserted on its @PrimaryKey);
// reading gives the stored rows themselves, as Realm gives managed objects; copyFromRealm gives detached copies.
// Writes need a transaction; after each commit the listeners whose results or objects changed are called on
// their own thread's looper (those of async results that have not loaded yet wait for their load).
package io.realm;

import android.os.Handler;
import android.os.Looper;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

final class RealmStore {
    static final RealmStore INSTANCE = new RealmStore();

    /**
     * Plain assignments to a stored row's fields are not checked against this lock, while Realm
     * throws when a managed object is written to outside a transaction.
     */
    final ReentrantLock writeLock = new ReentrantLock();
    private final Map<Class<?>, List<Object>> tables = new LinkedHashMap<>();
    private final Map<Class<?>, List<Field>> fieldsByClass = new HashMap<>();
    private final List<Registration> registrations = new ArrayList<>();
    private final java.util.Set<Object> managed = java.util.Collections.newSetFromMap(new IdentityHashMap<>());
    private Map<Class<?>, List<Object>> snapshot;
    private long version;

    synchronized long version() {
        return version;
    }

    synchronized List<Object> rows(Class<?> clazz) {
        List<Object> all = new ArrayList<>();
        for (Map.Entry<Class<?>, List<Object>> table : tables.entrySet()) {
            if (clazz.isAssignableFrom(table.getKey())) all.addAll(table.getValue());
        }
        return all;
    }

    synchronized boolean isStored(Object object) {
        List<Object> table = tables.get(object.getClass());
        if (table == null) return false;
        for (Object row : table) if (row == object) return true;
        return false;
    }

    synchronized boolean isManaged(Object object) {
        return managed.contains(object);
    }

    synchronized boolean remove(Object object) {
        List<Object> table = tables.get(object.getClass());
        if (table == null) return false;
        for (Iterator<Object> it = table.iterator(); it.hasNext(); ) {
            if (it.next() == object) {
                it.remove();
                version++;
                return true;
            }
        }
        return false;
    }

    synchronized void clear(Class<?> clazz) {
        if (clazz == null) tables.clear(); else tables.remove(clazz);
        version++;
    }

    /** Stores a copy of the object graph; with update, a row of the same primary key is replaced, else it is an error. */
    synchronized Object store(Object object, boolean update) {
        return store(object, update, new IdentityHashMap<>());
    }

    private Object store(Object object, boolean update, IdentityHashMap<Object, Object> done) {
        if (isStored(object)) return object;
        if (done.containsKey(object)) return done.get(object);
        Object copy = newInstance(object.getClass());
        done.put(object, copy);
        managed.add(copy);
        copyFields(object, copy, done, true, update);
        List<Object> table = tables.computeIfAbsent(object.getClass(), c -> new ArrayList<>());
        Field key = primaryKey(object.getClass());
        if (key != null) {
            Object id = get(key, copy);
            for (int i = 0; i < table.size(); i++) {
                if (Objects.equals(get(key, table.get(i)), id)) {
                    if (!update) throw new IllegalArgumentException("Primary key value already exists: " + id);
                    // The old row object is swapped for the new copy, so earlier references to it
                    // stop counting as stored and turn invalid; Realm instead updates the row in
                    // place, and managed objects already held see the new values.
                    table.set(i, copy);
                    version++;
                    return copy;
                }
            }
        }
        table.add(copy);
        version++;
        return copy;
    }

    /** A detached copy of a stored object graph. */
    synchronized Object detach(Object object) {
        return detach(object, new IdentityHashMap<>());
    }

    private Object detach(Object object, IdentityHashMap<Object, Object> done) {
        if (done.containsKey(object)) return done.get(object);
        Object copy = newInstance(object.getClass());
        done.put(object, copy);
        copyFields(object, copy, done, false, false);
        return copy;
    }

    private void copyFields(Object from, Object to, IdentityHashMap<Object, Object> done, boolean storing, boolean update) {
        for (Field field : fields(from.getClass())) {
            Object value = get(field, from);
            if (value instanceof RealmModel) {
                value = storing ? store(value, update, done) : detach(value, done);
            } else if (value instanceof RealmList) {
                RealmList<Object> list = new RealmList<>();
                for (Object item : (RealmList<?>) value) {
                    if (item instanceof RealmModel) item = storing ? store(item, update, done) : detach(item, done);
                    list.add(item);
                }
                value = list;
            }
            set(field, to, value);
        }
    }

    synchronized List<Field> fields(Class<?> clazz) {
        List<Field> fields = fieldsByClass.get(clazz);
        if (fields == null) {
            fields = new ArrayList<>();
            for (Class<?> c = clazz; c != null && c != Object.class && c != RealmObject.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int mod = field.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isAnnotationPresent(Ignore.class)) continue;
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
            fieldsByClass.put(clazz, fields);
        }
        return fields;
    }

    Field field(Class<?> clazz, String name) {
        for (Field field : fields(clazz)) if (field.getName().equals(name)) return field;
        throw new IllegalArgumentException("Invalid field '" + name + "' in " + clazz.getSimpleName());
    }

    private Field primaryKey(Class<?> clazz) {
        for (Field field : fields(clazz)) if (field.isAnnotationPresent(PrimaryKey.class)) return field;
        return null;
    }

    static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object newInstance(Class<?> clazz) {
        try {
            Constructor<?> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(clazz.getName() + " needs a constructor without arguments", e);
        }
    }

    // transactions: the row lists are kept at the start, so a cancel puts them back

    synchronized void begin() {
        snapshot = new LinkedHashMap<>();
        for (Map.Entry<Class<?>, List<Object>> table : tables.entrySet()) {
            snapshot.put(table.getKey(), new ArrayList<>(table.getValue()));
        }
    }

    /**
     * Only the row lists are put back, so field values changed on stored rows during the
     * transaction stay changed, while Realm's cancelTransaction undoes every change.
     */
    synchronized void cancel() {
        if (snapshot != null) {
            tables.clear();
            tables.putAll(snapshot);
            version++;
        }
        snapshot = null;
    }

    void commit() {
        List<Runnable> calls = new ArrayList<>();
        synchronized (this) {
            snapshot = null;
            for (Registration registration : registrations) {
                if (registration.target instanceof RealmResults && !((RealmResults<?>) registration.target).isLoaded()) continue;
                List<Object> now = registration.state();
                if (!now.equals(registration.lastState)) {
                    registration.lastState = now;
                    calls.add(registration::fire);
                }
            }
        }
        for (Runnable call : calls) call.run();
    }

    /** Async results have loaded: their listeners are called with what they now hold. */
    void loaded(Object target) {
        List<Runnable> calls = new ArrayList<>();
        synchronized (this) {
            for (Registration registration : registrations) {
                if (registration.target != target) continue;
                registration.lastState = registration.state();
                calls.add(registration::fire);
            }
        }
        for (Runnable call : calls) call.run();
    }

    // listeners

    synchronized void listen(Realm realm, Object target, Object listener) {
        registrations.add(new Registration(realm, target, listener));
    }

    synchronized void unlisten(Object target, Object listener) {
        registrations.removeIf(r -> r.target == target && (listener == null || r.listener == listener));
    }

    synchronized void unlistenAll(Realm realm) {
        registrations.removeIf(r -> r.realm == realm);
    }

    private final class Registration {
        final Realm realm;
        final Object target;
        final Object listener;
        final Looper looper = Looper.myLooper();
        List<Object> lastState;

        Registration(Realm realm, Object target, Object listener) {
            this.realm = realm;
            this.target = target;
            this.listener = listener;
            this.lastState = state();
        }

        /** What the listener watches: each row and its field values, so a change of any of them is seen. */
        List<Object> state() {
            List<Object> state = new ArrayList<>();
            Iterable<?> rows = target instanceof RealmResults ? ((RealmResults<?>) target).evaluate() : isStored(target)
                    ? java.util.Collections.singletonList(target) : java.util.Collections.emptyList();
            for (Object row : rows) {
                state.add(new Identity(row));
                for (Field field : fields(row.getClass())) {
                    Object value = get(field, row);
                    state.add(value instanceof RealmModel ? new Identity(value) : value instanceof List ? new ArrayList<>((List<?>) value) : value);
                }
            }
            return state;
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        void fire() {
            Runnable call = () -> {
                if (realm != null && realm.isClosed()) return;
                if (listener instanceof RealmObjectChangeListener) {
                    ((RealmObjectChangeListener) listener).onChange((RealmModel) target, new ObjectChangeSet(!isStored(target)));
                } else {
                    ((RealmChangeListener) listener).onChange(target);
                }
            };
            // A listener registered on a thread without a looper is called at once on the
            // committing thread, while Realm refuses to register a listener on such a thread.
            if (looper == null || looper == Looper.myLooper()) call.run(); else new Handler(looper).post(call);
        }
    }

    private static final class Identity {
        final Object object;

        Identity(Object object) {
            this.object = object;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof Identity && ((Identity) other).object == object;
        }

        @Override
        public int hashCode() {
            return System.identityHashCode(object);
        }
    }
}
