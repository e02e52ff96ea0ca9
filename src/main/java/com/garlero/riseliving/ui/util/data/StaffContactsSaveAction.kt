/*
 * When invoked, hands the staff contacts from a server response to an asynchronous database save,
 * with a StaffContactsDbListener that posts its event on the save report.
 */
package com.garlero.riseliving.ui.util.data

import android.content.Context

import com.garlero.riseliving.models.resident.common.AllUserContactsResponse

internal class StaffContactsSaveAction(private val response: AllUserContactsResponse) : (Context) -> Unit {
    override fun invoke(context: Context) {
         BaseServerDataHelper.dbHelper?.saveUsersArrayToDBAsync(response.result, StaffContactsDbListener())
    }
}
