/*
 * One page of the notifications reply: results holds the page's rows and count the total, which
 * the list compares with its row count to find the last page.
 */
package com.garlero.riseliving.ui.resident.notifications.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class NotificationsRecentResponse {

    @SerializedName("code")
    @Expose
    var code: Int? = null

    @SerializedName("results")
    @Expose
    var results: ArrayList<NotificationsItem>? = null

    @SerializedName("count")
    @Expose
    var count: Int? = null

    var errorCode: String? = null

    var errorMessage: String? = null
}
