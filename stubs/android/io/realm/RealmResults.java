// Stand-in for Realm's RealmResults (see Realm.java): the stored objects a query found.
package io.realm;

import java.util.AbstractList;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final List<E> objects;

    RealmResults(List<E> objects) {
        this.objects = objects;
    }

    @Override
    public E get(int index) {
        return objects.get(index);
    }

    @Override
    public int size() {
        return objects.size();
    }

    public void deleteAllFromRealm() {
        for (E object : objects) Realm.remove(object);
    }
}
