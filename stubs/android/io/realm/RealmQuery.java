// Stand-in for Realm's RealmQuery (see Realm.java): filters the stored objects of one class by
// field values, read by name; "a.b" follows the link a to its field b.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class RealmQuery<E extends RealmObject> {

    private final List<E> objects;

    RealmQuery(List<E> objects) {
        this.objects = objects;
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        List<E> found = new ArrayList<>();
        for (E object : objects) {
            Object fieldValue = read(object, fieldName);
            if (fieldValue instanceof Number && ((Number) fieldValue).longValue() == value.longValue())
                found.add(object);
        }
        return new RealmQuery<>(found);
    }

    /**
     * The results hold the objects stored when where was called, so unlike Realm's live results,
     * later writes don't change them.
     */
    public RealmResults<E> findAll() {
        return new RealmResults<>(objects);
    }

    public E findFirst() {
        return objects.isEmpty() ? null : objects.get(0);
    }

    static Object read(Object object, String path) {
        for (String name : path.split("\\.")) {
            if (object == null) return null;
            object = field(object.getClass(), name, object);
        }
        return object;
    }

    private static Object field(Class<?> clazz, String name, Object object) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("No field '" + name + "' in " + clazz.getSimpleName());
    }
}
