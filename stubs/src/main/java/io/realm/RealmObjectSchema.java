// Stands in for Realm Java's io.realm.RealmObjectSchema: records a class's fields (name -> type) in the RealmSchema.
package io.realm;

import java.util.Map;

public class RealmObjectSchema {
    private final Map<String, String> fields;

    RealmObjectSchema(Map<String, String> fields) {
        this.fields = fields;
    }

    public RealmObjectSchema addField(String fieldName, Class<?> fieldType) {
        // An existing field name is overwritten here; Realm Java throws IllegalArgumentException.
        fields.put(fieldName, fieldType.getSimpleName());
        return this;
    }
}
