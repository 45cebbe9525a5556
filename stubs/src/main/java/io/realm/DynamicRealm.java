// Stands in for Realm Java's io.realm.DynamicRealm: the store as a migration sees it (only its schema here).
package io.realm;

public class DynamicRealm {
    private final RealmSchema schema;

    DynamicRealm(RealmSchema schema) {
        this.schema = schema;
    }

    public RealmSchema getSchema() {
        return schema;
    }
}
