// Stand-in for Realm's io.realm.RealmObject (see RealmStore): a stored model is valid until it is deleted.
// It holds no fields of its own, so a model's JSON stays the same.
package io.realm;

public abstract class RealmObject implements RealmModel {

    public final boolean isValid() {
        return isValid(this);
    }

    public final boolean isManaged() {
        return isManaged(this);
    }

    public final void deleteFromRealm() {
        deleteFromRealm(this);
    }

    @SuppressWarnings("unchecked")
    public final <E extends RealmModel> void addChangeListener(RealmObjectChangeListener<E> listener) {
        addChangeListener((E) this, listener);
    }

    public final void removeAllChangeListeners() {
        removeAllChangeListeners(this);
    }

    public static <E extends RealmModel> boolean isValid(E object) {
        return !isManaged(object) || RealmStore.INSTANCE.isStored(object);
    }

    public static <E extends RealmModel> boolean isManaged(E object) {
        return RealmStore.INSTANCE.isManaged(object);
    }

    public static <E extends RealmModel> void deleteFromRealm(E object) {
        if (!RealmStore.INSTANCE.writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
        if (!RealmStore.INSTANCE.remove(object)) throw new IllegalArgumentException("Object not managed by Realm.");
    }

    /**
     * There is no null check on the listener and no looper is required here, while Realm throws
     * for a null listener or a thread without a looper.
     */
    public static <E extends RealmModel> void addChangeListener(E object, RealmObjectChangeListener<E> listener) {
        if (!RealmStore.INSTANCE.isStored(object)) throw new IllegalArgumentException("Only managed objects can be listened to.");
        RealmStore.INSTANCE.listen(null, object, listener);
    }

    public static <E extends RealmModel> void removeAllChangeListeners(E object) {
        RealmStore.INSTANCE.unlisten(object, null);
    }
}
