/*
 * Deletes the rows of list's element class whose amenityCategoryId is null or empty, then upserts
 * every tempList item. Both steps run in the same transaction.
 */
package com.garlero.riseliving.ui.util.data

import io.realm.Realm
import io.realm.RealmObject

internal class UpdateAmenitiesTransaction(private val tempList: ArrayList<Any>,
                                          private val helper: DBHelper,
                                          private val list: ArrayList<Any>) : Realm.Transaction {

    override fun execute(realm: Realm) {
        // Only the class of list's first element is used, so list must be non-empty. Rows with a
        // non-empty category id are kept unless a tempList item shares their key.
        val ro: RealmObject = list[0] as RealmObject
        realm.where(ro.javaClass)
            .isNull("amenityCategoryId")
            .or()
            .equalTo("amenityCategoryId", "")
            .findAll()?.deleteAllFromRealm()

        for (item1 in tempList) {
            realm.copyToRealmOrUpdate(item1 as RealmObject)
        }
    }
}
