/*
 * When invoked, hands the resident contacts from a server response to an asynchronous database
 * save, with a new ResidentContactsDbListener; nothing happens while dbHelper is null.
 */
package com.garlero.riseliving.ui.util.data

import android.content.Context

import com.garlero.riseliving.models.resident.common.AllUserContactsResponse

internal class ResidentContactsSaveAction(private val response: AllUserContactsResponse) : (Context) -> Unit {
    override fun invoke(context: Context) {
         BaseServerDataHelper.dbHelper?.saveUsersArrayToDBAsync(response.result, ResidentContactsDbListener())
    }
}
