/*
 * Gson payload with service category ids and a user id; the list starts empty, so it is sent as []
 * when left unfilled.
 */
package com.garlero.riseliving.models.staff

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.ArrayList

class ClearNotificationsRequest {

    @SerializedName("services_category_id")
    @Expose
    var servicesCategoryId = ArrayList<String>()

    @SerializedName("users_id")
    @Expose
    var usersId: String? = null



}
