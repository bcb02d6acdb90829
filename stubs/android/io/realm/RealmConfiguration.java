// Stand-in for Realm's RealmConfiguration (see Realm.java): the in-memory store has no file,
// schema or migration, so the settings are only kept.
package io.realm;

public class RealmConfiguration {

    private final long schemaVersion;

    private RealmConfiguration(long schemaVersion) {
        this.schemaVersion = schemaVersion;
    }

    public static class Builder {
        private long schemaVersion;

        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            this.schemaVersion = schemaVersion;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(schemaVersion);
        }
    }
}
