/*
 * The Gson shape of one list page; errorMessage has no mapping annotations and is filled by
 * AssignmentsRepository when a request fails or returns no body.
 */
package com.garlero.riseliving.ui.common.assignments.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

open class AssignmentListResponse {

    @SerializedName("data")
    @Expose
    var assignmentsList: ArrayList<Assignments>? = null

    @SerializedName("msg")
    @Expose
    var message: String? = null

    var errorMessage: String? = null
}
