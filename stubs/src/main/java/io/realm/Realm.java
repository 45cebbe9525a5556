// Stands in for Realm Java 4.x (io.realm.Realm): a small object store. Each model class is kept in
// memory and saved on commit as a JSON array (gson) in <files dir>/default.realm/<ClassName>.json;
// queries read the objects' fields by reflection. One instance per thread, counted by getDefaultInstance/close.
package io.realm;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class Realm implements Closeable {
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final ThreadLocal<Realm> INSTANCES = new ThreadLocal<>();
    private static final ReentrantLock WRITE = new ReentrantLock();
    private static final Map<String, List<RealmObject>> TABLES = new HashMap<>();
    static File filesDir;
    private static RealmConfiguration config;
    private static boolean opened;
    private final Thread owner = Thread.currentThread();
    private int refs;

    public static synchronized void init(Context context) {
        filesDir = context.getFilesDir();
        setDefaultConfiguration(new RealmConfiguration.Builder().build());
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        // A null configuration is accepted here and fails only later, when getDefaultInstance asks
        // for Realm.init, whereas Realm throws IllegalArgumentException for null at once.
        config = configuration;
        opened = false;
        synchronized (TABLES) { TABLES.clear(); }
    }

    public static Realm getDefaultInstance() {
        open();
        Realm realm = INSTANCES.get();
        if (realm == null) INSTANCES.set(realm = new Realm());
        realm.refs++;
        return realm;
    }

    /** Opens the store once per configuration: a new one starts at the configured version, an older one is migrated. */
    private static synchronized void open() {
        if (config == null) throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        if (opened) return;
        File file = new File(config.dir, "schema.json");
        RealmSchema schema = read(file, RealmSchema.class);
        if (schema == null) {
            schema = new RealmSchema();
            schema.version = config.schemaVersion;
        }
        schema.dir = config.dir;
        if (schema.version > config.schemaVersion)
            throw new IllegalArgumentException("Provided schema version " + config.schemaVersion + " is less than last set version " + schema.version);
        if (schema.version < config.schemaVersion) {
            // Realm throws RealmMigrationNeededException in this case; this stub throws
            // IllegalStateException, so code that catches the Realm type will not catch it.
            if (config.migration == null) throw new IllegalStateException("Migration is required: schema version " + schema.version + " -> " + config.schemaVersion);
            config.migration.migrate(new DynamicRealm(schema), schema.version, config.schemaVersion);
            schema.version = config.schemaVersion;
        }
        write(file, schema);
        opened = true;
    }

    public void beginTransaction() {
        check();
        if (WRITE.isHeldByCurrentThread()) throw new IllegalStateException("The Realm is already in a write transaction");
        WRITE.lock();
    }

    public void commitTransaction() {
        checkWrite();
        try {
            synchronized (TABLES) {
                for (Map.Entry<String, List<RealmObject>> table : TABLES.entrySet())
                    write(new File(config.dir, table.getKey() + ".json"), table.getValue());
            }
        } finally {
            WRITE.unlock();
        }
    }

    /** Stores a copy of the object and returns the stored (managed) copy. */
    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyToRealm(E object) {
        // Inside a transaction, a null object fails here with NullPointerException from copy,
        // whereas Realm rejects null with IllegalArgumentException.
        checkWrite();
        E managed = copy(object);
        synchronized (TABLES) { table((Class<E>) object.getClass()).add(managed); }
        return managed;
    }

    /** Detached copies: changing them does not change the store. */
    public <E extends RealmObject> E copyFromRealm(E object) {
        // Any object is copied here, managed or not, as in the list overload below, whereas Realm
        // throws IllegalArgumentException when given an unmanaged object.
        check();
        return copy(object);
    }

    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        check();
        List<E> copies = new ArrayList<>();
        for (E object : objects) copies.add(copy(object));
        return copies;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        check();
        return new RealmQuery<>(this, clazz);
    }

    /** The last close on this thread ends the instance; an open transaction is then cancelled (reloaded from disk). */
    @Override
    public void close() {
        if (refs == 0) return;
        check();
        if (--refs == 0) {
            INSTANCES.remove();
            if (WRITE.isHeldByCurrentThread()) {
                synchronized (TABLES) { TABLES.clear(); }
                WRITE.unlock();
            }
        }
    }

    void check() {
        if (refs <= 0) throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        if (Thread.currentThread() != owner) throw new IllegalStateException("Realm access from incorrect thread. Realm objects can only be accessed on the thread they were created.");
    }

    static void checkWrite() {
        if (!WRITE.isHeldByCurrentThread()) throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
    }

    /** The stored objects of a class, as a snapshot list. */
    static <E extends RealmObject> List<E> snapshot(Class<E> clazz) {
        synchronized (TABLES) { return new ArrayList<>(table(clazz)); }
    }

    static void delete(RealmObject object) {
        checkWrite();
        boolean removed;
        synchronized (TABLES) { removed = table(object.getClass()).removeIf(o -> o == object); }
        if (!removed) throw new IllegalStateException("Object not managed by Realm, so it cannot be removed.");
    }

    static Field field(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null && c != RealmObject.class; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new IllegalArgumentException("Invalid query: field '" + name + "' not found in class '" + clazz.getSimpleName() + "'.");
    }

    static Object value(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <E extends RealmObject> List<E> table(Class<E> clazz) {
        return (List<E>) TABLES.computeIfAbsent(clazz.getSimpleName(), name -> {
            List<RealmObject> rows = read(new File(config.dir, name + ".json"), TypeToken.getParameterized(List.class, clazz).getType());
            return rows == null ? new ArrayList<>() : rows;
        });
    }

    @SuppressWarnings("unchecked")
    private static <E> E copy(E object) {
        return (E) GSON.fromJson(GSON.toJson(object), object.getClass());
    }

    private static <T> T read(File file, Type type) {
        if (!file.exists()) return null;
        try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            return GSON.fromJson(in, type);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + file, e);
        }
    }

    private static void write(File file, Object data) {
        File tmp = new File(file.getPath() + ".tmp");
        file.getParentFile().mkdirs();
        try (Writer out = new OutputStreamWriter(new FileOutputStream(tmp), StandardCharsets.UTF_8)) {
            GSON.toJson(data, out);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write " + file, e);
        }
        if (!tmp.renameTo(file)) throw new IllegalStateException("Cannot write " + file);
    }
}
