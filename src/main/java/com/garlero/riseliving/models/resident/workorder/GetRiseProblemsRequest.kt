/*
 * Gson request body with one field, property_id, which Gson's defaults omit while it is null.
 */
package com.garlero.riseliving.models.resident.workorder

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GetRiseProblemsRequest {

    @SerializedName("property_id")
    @Expose
    var propertyId: String? = null



}
