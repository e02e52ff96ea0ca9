/*
 * Reconciles stored SchlageDevice rows with a freshly fetched list for one flag, fieldName, while
 * keeping devices that also carry secondaryField. Rows with only fieldName set are dropped. Rows
 * with both flags lose fieldName unless they are still listed. Rows with only secondaryField gain
 * fieldName if they reappear. List entries still left at the end are then written. Matched entries
 * are removed from cacheList, so the caller's list is changed.
 */
package com.garlero.riseliving.ui.util.data

import com.garlero.riseliving.ui.resident.automation.schlage.model.SchlageDevice
import io.realm.Realm

class UpdateSchlageDoorsTransaction(private val cacheList: ArrayList<SchlageDevice>, private val helper: DBHelper, private val fieldName: String, private val secondaryField: String) :
    Realm.Transaction {

    override fun execute(realm: Realm) {
        // Drop devices flagged only by fieldName
        realm.where(SchlageDevice::class.java).equalTo(fieldName, true)
            .equalTo(secondaryField, false).findAll().deleteAllFromRealm()

        // For example, with fieldName "isUnitMapped" and secondaryField "isCommonDoor", a common
        // door missing from the list keeps its row but has isUnitMapped set to false.
        val existingCommonResults = realm.where(SchlageDevice::class.java).equalTo(fieldName, true)
            .equalTo(secondaryField, true).findAll()

        existingCommonResults.filterIsInstance<SchlageDevice>().takeIf {
            it.size == existingCommonResults.size
        }?.let { commonList ->
            if (existingCommonResults.isValid) {
                    commonList.forEach { existingObj ->
                        if (!cacheList.contains(existingObj)) {
                            if (fieldName == "isUnitMapped") existingObj.isUnitMapped =
                                false else existingObj.isCommonDoor = false
                            realm.copyToRealmOrUpdate(existingObj)
                            cacheList.remove(existingObj)
                        } else {
                            // A device that is already stored and still listed keeps its stored
                            // row; removing it here stops the final loop from overwriting that
                            // row.
                            cacheList.remove(existingObj)
                        }
                    }
            }
        }

        val existingResults = realm.where(SchlageDevice::class.java).equalTo(fieldName, false)
            .equalTo(secondaryField, true).findAll()

        existingResults.filterIsInstance<SchlageDevice>().takeIf {
            it.size == existingResults.size
        }?.let { mappedList ->
            if (existingResults.isValid) {
                    // A listed device with only secondaryField set gets fieldName set on its
                    // stored row.
                    mappedList.forEach { existingObj ->
                        if (cacheList.contains(existingObj)) {
                            if (fieldName == "isUnitMapped") existingObj.isUnitMapped =
                                true else existingObj.isCommonDoor = true
                            realm.copyToRealmOrUpdate(existingObj)
                            cacheList.remove(existingObj)
                        }
                    }
            }
        }

        // The remaining entries are new devices; each is inserted, or overwrites any row that
        // shares its primary key.
        cacheList.map {
            realm.copyToRealmOrUpdate(it)
        }
    }
}
