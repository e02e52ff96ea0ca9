/*
 * Asks for a property's work order locations, naming only the property_id.
 */
package com.garlero.riseliving.models.resident.workorder

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GetRiseLocationsRequest {
    @SerializedName("property_id")
    @Expose
    var propertyId: String? = null
}
