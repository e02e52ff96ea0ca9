/*
 * Implemented by the activity that hosts the visitors pages. The pages reach it by casting their
 * activity with as?, so under any other host their calls do nothing.
 */
package com.garlero.riseliving.ui.resident.visitors.visitorsPager

import android.app.Activity
import com.garlero.riseliving.models.common.NotificationsResidentItem

/**
 * What the visitors pager offers the pages it hosts: opening the add-guest choices and the detail
 * screens, caching what the pages load, and the contact picked for a new guest.
 */
interface VisitorsOwner {

    fun onClickAddNewGuest()

    /**
     * This accepts any list. GuestListFragment passes its first unfiltered page of guests, which
     * may be null.
     */
    fun saveArrayToDbAsync(list: ArrayList<out Any>?)

    fun getName(): String?

    fun getPhone(): String?

    fun getEmail(): String?

    fun startVisitorsDetail(serviceId: String?)

    /**
     * GuestListFragment passes a guest's scheduleId here, not a service id.
     */
    fun startGuestDetail(serviceId: String?)

    fun shimmeringIsHided(): Boolean

    fun addObjectToDb(item: NotificationsResidentItem)

    fun getActivityOwner(): Activity
}
