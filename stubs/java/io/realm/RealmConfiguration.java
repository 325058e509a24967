// Stand-in for io.realm.RealmConfiguration (realm-android-library): the in-memory store needs no file, version or migration.
package io.realm;

public class RealmConfiguration {

    private RealmConfiguration() {
    }

    public static class Builder {

        public Builder() {
        }

        /** The store starts empty at the current schema, so no migration ever runs. */
        public Builder migration(RealmMigration migration) {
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
