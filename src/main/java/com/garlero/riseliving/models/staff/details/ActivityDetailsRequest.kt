/*
 * Asks for one activity by id. userId is non-null and starts as an empty string.
 */
package com.garlero.riseliving.models.staff.details

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ActivityDetailsRequest {
    @SerializedName("user_id")
    @Expose
    var userId: String = ""

    @SerializedName("activity_id")
    @Expose
    var activityId: String? = null
}
