// Stand-in for Realm (io.realm), whose engine is an Android native library that can't load under
// Robolectric: an in-memory object store with the members this app calls. Objects are kept per
// class for the life of the process (init starts it empty); "OrUpdate" updates, in place, the stored
// object with the same modelId, so references to it stay valid as with a real Realm.
package io.realm;

import android.content.Context;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Realm {

    public interface Transaction {
        void execute(Realm realm);
    }

    private static final Realm instance = new Realm();
    private static final Map<Class<?>, List<RealmObject>> tables = new LinkedHashMap<>();
    private boolean inTransaction;

    private Realm() {
    }

    /**
     * Unlike Realm.init, which only sets the library up, this empties every stored table and ends
     * any open transaction.
     */
    public static synchronized void init(Context context) {
        tables.clear();
        instance.inTransaction = false;
    }

    /**
     * The configuration is ignored here, whereas Realm uses it for every later getDefaultInstance
     * call.
     */
    public static void setDefaultConfiguration(RealmConfiguration configuration) {
    }

    public static Realm getDefaultInstance() {
        return instance;
    }

    public void beginTransaction() {
        if (inTransaction) throw new IllegalStateException("The Realm is already in a write transaction");
        inTransaction = true;
    }

    public void commitTransaction() {
        if (!inTransaction) throw new IllegalStateException("No write transaction to commit");
        inTransaction = false;
    }

    /**
     * If the block throws, only the flag is cleared and its writes stay, whereas Realm cancels the
     * transaction and rolls them back.
     */
    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } finally {
            inTransaction = false;
        }
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(new ArrayList<>((List<E>) table(clazz)));
    }

    /**
     * Realm throws when an object with an existing primary key is copied in, but this stub never
     * checks, so a second object with the same modelId is simply added.
     */
    public <E extends RealmObject> E copyToRealm(E object) {
        return store(object, false);
    }

    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        return store(object, true);
    }

    /** A detached deep copy of a stored object. */
    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyFromRealm(E object) {
        return (E) copy(object, new IdentityHashMap<Object, Object>(), false, false);
    }

    static void checkInTransaction() {
        if (!instance.inTransaction)
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction");
    }

    static boolean isManaged(RealmObject object) {
        for (RealmObject stored : table(object.getClass())) {
            if (stored == object) return true;
        }
        return false;
    }

    static void remove(RealmObject object) {
        checkInTransaction();
        List<RealmObject> table = table(object.getClass());
        for (int i = 0; i < table.size(); i++) {
            if (table.get(i) == object) {
                table.remove(i);
                return;
            }
        }
        throw new IllegalStateException("Only objects stored in the Realm can be deleted");
    }

    static synchronized List<RealmObject> table(Class<?> clazz) {
        List<RealmObject> table = tables.get(clazz);
        if (table == null) {
            table = new ArrayList<>();
            tables.put(clazz, table);
        }
        return table;
    }

    @SuppressWarnings("unchecked")
    private <E extends RealmObject> E store(E object, boolean update) {
        checkInTransaction();
        return (E) copy(object, new IdentityHashMap<Object, Object>(), true, update);
    }

    /**
     * Copies an object graph: RealmObject fields and RealmList elements are copied too. When storing,
     * each copied object goes into its class's table, or, with update, onto the stored object with
     * the same modelId.
     */
    private Object copy(Object value, Map<Object, Object> copies, boolean store, boolean update) {
        if (value instanceof RealmList) {
            RealmList<Object> list = new RealmList<>();
            for (Object element : (RealmList<?>) value) list.add(copy(element, copies, store, update));
            return list;
        }
        if (!(value instanceof RealmObject)) return value;
        RealmObject object = (RealmObject) value;
        if (copies.containsKey(object)) return copies.get(object);
        if (store && isManaged(object)) return object;
        try {
            RealmObject target = null;
            if (store && update) target = storedWithSameId(object);
            boolean added = target == null;
            if (added) target = object.getClass().newInstance();
            copies.put(object, target);
            for (Class<?> c = object.getClass(); c != RealmObject.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers())) continue;
                    field.setAccessible(true);
                    field.set(target, copy(field.get(object), copies, store, update));
                }
            }
            if (store && added) table(object.getClass()).add(target);
            return target;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private RealmObject storedWithSameId(RealmObject object) {
        Object id = RealmQuery.read(object, "modelId");
        if (id == null) return null;
        for (RealmObject stored : table(object.getClass())) {
            if (id.equals(RealmQuery.read(stored, "modelId"))) return stored;
        }
        return null;
    }
}
