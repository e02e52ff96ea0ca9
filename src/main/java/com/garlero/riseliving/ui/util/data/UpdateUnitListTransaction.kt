/*
 * Realm transaction that, in one write, replaces all stored units of one property with a new list.
 */
package com.garlero.riseliving.ui.util.data

import com.garlero.riseliving.models.staff.UnitModel
import io.realm.Realm
import io.realm.RealmObject

class UpdateUnitListTransaction(private val newList: ArrayList<UnitModel>,
                                     private var dbHelper: DBHelper,
                                     private val resultList: ArrayList<*>,
                                     private val filterId: String) :
    Realm.Transaction {
    override fun execute(realm: Realm) {
        // resultList must be non-empty, and only its first element's class is used. With filterId
        // "12", every row whose propertyId is 12 is deleted, while rows of other properties
        // remain.
        val newItem = resultList[0] as RealmObject
        realm.where(newItem.javaClass)
            .equalTo("propertyId", filterId).findAll()
            .deleteAllFromRealm()
        for (obj in newList) {
            realm.copyToRealmOrUpdate(obj)
        }
    }
}
