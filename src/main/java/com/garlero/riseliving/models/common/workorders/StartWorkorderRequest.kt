/*
 * Request body naming the work order by service_id and the acting user by id, first and last name,
 * and user type.
 */
package com.garlero.riseliving.models.common.workorders

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class StartWorkorderRequest {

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
     * May stay null, and Gson by default leaves null fields out of the JSON.
     */
    @SerializedName("lastname")
    @Expose
    var lastname: String? = null

    @SerializedName("user_type_id")
    @Expose
    var userTypeId: String = ""

}
