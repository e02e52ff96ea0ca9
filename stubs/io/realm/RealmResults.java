// Stand-in for Realm's io.realm.RealmResults (see RealmStore): a live list, its query is run again when the store
// has changed since the last read. Results of findAllAsync are empty until they load on the caller's looper; their
// change listeners are called then.
package io.realm;

import java.util.AbstractList;
import java.util.List;

public class RealmResults<E extends RealmModel> extends AbstractList<E> {
    private final Realm realm;
    private final RealmQuery<E> query;
    private List<E> rows;
    private long version = -1;
    private boolean loaded;

    RealmResults(Realm realm, RealmQuery<E> query, boolean loaded) {
        this.realm = realm;
        this.query = query;
        this.loaded = loaded;
    }

    /** Async results: marks them loaded and calls their listeners, unless the Realm was closed meanwhile. */
    void load() {
        if (loaded || realm.isClosed()) return;
        loaded = true;
        RealmStore.INSTANCE.loaded(this);
    }

    List<E> evaluate() {
        if (!loaded) return java.util.Collections.emptyList();
        long now = RealmStore.INSTANCE.version();
        if (rows == null || version != now) {
            rows = query.evaluate();
            version = now;
        }
        return rows;
    }

    @Override
    public E get(int index) {
        return evaluate().get(index);
    }

    @Override
    public int size() {
        return evaluate().size();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isValid() {
        return !realm.isClosed();
    }

    public boolean deleteAllFromRealm() {
        List<E> all = evaluate();
        for (Object row : all.toArray()) RealmObject.deleteFromRealm((RealmModel) row);
        return !all.isEmpty();
    }

    /**
     * There is no null check and no looper is needed here, while Realm throws for a null listener
     * or a thread without a looper.
     */
    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        RealmStore.INSTANCE.listen(realm, this, listener);
    }

    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        RealmStore.INSTANCE.unlisten(this, listener);
    }

    public void removeAllChangeListeners() {
        RealmStore.INSTANCE.unlisten(this, null);
    }
}
