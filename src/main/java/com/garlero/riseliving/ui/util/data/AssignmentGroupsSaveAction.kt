/*
 * When invoked with a Context, saves the assignment groups list from a server response to the
 * local database asynchronously; nothing happens while dbHelper is null.
 */
package com.garlero.riseliving.ui.util.data

import android.content.Context

import com.garlero.riseliving.models.common.workorders.AssignmentGroupsResponse

internal class AssignmentGroupsSaveAction(private val response: AssignmentGroupsResponse) : (Context) -> Unit {
    override fun invoke(context: Context) {
             BaseServerDataHelper.dbHelper?.updateArrayListDBAsync(response.assignmentGroupsList)
    }
}
