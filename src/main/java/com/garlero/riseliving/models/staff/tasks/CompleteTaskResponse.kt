/*
 * Reply to completing a task, holding a nullable status code and message.
 */
package com.garlero.riseliving.models.staff.tasks

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CompleteTaskResponse {

    @SerializedName("code")
    @Expose
    var code: Int? = null

    @SerializedName("message")
    @Expose
    var message: String? = null
}
