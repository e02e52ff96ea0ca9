/*
 * Mutable state for one notification toggle row; the adapter writes isChecked back into it.
 */
package com.garlero.riseliving.ui.resident.profile.notificationsSettings

data class NotificationItem(
    var name: String,
    var slug: String?,
    var isChecked: Boolean?,
    var serviceCategoryId:String?,
    var index: Int
)
