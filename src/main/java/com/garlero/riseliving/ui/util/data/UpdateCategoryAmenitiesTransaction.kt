/*
 * Realm transaction that, in one write, swaps all stored rows of one amenity category for a new
 * list.
 */
package com.garlero.riseliving.ui.util.data

import io.realm.Realm
import io.realm.RealmObject

class UpdateCategoryAmenitiesTransaction(private val newList: ArrayList<*>,
                                         private var dbHelper: DBHelper,
                                         private val resultList: ArrayList<*>,
                                         private val filterCategoryId: String) :
    Realm.Transaction {
    override fun execute(realm: Realm) {
        // resultList must hold at least one element; only the runtime class of its first element
        // is used, to choose the table queried.
        val newItem = resultList[0] as RealmObject

        realm.where(newItem.javaClass).equalTo("amenityCategoryId",
                filterCategoryId).findAll()
                .deleteAllFromRealm()

        for (obj in newList) {
            realm.copyToRealmOrUpdate(obj as RealmObject)
        }
    }
}
