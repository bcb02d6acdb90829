// Stand-in for Realm's RealmList (see Realm.java): a plain list of models; Gson fills it from JSON
// through its no-argument constructor.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {

    public RealmList() {
    }
}
