/*
 * Saves one object by primary key through helper.mRealm, not through the realm argument that
 * execute receives.
 */
package com.garlero.riseliving.ui.util.data

import io.realm.Realm
import io.realm.RealmObject

internal class SaveObjectTransaction(val ro: RealmObject, val helper: DBHelper) : Realm.Transaction {

    override fun execute(realm: Realm) {
        helper.mRealm.copyToRealmOrUpdate(ro)
    }
}
