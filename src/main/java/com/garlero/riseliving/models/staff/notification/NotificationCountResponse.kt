package com.garlero.riseliving.models.staff.notification

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class NotificationCountResponse {

    @Expose
    @SerializedName("my_task_count")
    var myTaskCount: Int? = null

    var errorMessage: String? = null
}
