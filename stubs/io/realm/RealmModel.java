// Stand-in for Realm's io.realm.RealmModel (Realm's native library cannot load on the JVM; see RealmStore).
package io.realm;

public interface RealmModel {
}
