/*
 * Request body for one page of polls for a user and property, with a flag for clearing
 * notifications.
 */
package com.garlero.riseliving.models.staff

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PollsListRequest {

    @Expose
    @SerializedName("users_id")
    var users_id: String = ""

    @Expose
    @SerializedName("property_id")
    var property_id : String = ""

    @Expose
    @SerializedName("token")
    var token : String = ""

    /**
     * Unlike NewsListRequest, the page number is a string, so by default it goes out as "0" in
     * quotes.
     */
    @Expose
    @SerializedName("page_number")
    var page_number: String = "0"

    @Expose
    @SerializedName("clear_notification")
    var clearNotification = false
}
