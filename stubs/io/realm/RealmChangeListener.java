// Stand-in for Realm's io.realm.RealmChangeListener: called after a committed write changed what it watches (RealmStore).
package io.realm;

public interface RealmChangeListener<T> {
    void onChange(T t);
}
