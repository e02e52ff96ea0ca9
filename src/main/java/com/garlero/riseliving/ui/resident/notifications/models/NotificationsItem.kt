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

    var showLoading: Boolean = false
}
