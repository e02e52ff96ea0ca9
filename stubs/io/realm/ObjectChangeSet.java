// Stand-in for Realm's io.realm.ObjectChangeSet: tells whether the watched object was deleted.
package io.realm;

/**
 * Only deletion is reported here; Realm's change set also names the fields that changed.
 */
public class ObjectChangeSet {
    private final boolean deleted;

    ObjectChangeSet(boolean deleted) {
        this.deleted = deleted;
    }

    public boolean isDeleted() {
        return deleted;
    }
}
