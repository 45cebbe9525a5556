// Stands in for Realm Java's io.realm.RealmMigration: called when a stored schema version is older than the configured one.
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
