// Stand-in for Realm's io.realm.RealmObjectChangeListener: called after a committed write changed or deleted the object.
package io.realm;

public interface RealmObjectChangeListener<T extends RealmModel> {
    void onChange(T t, ObjectChangeSet changeSet);
}
