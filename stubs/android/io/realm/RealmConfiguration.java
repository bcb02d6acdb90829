// Stand-in for Realm's RealmConfiguration (see Realm.java): the in-memory store has no file,
// schema or migration, so the settings change nothing.
package io.realm;

public class RealmConfiguration {

    private RealmConfiguration() {
    }

    public static class Builder {

        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration();
        }
    }
}
