/*
 * Clears every stored row of the class of list's first element, then upserts each tempList item.
 */
package com.garlero.riseliving.ui.util.data

import io.realm.Realm
import io.realm.RealmObject

internal class UpdateArrayListTransaction(private val tempList: ArrayList<Any>,
                                          private val helper: DBHelper,
                                          private val list: ArrayList<Any>) : Realm.Transaction {

    override fun execute(realm: Realm) {
        // If list is empty, this index access throws before anything is deleted. Deleting before
        // the upserts keeps the new rows from being removed.
        val ro: RealmObject = list[0] as RealmObject
        realm.where(ro.javaClass).findAll()?.deleteAllFromRealm()

        for (item1 in tempList) {
            realm.copyToRealmOrUpdate(item1 as RealmObject)
        }
    }
}
