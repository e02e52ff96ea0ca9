/*
 * Loads, creates, edits and deletes events and their occurrences and attendees through serverAPI,
 * and hands each result back in a new MutableLiveData that the method returns before the request
 * finishes. Each public method builds a Retrofit Call, passes it to ApiHelper.enqueueWithRetry,
 * and in the callback either fills in fields on the response and publishes it, or publishes an
 * empty response of the same type whose errorMessage is set by one of the set...ErrorDataValue
 * helpers. Event-list, occurrence and attending-user calls are stored in ongoingApiCalls under a
 * string key, so cancelOngoingRequest can cancel them. Those three paths then publish nothing when
 * the call was cancelled. Some paths publish with setValue and others with postValue. LiveData
 * allows setValue only on the main thread.
 */
package com.garlero.riseliving.ui.common.events.repository

import android.content.Context
import android.net.Uri
import android.util.ArrayMap
import android.webkit.MimeTypeMap
import androidx.lifecycle.MutableLiveData
import com.garlero.riseliving.R
import com.garlero.riseliving.createPdfFile
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.events.AddEventRequest
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.common.events.detail.model.EventActionUpdateResponse
import com.garlero.riseliving.ui.common.events.detail.model.EventAttendanceUpdateStatusRequest
import com.garlero.riseliving.ui.common.events.detail.model.EventAttendingUserResponse
import com.garlero.riseliving.ui.common.events.detail.model.EventDeleteResponse
import com.garlero.riseliving.ui.common.events.detail.model.EventDetailResponse
import com.garlero.riseliving.ui.common.events.detail.model.EventOccurrenceAttendanceUpdateStatusRequest
import com.garlero.riseliving.ui.common.events.list.model.EventOccurrenceResponse
import com.garlero.riseliving.ui.common.events.list.model.EventsListResponse
import com.garlero.riseliving.ui.common.events.list.model.GetEventsListRequest
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.TimeUtilsPropertyTimeZone
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.text.SimpleDateFormat
import javax.inject.Inject
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import retrofit2.Call

/**
 * Hilt supplies the application Context, which is used for string resources, date formatting on
 * the models and turning picked PDF URIs into files. Every request method is open, so a subclass
 * can override any of them.
 */
open class EventRepository @Inject constructor(
    @ApplicationContext private val context: Context,
    private val dataManager: DataManager,
    private val serverAPI: ServerAPI
) {
    /**
     * Maps a tag to the most recent Call started under it. getEventList uses the keys "0" to "3",
     * and the occurrence and attendee loaders use their own fixed tags. Storing under an existing
     * key replaces the earlier entry without cancelling that call, so cancelOngoingRequest can
     * only reach the latest call for each tag.
     */
    private val ongoingApiCalls = ArrayMap<String, Call<*>>()
    /**
     * Requests one page of events, with the page size fixed at 10, filtered by the request's
     * dates, the current property, past/mine/featured/self-attending flags. Each item is prepared
     * for display before the page is published.
     */
    open fun getEventList(eventsListRequest: GetEventsListRequest): MutableLiveData<EventsListResponse> {
        val dataMuttable = MutableLiveData<EventsListResponse>()
        val response = serverAPI.getEventsList(
            eventsListRequest.pageNumber,
            10,
            eventsListRequest.getEventStartDate(),
            eventsListRequest.getEventEndDate(),
            dataManager.propertyId,
            eventsListRequest.getPastEvent(),
            eventsListRequest.myEvents,
            eventsListRequest.isFeatured,
            eventsListRequest.isSelfAttendingEvents
        )
        // Calls are tracked per list type so they can be cancelled later
        val key = if(eventsListRequest.isFeatured) 2.toString() else if(eventsListRequest.myEvents) 1.toString() else if(eventsListRequest.isSelfAttendingEvents)3.toString() else 0.toString()
        // The key is picked by the first flag that is true, in the order featured, mine,
        // self-attending. For example, a request with both isFeatured and myEvents set is stored
        // under "2", and one with no flags set is stored under "0".
        ongoingApiCalls[key] = response
        ApiHelper.enqueueWithRetry(response, object :
            OnCallbackListener<EventsListResponse> {
            override fun onResponse(response: EventsListResponse?) {
                // Only a missing list counts as an error here. An empty eventList passes the check
                // and is published as an empty page.
                if (response?.eventData?.eventList != null) {
                    // counter gives each item its zero-based position within this page, so the
                    // third item gets 2. It restarts at 0 for every page, so it is not a position
                    // across pages.
                    var counter = 0
                    response.eventData?.eventList?.forEach { item ->
                        item.counter = counter
                        item.setEventDateFormat(context)
                        item.checkRsvpUsersEvent(context, dataManager.userId)
                        item.setEventProfileImage()
                        item.checkEventRepeatInformation(context)
                        // This ignores isFeatured, unlike the key above. A featured request with
                        // the other two flags false gets type 0, and myEvents wins over
                        // isSelfAttendingEvents, so mine gives 1 and self-attending alone gives 3.
                        item.eventType =
                            if (eventsListRequest.myEvents) 1 else if (eventsListRequest.isSelfAttendingEvents) 3 else 0
                        counter += 1
                    }
                    // Uses setValue, so this relies on the callback running on the main thread.
                    // LiveData throws an IllegalStateException if setValue is called from another
                    // thread.
                    dataMuttable.value = response
                } else {
                    setErrorDataValue(dataMuttable)
                }
            }

            override fun onFailure(
                call: Call<EventsListResponse>?,
                errorModel: ErrorModel?,
                isRetryOption: Boolean
            ) {
                // A cancelled call, for example one superseded through cancelOngoingRequest, or a
                // null call, publishes nothing. Observers therefore see no error for a request
                // that was given up on purpose.
                if (call != null && !call.isCanceled) {
                    setErrorDataValue(dataMuttable, errorModel?.msg)
                }
            }
        })
        return dataMuttable
    }

    /**
     * Loads one event and prepares it the same way as a list item, but without counter or
     * eventType. This call is not stored in ongoingApiCalls, so it cannot be cancelled through
     * cancelOngoingRequest.
     */
    open fun getEventDetail(eventId: String): MutableLiveData<EventDetailResponse> {
        val dataMuttable = MutableLiveData<EventDetailResponse>()
        val response = serverAPI.getEventDetails(eventId)
        ApiHelper.enqueueWithRetry(response, object :
            OnCallbackListener<EventDetailResponse> {
            override fun onResponse(response: EventDetailResponse?) {
                // A response with no eventData is reported with the generic error text, not
                // published as-is.
                if (response?.eventData != null) {
                    response.eventData?.setEventDateFormat(context)
                    response.eventData?.checkRsvpUsersEvent(context, dataManager.userId)
                    response.eventData?.setEventProfileImage()
                    response.eventData?.checkEventRepeatInformation(context)
                    dataMuttable.value = response
                } else {
                    setEventDetailErrorDataValue(dataMuttable)
                }
            }

            override fun onFailure(
                call: Call<EventDetailResponse>?,
                errorModel: ErrorModel?,
                isRetryOption: Boolean
            ) {
                if (call != null && !call.isCanceled) {
                    setEventDetailErrorDataValue(dataMuttable, errorModel?.msg)
                }
            }
        })
        return dataMuttable
    }

    /**
     * Sends the attendance choice for a whole event. On success the response is tagged with the
     * requested isAttending value, so observers learn which status was applied without reading the
     * request again.
     */
    open fun updateEventAttendanceStatus(eventRequest: EventAttendanceUpdateStatusRequest): MutableLiveData<EventActionUpdateResponse> {
        val dataMuttable = MutableLiveData<EventActionUpdateResponse>()
        val response =
            serverAPI.updateEventAttendanceStatus(eventRequest.eventId, eventRequest)
        ApiHelper.enqueueWithRetry(response, object :
            OnCallbackListener<EventActionUpdateResponse> {
            override fun onResponse(response: EventActionUpdateResponse?) {
                if (response != null) {
                    response.eventAttendanceStatus = eventRequest.isAttending
                    dataMuttable.postValue(response)
                } else {
                    setEventStatusErrorDataValue(dataMuttable)
                }
            }

            override fun onFailure(
                call: Call<EventActionUpdateResponse>?,
                errorModel: ErrorModel?,
                isRetryOption: Boolean
            ) {
                // This call is not tracked, so a failure is always published, with the server's
                // message when errorModel carries one.
                setEventStatusErrorDataValue(dataMuttable, errorModel?.msg)
            }
        })
        return dataMuttable
    }

    /**
     * Same flow as updateEventAttendanceStatus, but for a single occurrence. The occurrence id is
     * copied onto both the success and the error response, so an observer can find which
     * occurrence row the result belongs to.
     */
    open fun updateEventOccurrenceAttendanceStatus(eventRequest: EventOccurrenceAttendanceUpdateStatusRequest): MutableLiveData<EventActionUpdateResponse> {
        val dataMuttable = MutableLiveData<EventActionUpdateResponse>()
        val response =
            serverAPI.updateEventOccurrenceAttendanceStatus(
                eventRequest.eventId,
                eventRequest.occurrenceId,
                eventRequest
            )
        ApiHelper.enqueueWithRetry(response, object :
            OnCallbackListener<EventActionUpdateResponse> {
            override fun onResponse(response: EventActionUpdateResponse?) {
                if (response != null) {
                    response.eventAttendanceStatus = eventRequest.isAttending
                    response.eventOccurrenceId = eventRequest.occurrenceId
                    dataMuttable.postValue(response)
                } else {
                    setEventStatusErrorDataValue(dataMuttable, occurrenceId = eventRequest.occurrenceId)
                }
            }

            override fun onFailure(
                call: Call<EventActionUpdateResponse>?,
                errorModel: ErrorModel?,
                isRetryOption: Boolean
            ) {
                setEventStatusErrorDataValue(dataMuttable, errorModel?.msg, occurrenceId = eventRequest.occurrenceId)
            }
        })
        return dataMuttable
    }

    /**
     * A response counts as successful only if its message is non-empty. Failures always publish
     * the generic error text, because the server's errorModel message is not passed on.
     */
    open fun deleteEvent(eventId: String): MutableLiveData<EventDeleteResponse> {
        val dataMuttable = MutableLiveData<EventDeleteResponse>()
        val response = serverAPI.deleteEvent(eventId)
        ApiHelper.enqueueWithRetry(response, object :
            OnCallbackListener<EventDeleteResponse> {
            override fun onResponse(response: EventDeleteResponse?) {
                if (response?.message.isNullOrEmpty()) {
                    setEventDeleteErrorDataValue(dataMuttable)
                } else {
                    dataMuttable.postValue(response)
                }
            }

            override fun onFailure(
                call: Call<EventDeleteResponse>?,
                errorModel: ErrorModel?,
                isRetryOption: Boolean
            ) {
                setEventDeleteErrorDataValue(dataMuttable)
            }
        })
        return dataMuttable
    }

    /**
     * Builds a multipart form that holds the event JSON plus one group of fields for each image
     * and document. It sends the form to editEvent when isEventEdit is true and to addEvent
     * otherwise. Fields are indexed by each item's position in its list, for example
     * images[1][url] for the second image.
     */
    open fun eventProcessing(isEventEdit: Boolean, addEventRequest: AddEventRequest): MutableLiveData<EventDetailResponse> {
        val dataMuttable = MutableLiveData<EventDetailResponse>()
        val parts: ArrayList<MultipartBody.Part> = ArrayList()
        // The whole addEventData object is serialised to JSON and sent as the single "data" field.
        parts.add(MultipartBody.Part.createFormData("data", BaseUtil.toJson(
            addEventRequest.addEventData)))

        // An image with no local filePath is an existing one. It is described by is_profile, url,
        // _id and is_deleted, so the server can keep it or drop it. An image with a filePath is
        // uploaded as a file together with its is_profile flag only.
        addEventRequest.eventImageList.forEachIndexed { index, image ->
            if (image.filePath.isNullOrEmpty()) {
                parts.add(
                    MultipartBody.Part.createFormData(
                        "images[$index][is_profile]",
                        image.isProfile.toString()
                    )
                )
                parts.add(MultipartBody.Part.createFormData("images[$index][url]", image.url))
                parts.add(MultipartBody.Part.createFormData("images[$index][_id]", image.id))
                parts.add(
                    MultipartBody.Part.createFormData(
                        "images[$index][is_deleted]",
                        image.isDeleted.toString()
                    )
                )
            } else {

                image.filePath?.let {
                    val file = File(it)
                    val mimeTypeMap = MimeTypeMap.getSingleton()
                    // Takes the text after the last dot, so "/a/photo.png" gives "png". A path
                    // with no dot gives the whole path, because lastIndexOf returns -1. If
                    // MimeTypeMap does not recognise the extension, the code falls back to
                    // image/jpeg.
                    val fileExtension = it.substring(it.lastIndexOf(".") + 1)
                    val mimeType = mimeTypeMap.getMimeTypeFromExtension(fileExtension) ?: "image/jpeg"
                    val requestFile = file.asRequestBody(mimeType.toMediaTypeOrNull())
                    val multipartBodyFile =
                        MultipartBody.Part.createFormData(
                            "images[$index][file]",
                            file.name,
                            requestFile
                        )
                    parts.add(multipartBodyFile)
                    parts.add(
                        MultipartBody.Part.createFormData(
                            "images[$index][is_profile]",
                            image.isProfile.toString()
                        )
                    )
                }
            }
        }

        addEventRequest.eventDocumentList.forEachIndexed { index, document ->
            if (document.filePath.isNullOrEmpty()) {
                // An existing document is sent with an empty file field. pdf_title, url and _id
                // are added only when they are non-null, and is_deleted is always sent.
                parts.add(MultipartBody.Part.createFormData("documents[$index][file]", ""))
                document.pdfTitle?.let {
                    parts.add(MultipartBody.Part.createFormData("documents[$index][pdf_title]", it))
                }
                document.url?.let {
                    parts.add(MultipartBody.Part.createFormData("documents[$index][url]", it))
                }
                document.id?.let {
                    parts.add(MultipartBody.Part.createFormData("documents[$index][_id]", it))
                }
                parts.add(MultipartBody.Part.createFormData("documents[$index][is_deleted]", document.isDeleted.toString()))
            } else {
                document.filePath?.let {
                    // The uploaded file comes from pdfUriList at the same index, and filePath is
                    // used only to work out the extension. pdfUriList must therefore have an entry
                    // at every index whose document has a filePath, or indexing throws.
                    val file =
                        addEventRequest.pdfUriList[index].createPdfFile(context)
                    val mimeTypeMap = MimeTypeMap.getSingleton()
                    val fileExtension = it.substring(it.lastIndexOf(".") + 1)
                    // A document extension that MimeTypeMap does not recognise falls back to
                    // application/pdf.
                    val mimeType =
                        mimeTypeMap.getMimeTypeFromExtension(fileExtension) ?: "application/pdf"
                    val requestFile = file.asRequestBody(mimeType.toMediaTypeOrNull())
                    val multipartBodyFile =
                        MultipartBody.Part.createFormData(
                            "documents[$index][file]",
                            file.name,
                            requestFile
                        )
                    parts.add(multipartBodyFile)
                    document.pdfTitle?.let {
                        parts.add(MultipartBody.Part.createFormData("documents[$index][pdf_title]", it))
                    }
                }
            }
        }


        val response = if(isEventEdit){
            // An edit sends serviceId as the event id, and a null serviceId becomes an empty
            // string.
            serverAPI.editEvent(addEventRequest.addEventData.serviceId.orEmpty(), parts)
        }else{
            serverAPI.addEvent(parts)
        }
        ApiHelper.enqueueWithRetry(response, object :
            OnCallbackListener<EventDetailResponse> {
            override fun onResponse(response: EventDetailResponse?) {
                if (response != null) {
                    // A new response object is published instead of the server's. It carries the
                    // eventEdit flag and the eventData, and carries the server message only for
                    // edits, so the result of an add never has a message.
                    val addEventResponse = EventDetailResponse()
                    addEventResponse.eventEdit = isEventEdit
                    if (isEventEdit) {
                        response.message?.let {
                            addEventResponse.message = it
                        }
                    }
                    addEventResponse.eventData = response.eventData
                    dataMuttable.postValue(addEventResponse)
                } else {
                    setAddOrEditEventErrorMessageData(dataMuttable, isEventEdit = isEventEdit)
                }
            }

            override fun onFailure(
                call: Call<EventDetailResponse>?,
                errorModel: ErrorModel?,
                isRetryOption: Boolean
            ) {
                setAddOrEditEventErrorMessageData(dataMuttable, errorModel?.msg, isEventEdit)
            }
        })
        return dataMuttable
    }

    /**
     * Loads one page of occurrences, with 10 per page. Any earlier occurrence request still in
     * flight is cancelled first, and its failure callback then publishes nothing, so only the
     * latest request reaches the screen.
     */
    open fun getEventOccurrences(eventId: String, pastOccurrenceDate: String, isAllDayEvent: Boolean, numberOfPage: Int): MutableLiveData<EventOccurrenceResponse> {
        cancelOngoingRequest("EVENT_OCCURRENCE")
        val dataMuttable = MutableLiveData<EventOccurrenceResponse>()

        // An empty pastOccurrenceDate means the list starts from the current time in the
        // property's timezone.
        val occurrenceDate = if (pastOccurrenceDate.isNotEmpty()) pastOccurrenceDate else TimeUtilsPropertyTimeZone.getCurrentTimeWithDate(dataManager.propertyTimezone)
        val response = serverAPI.getEventOccurrences(eventId,occurrenceDate,numberOfPage,10)
        ongoingApiCalls["EVENT_OCCURRENCE"] = response
        ApiHelper.enqueueWithRetry(response, object :
            OnCallbackListener<EventOccurrenceResponse> {
            override fun onResponse(response: EventOccurrenceResponse?) {
                // As with delete, a response counts as valid only if it has a non-empty message.
                if (response?.message.isNullOrEmpty()) {
                    setEventOccurrenceErrorDataValue(dataMuttable)
                } else {
                    // On the first page, the first occurrence is marked as selected so there is a
                    // default selection. Later pages leave selection unchanged.
                    if (numberOfPage == 1 && response?.eventOccurrenceData?.eventOccurrenceList?.isNotEmpty() == true) {
                        response.eventOccurrenceData?.eventOccurrenceList?.get(0)?.isOccurrenceSelected = true
                    }
                    // isPastOccurrence is set only when the caller passed a pastOccurrenceDate.
                    // Otherwise each item keeps whatever value the model gives it.
                    if (pastOccurrenceDate.isNotEmpty()) {
                        // Today's date as yyyyMMdd in the property timezone. It is null when no
                        // timezone is set, and then every all-day occurrence is marked not past.
                        val getCurrentDate = dataManager.propertyTimezone?.let {
                            TimeUtil.getCurrentDateWithFormate("yyyyMMdd", it)
                        }
                        response?.eventOccurrenceData?.eventOccurrenceList?.forEach { item ->
                            if (isAllDayEvent) {
                                val convertOccurrenceDate =
                                    TimeUtil.getDateFromServerTypeWithTimezone(
                                        item.startTime,
                                        context
                                    )
                                val dateFormat =
                                    SimpleDateFormat("yyyyMMdd", LocaleHelper.appLocale)
                                // An all-day occurrence whose start falls on today's date,
                                // compared as yyyyMMdd text, is never marked past. On any other
                                // day it is past when secondsDifferenceFromCurrentDate of its
                                // startTime is positive.
                                item.isPastOccurrence = if (getCurrentDate != null &&
                                    convertOccurrenceDate != null &&
                                    getCurrentDate != dateFormat.format(convertOccurrenceDate)
                                ) {
                                    BaseUtil.secondsDifferenceFromCurrentDate(
                                        item.startTime ?: "",
                                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
                                    ) > 0
                                } else {
                                    false
                                }
                            } else {
                                // A timed occurrence is judged by its endTime, so it stays not
                                // past until it ends. A null endTime is passed on as an empty
                                // string.
                                item.isPastOccurrence =
                                    BaseUtil.secondsDifferenceFromCurrentDate(
                                        item.endTime ?: "",
                                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
                                    ) > 0
                            }
                        }
                    }
                    dataMuttable.postValue(response)
                }
            }

            override fun onFailure(
                call: Call<EventOccurrenceResponse>?,
                errorModel: ErrorModel?,
                isRetryOption: Boolean
            ) {
                if (call != null && !call.isCanceled) {
                    setEventOccurrenceErrorDataValue(dataMuttable, errorModel?.msg)
                }
            }
        })
        return dataMuttable
    }

    /**
     * Loads one page of attendees, with 20 per page, for the whole event or for one occurrence
     * when occurrenceId is given. It cancels any earlier attendee request first, the same way
     * occurrences do.
     */
    open fun getEventAttendingUsers(eventId: String, occurrenceId: String?, numberOfPage: Int): MutableLiveData<EventAttendingUserResponse> {
        cancelOngoingRequest("EVENT_ATTENDING_USERS")
        val dataMuttable = MutableLiveData<EventAttendingUserResponse>()
        val response = serverAPI.getEventAttendingUserList(eventId, occurrenceId, numberOfPage,20)
        ongoingApiCalls["EVENT_ATTENDING_USERS"] = response
        ApiHelper.enqueueWithRetry(response, object :
            OnCallbackListener<EventAttendingUserResponse> {
            override fun onResponse(response: EventAttendingUserResponse?) {
                // As with delete, a response counts as valid only if it has a non-empty message.
                if (response?.message.isNullOrEmpty()) {
                    setEventAttendingUserListErrorDataValue(dataMuttable)
                } else {
                    dataMuttable.postValue(response)
                }
            }

            override fun onFailure(
                call: Call<EventAttendingUserResponse>?,
                errorModel: ErrorModel?,
                isRetryOption: Boolean
            ) {
                if (call != null && !call.isCanceled) {
                    setEventAttendingUserListErrorDataValue(dataMuttable, errorModel?.msg)
                }
            }
        })
        return dataMuttable
    }

    /**
     * Each error helper publishes a new, otherwise empty response whose errorMessage is the given
     * msg. When msg is null, the helper uses the common_unexpected_error string instead. The
     * helpers that use setValue must run on the main thread.
     */
    fun setErrorDataValue(data: MutableLiveData<EventsListResponse>, msg: String? = null) {
        val eventListResponse = EventsListResponse()
        eventListResponse.errorMessage =
            msg ?: context.resources
                .getString(R.string.common_unexpected_error)
        data.value = eventListResponse
    }

    fun setEventDetailErrorDataValue(data: MutableLiveData<EventDetailResponse>, msg: String? = null) {
        val eventListResponse = EventDetailResponse()
        eventListResponse.errorMessage =
            msg ?: context.resources
                .getString(R.string.common_unexpected_error)
        data.value = eventListResponse
    }

    /**
     * When occurrenceId is given, it is stored on the error response so the failure can be matched
     * to the occurrence that was being updated.
     */
    fun setEventStatusErrorDataValue(
        data: MutableLiveData<EventActionUpdateResponse>,
        msg: String? = null,
        occurrenceId: String? = null
    ) {
        val eventUpdateResponse = EventActionUpdateResponse()
        eventUpdateResponse.eventOccurrenceId = occurrenceId
        eventUpdateResponse.errorMessage =
            msg ?: context.resources
                .getString(R.string.common_unexpected_error)
        data.value = eventUpdateResponse
    }

    fun setEventDeleteErrorDataValue(data: MutableLiveData<EventDeleteResponse>, msg: String? = null) {
        val eventDeleteResponse = EventDeleteResponse()
        eventDeleteResponse.errorMessage =
            msg ?: context.resources
                .getString(R.string.common_unexpected_error)
        data.value = eventDeleteResponse
    }

    /**
     * This is the only open helper, and it publishes with postValue, so it can be called from any
     * thread. The eventEdit flag tells observers whether the failed request was an add or an edit.
     */
    open fun setAddOrEditEventErrorMessageData(
        mutableLiveData: MutableLiveData<EventDetailResponse>,
        msg: String? = null,
        isEventEdit: Boolean
    ) {
        val addEventResponse = EventDetailResponse()
        addEventResponse.errorMessage =
            msg ?: context.resources
                .getString(R.string.common_unexpected_error)
        addEventResponse.eventEdit = isEventEdit
        mutableLiveData.postValue(addEventResponse)
    }

    fun setEventOccurrenceErrorDataValue(data: MutableLiveData<EventOccurrenceResponse>, msg: String? = null) {
        val eventOccurrenceResponse = EventOccurrenceResponse()
        eventOccurrenceResponse.errorMessage =
            msg ?: context.resources
                .getString(R.string.common_unexpected_error)
        data.value = eventOccurrenceResponse
    }

    fun setEventAttendingUserListErrorDataValue(data: MutableLiveData<EventAttendingUserResponse>, msg: String? = null) {
        val eventAttendingUserResponse = EventAttendingUserResponse()
        eventAttendingUserResponse.errorMessage =
            msg ?: context.resources
                .getString(R.string.common_unexpected_error)
        data.value = eventAttendingUserResponse
    }

    /**
     * Cancels and removes every entry whose key equals tag. An unknown tag does nothing. Removing
     * through the iterator keeps the loop valid while the map changes. The cancelled call's
     * onFailure then sees isCanceled, and the tracked loaders skip publishing an error.
     */
    fun cancelOngoingRequest(tag: String) {
        val iterator = ongoingApiCalls.entries.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            if (entry.key == tag) {
                entry.value.cancel()
                iterator.remove()
            }
        }
    }
}
