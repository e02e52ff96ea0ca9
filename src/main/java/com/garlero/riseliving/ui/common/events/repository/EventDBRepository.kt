/*
 * Reads cached events from the local Realm database and hands them out as LiveData. The list
 * getters query through DBHelper asynchronously and return an empty LiveData at once. The callback
 * fills it later through the private helper, which detaches the results and sorts them by counter.
 * The single-event readers look an event up by id, and the direct Realm lookup also removes a
 * cached event flagged as deleted.
 */
package com.garlero.riseliving.ui.common.events.repository

import androidx.lifecycle.MutableLiveData
import com.garlero.riseliving.interfaces.OnDBDataLoadedListener
import com.garlero.riseliving.interfaces.OnDBObjectLoadListener
import com.garlero.riseliving.ui.common.events.list.model.EventItem
import com.garlero.riseliving.ui.util.data.DBHelper
import io.realm.Realm
import io.realm.RealmModel
import io.realm.RealmObject
import io.realm.RealmResults
import java.util.ArrayList
import javax.inject.Inject

open class EventDBRepository @Inject constructor(
    private val dbHelper: DBHelper,
    private val realm: Realm
) {

    fun getEventListCache(eventType: Int): MutableLiveData<List<EventItem>> {
        val liveData = MutableLiveData<List<EventItem>>()
        dbHelper.getObjectListByClassAndFieldsAsync(
            "eventType",
            eventType,
            EventItem(),
            object : OnDBDataLoadedListener {
                override fun onDBDataLoaded(realmObject: RealmResults<RealmObject>) {
                    postEventCacheLiveData(realmObject, liveData)
                }
            })
        return liveData
    }

    fun getFeaturedEventListCache(): MutableLiveData<List<EventItem>> {
        val liveData = MutableLiveData<List<EventItem>>()
        dbHelper.getObjectListsAsync(
            "isFeatured",
            true,
            EventItem(),
            object : OnDBDataLoadedListener {
                override fun onDBDataLoaded(realmObject: RealmResults<RealmObject>) {
                    postEventCacheLiveData(realmObject, liveData)
                }
            })
        return liveData
    }

    fun getEventCache(eventId: String): MutableLiveData<EventItem> {
        val liveData = MutableLiveData<EventItem>()
        dbHelper.getObjectById("id", eventId, EventItem(), object : OnDBObjectLoadListener {
            override fun onDBObjectLoad(realmModel: RealmModel) {
                (realmModel as? EventItem)?.takeIf { it.isValid }?.let {
                    liveData.postValue(it)
                }
            }
        })
        return liveData
    }

    // Posts the detached results sorted by counter, only when every result is an EventItem
    private fun postEventCacheLiveData(
        realmObject: RealmResults<RealmObject>,
        liveData: MutableLiveData<List<EventItem>>
    ) {
        realmObject.filterIsInstance<EventItem>().takeIf { it.size == realmObject.size }?.let { eventItems ->
            val eventItemsCopy = realm.copyFromRealm(eventItems)
            // If the copy is not an ArrayList, the safe cast gives null and nothing is posted.
            val sortedList = eventItemsCopy.let { it as? ArrayList<EventItem> }?.sortedBy { it.counter }
            // An empty result posts nothing, so observers keep whatever value they already had.
            if (sortedList != null && sortedList.isNotEmpty()) {
                liveData.value = sortedList
            }
        }
    }

    fun postEventCacheLiveData(eventId: String): MutableLiveData<EventItem> {
        val liveData = MutableLiveData<EventItem>()
        try {
            // This lookup runs synchronously on the injected Realm; if no event matches, the
            // returned LiveData never gets a value.
            realm.where(EventItem::class.java)?.equalTo("id", eventId)?.findFirst()?.let {
                val eventItem: EventItem? = realm.copyFromRealm(it)
                if (eventItem?.isDeleted == true) {
                    // The deleted event is removed from the cache but still posted, so observers
                    // can react to its deleted flag.
                    dbHelper.removeObjectById(eventId, EventItem())
                }
                liveData.postValue(eventItem)
            }
        } catch (e: Exception) {
            // Any failure is only logged, and the LiveData is returned without a value.
            e.printStackTrace()
        }
        return liveData
    }
}
