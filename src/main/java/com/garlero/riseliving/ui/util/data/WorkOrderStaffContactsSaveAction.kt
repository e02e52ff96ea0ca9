/*
 * When invoked, hands the work order staff contacts from a server response to an asynchronous
 * database save, with a WorkOrderStaffContactsDbListener that posts the matching event.
 */
package com.garlero.riseliving.ui.util.data

import android.content.Context

import com.garlero.riseliving.models.resident.common.AllWOStaffUserContactsResponse

internal class WorkOrderStaffContactsSaveAction(
    private val response: AllWOStaffUserContactsResponse
) : (Context) -> Unit {

    override fun invoke(context: Context) {
         BaseServerDataHelper.dbHelper?.saveWoStaffUsersToDBAsync(response.result, WorkOrderStaffContactsDbListener())
    }
}
