/*
 * Writes one PropertyData into the realm, either inserting it or replacing the stored row with the
 * same primary key.
 */
package com.garlero.riseliving.ui.util.data

import com.garlero.riseliving.models.common.property.PropertyData
import io.realm.Realm

internal class SavePropertyDataTransaction(private val propertyData: PropertyData): Realm.Transaction {
    override fun execute(realm: Realm) {
        realm.copyToRealmOrUpdate(propertyData)
    }
}
