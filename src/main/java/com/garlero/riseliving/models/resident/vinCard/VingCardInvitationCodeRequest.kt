/*
 * Sends the same property, user type and end point ids as the Visionline save request, this time
 * to obtain an invitation code.
 */
package com.garlero.riseliving.models.resident.vinCard

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class VingCardInvitationCodeRequest {
    @SerializedName("property_id")
    @Expose
    var propertyId: String? = null

    @SerializedName("user_type_id")
    @Expose
    var userTypeId: String? = null

    @SerializedName("end_point_id")
    @Expose
    var endPointId: String? = null
}
