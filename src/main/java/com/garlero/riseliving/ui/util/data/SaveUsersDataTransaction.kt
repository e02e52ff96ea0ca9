/*
 * Stores one UsersData object, updating the existing row when its primary key is already present.
 */
package com.garlero.riseliving.ui.util.data

import com.garlero.riseliving.models.common.user.UsersData
import io.realm.Realm

internal class SaveUsersDataTransaction(private val usersData: UsersData): Realm.Transaction {
    override fun execute(realm: Realm) {
        realm.copyToRealmOrUpdate(usersData)
    }
}
