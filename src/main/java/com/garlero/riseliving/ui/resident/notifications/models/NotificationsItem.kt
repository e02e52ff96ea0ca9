/*
 * Gson model of a notification row; the list also adds loader rows of its own, whose server fields
 * are all null.
 */
package com.garlero.riseliving.ui.resident.notifications.models

import com.garlero.riseliving.models.common.UsersId
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One row of the notifications list; a row with showLoading set stands for the next page loading.
 */
class NotificationsItem {

    @SerializedName("author")
    @Expose
    var author: UsersId? = null
    @SerializedName("_id")
    @Expose
    var id: String? = null
    @SerializedName("services_category_id")
    @Expose
    var servicesCategoryId: String? = null
    @SerializedName("message")
    @Expose
    var message: String? = null

    /**
     * Never read from JSON; the list sets it on its loader row and finds that row by it.
     */
    var showLoading: Boolean = false
}
