/*
 * Gives the UI the notifications list by passing page and serviceId to the repository and keeping
 * the LiveData it returns.
 */
package com.garlero.riseliving.ui.resident.notifications.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.garlero.riseliving.ui.resident.notifications.models.NotificationsRecentResponse
import com.garlero.riseliving.ui.resident.notifications.repository.NotificationsRepository

class NotificationsViewModel(
    private val notificationsRepository: NotificationsRepository
) : ViewModel() {
    var mutableValetDetailsResponseLiveData = MutableLiveData<NotificationsRecentResponse>()

    fun getNotificationsList(page:Int, serviceId:String) : MutableLiveData<NotificationsRecentResponse>
    {
        // Each call replaces this field with a new repository LiveData, so callers must observe
        // the object returned here rather than one they read earlier.
        mutableValetDetailsResponseLiveData =  notificationsRepository.getNotificationsListAll(page, serviceId)
        return mutableValetDetailsResponseLiveData
    }
}
