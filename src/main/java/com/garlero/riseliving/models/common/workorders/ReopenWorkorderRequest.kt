/*
 * Request body for reopening a work order, with the same fields as StartWorkorderRequest plus
 * property_id.
 */
package com.garlero.riseliving.models.common.workorders

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ReopenWorkorderRequest {

    @SerializedName("service_id")
    @Expose
    var serviceId: String = ""

    @SerializedName("users_id")
    @Expose
    var usersId: String = ""

    @SerializedName("firstname")
    @Expose
    var firstname: String = ""

    /**
     * The only nullable field, so Gson by default omits it when unset, while the others send "".
     */
    @SerializedName("lastname")
    @Expose
    var lastname: String? = null

    @SerializedName("user_type_id")
    @Expose
    var userTypeId: String = ""

    @SerializedName("property_id")
    @Expose
    var propertyId: String = ""

}
