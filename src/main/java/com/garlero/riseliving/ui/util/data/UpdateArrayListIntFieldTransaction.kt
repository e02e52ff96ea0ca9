/*
 * Removes the rows of realmObject's class where the integer field fieldName equals fieldValue,
 * then inserts or updates each tempList item.
 */
package com.garlero.riseliving.ui.util.data

import io.realm.Realm
import io.realm.RealmObject

internal class UpdateArrayListIntFieldTransaction(private val tempList: ArrayList<Any>,
                                                  private val helper: DBHelper,
                                                  private val realmObject: RealmObject,
                                                  private val fieldName:String,
                                                  private val fieldValue:Int?) : Realm.Transaction {

    override fun execute(realm: Realm) {
        // For example, fieldValue 5 deletes rows whose field is 5 and keeps rows whose field is 3.
        // A kept row is overwritten only when a tempList item shares its primary key.
        realm.where(realmObject.javaClass)
            .equalTo(fieldName,fieldValue)
            .findAll()?.deleteAllFromRealm()

        for (item1 in tempList) {
            realm.copyToRealmOrUpdate(item1 as RealmObject)
        }
    }
}
