// Stand-in for Realm's io.realm.RealmList: a plain list; a stored model holds stored copies of its items (RealmStore).
package io.realm;

import java.util.ArrayList;
import java.util.Arrays;

public class RealmList<E> extends ArrayList<E> {
    public RealmList() {
    }

    @SafeVarargs
    public RealmList(E... items) {
        super(Arrays.asList(items));
    }
}
