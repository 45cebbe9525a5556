// Stands in for Realm Java's io.realm.RealmSchema. The store is schemaless, so the schema is only a record
// (saved with the version in schema.json): a class exists once it is created here or has stored objects.
package io.realm;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

public class RealmSchema {
    long version;
    Map<String, Map<String, String>> classes = new TreeMap<>();
    transient File dir;

    public RealmObjectSchema get(String className) {
        return classes.containsKey(className) || new File(dir, className + ".json").exists() ? create(className) : null;
    }

    public RealmObjectSchema create(String className) {
        // An existing class is reused here; Realm Java's create throws IllegalArgumentException.
        return new RealmObjectSchema(classes.computeIfAbsent(className, name -> new TreeMap<>()));
    }
}
