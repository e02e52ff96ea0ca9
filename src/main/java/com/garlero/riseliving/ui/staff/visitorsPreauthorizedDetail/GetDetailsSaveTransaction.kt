/*
 * Realm transaction that inserts the guest details response, or updates the stored object that
 * shares its primary key.
 */
package com.garlero.riseliving.ui.staff.visitorsPreauthorizedDetail

import com.garlero.riseliving.models.staff.visitors.GuestDetailsResponse

import io.realm.Realm

class GetDetailsSaveTransaction(val response: GuestDetailsResponse)
    : Realm.Transaction {

    override fun execute(realm: Realm) {
        realm.copyToRealmOrUpdate(response)
    }
}
