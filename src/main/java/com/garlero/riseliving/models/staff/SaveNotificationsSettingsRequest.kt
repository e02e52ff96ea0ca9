/*
 * Request body that sends a user's chosen notification service categories, one NotificationSetting
 * per category id, plus an app flag.
 */
package com.garlero.riseliving.models.staff

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SaveNotificationsSettingsRequest {

    @Expose
    @SerializedName("userId")
    var userId: String? = null

    /**
     * Starts as an empty list, so with nothing added Gson writes an empty array; a null userId or
     * isApp is left out under Gson's default null handling.
     */
    @Expose
    @SerializedName("notificationSettings")
    var notificationSettings: ArrayList<NotificationSetting> = ArrayList()

    @Expose
    @SerializedName("is_app")
    var isApp: Boolean? = null

    class NotificationSetting {

        @Expose
        @SerializedName("service_category_id")
        var serviceCategoryId: String? = null
    }
}
