/*
 * Deletes stored rows of realmObject's class whose fieldName equals fieldValue, then upserts every
 * tempList item, all inside one transaction.
 */
package com.garlero.riseliving.ui.util.data

import io.realm.Realm
import io.realm.RealmObject

internal class UpdateArrayListBooleanFieldTransaction(private val tempList: ArrayList<Any>,
                                                      private val helper: DBHelper,
                                                      private val realmObject: RealmObject,
                                                      private val fieldName:String,
                                                      private val fieldValue:Boolean?) : Realm.Transaction {

    override fun execute(realm: Realm) {
        // For example, with fieldValue true, rows whose field is false are not deleted. A tempList
        // item with the same primary key as a kept row overwrites that row.
        realm.where(realmObject.javaClass)
            .equalTo(fieldName,fieldValue)
            .findAll()?.deleteAllFromRealm()

        for (item1 in tempList) {
            realm.copyToRealmOrUpdate(item1 as RealmObject)
        }
    }
}
