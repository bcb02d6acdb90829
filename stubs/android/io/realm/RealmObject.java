// Stand-in for Realm's RealmObject (see Realm.java): the base of every stored model.
package io.realm;

public abstract class RealmObject {

    public void deleteFromRealm() {
        Realm.remove(this);
    }
}
