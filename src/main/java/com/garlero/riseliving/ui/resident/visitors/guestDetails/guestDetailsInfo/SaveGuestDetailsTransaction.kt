/*
 * Writes a guest details response into Realm, inserting it or updating the stored object with the
 * same primary key.
 */
package com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsInfo

import com.garlero.riseliving.models.staff.visitors.GuestDetailsResponse

import io.realm.Realm

class SaveGuestDetailsTransaction(private val response: GuestDetailsResponse?) : Realm.Transaction {

    override fun execute(realm: Realm) {
        // A null response throws NullPointerException inside the transaction.
        realm.copyToRealmOrUpdate(response!!)
    }
}
