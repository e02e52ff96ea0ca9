/*
 * Removes a guest's authorization by naming its schedule in schedule_id.
 */
package com.garlero.riseliving.models.resident.visitors

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DeleteGuestAuthorizationRequest {
    @SerializedName("schedule_id")
    @Expose
    var scheduleId: String? = null
}
