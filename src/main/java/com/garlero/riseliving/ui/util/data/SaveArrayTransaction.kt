/*
 * Copies every list element into the realm, overwriting any stored row that shares its primary
 * key. Every element must be a RealmObject.
 */
package com.garlero.riseliving.ui.util.data

import io.realm.Realm
import io.realm.RealmObject

internal class SaveArrayTransaction(private val listTemp: ArrayList<Any>) : Realm.Transaction {

    override fun execute(realm: Realm) {
        for (item in listTemp) {
            realm.copyToRealmOrUpdate(item as RealmObject)
        }
    }
}
