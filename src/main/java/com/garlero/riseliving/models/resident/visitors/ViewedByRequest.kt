/*
 * Holds an update id, a user id and a type for Gson to write as JSON.
 */
package com.garlero.riseliving.models.resident.visitors

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ViewedByRequest {
    @Expose
    @SerializedName("id_to_update")
    var idToUpdate: String? = null

    @Expose
    @SerializedName("users_id")
    var usersId: String? = null

    /**
     * Always sent, as "service" unless reassigned.
     */
    @Expose
    @SerializedName("type")
    var type: String = "service"
}
