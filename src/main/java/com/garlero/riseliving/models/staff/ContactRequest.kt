/*
 * Gson payload whose property names match the JSON keys; both are always written, as "" and 0 when
 * unset.
 */
package com.garlero.riseliving.models.staff

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ContactRequest {

    @SerializedName("property_id")
    @Expose
    var property_id: String = ""

    @SerializedName("user_type_id")
    @Expose
    var user_type_id: Int = 0


}
