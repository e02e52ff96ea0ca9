/*
 * Request body holding just property and endpoint ids, each null until set.
 */
package com.garlero.riseliving.models.resident.hid.subscription

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SaveHidSubscriptionCardRequest {
    @SerializedName("property_id")
    @Expose
    var propertyId: String? = null

    @SerializedName("end_point_id")
    @Expose
    var endPointId: String? = null
}
