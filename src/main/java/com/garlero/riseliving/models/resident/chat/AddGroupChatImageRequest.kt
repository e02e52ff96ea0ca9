/*
 * Gson-mapped request body carrying a service id, a users id and image strings.
 */
package com.garlero.riseliving.models.resident.chat

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AddGroupChatImageRequest {
    @SerializedName("service_id")
    @Expose
    var serviceId: String? = null

    @SerializedName("users_id")
    @Expose
    var usersId: String? = null

    /**
     * Starts as an empty list, so the image array is sent even when nothing is added.
     */
    @SerializedName("image")
    @Expose
    var image: ArrayList<String> = ArrayList()
}
