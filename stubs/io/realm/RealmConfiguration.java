// Stand-in for Realm's io.realm.RealmConfiguration: every configuration opens the one in-memory store (RealmStore).
package io.realm;

public class RealmConfiguration {
    public static class Builder {
        /**
         * Ignored here; in Realm this makes a schema mismatch delete the Realm file instead of
         * throwing.
         */
        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration();
        }
    }
}
