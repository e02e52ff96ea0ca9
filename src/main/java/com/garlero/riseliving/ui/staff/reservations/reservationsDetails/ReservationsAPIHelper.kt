/*
 * Sends reservation and item-booking requests to the resident server API and turns each reply into
 * a listener callback. Everything lives in the companion object, so its state is shared by every
 * caller. A single reservationRequest is filled by addReservations and also by outside code, such
 * as customBookingQuestions. It is sent as a multipart "data" JSON part plus one file part per
 * upload question, and is replaced with an empty request only after a 200 reply. That reply is
 * also copied into a NotificationsStaffItem and saved through the DBHelper passed to setDBHelper,
 * which must be set first or nothing is stored.
 */
package com.garlero.riseliving.ui.staff.reservations.reservationsDetails

import android.webkit.MimeTypeMap
import com.garlero.riseliving.App
import com.garlero.riseliving.isNullOrEmpty
import com.garlero.riseliving.models.common.NotificationsStaffItem
import com.garlero.riseliving.models.common.UnitsId
import com.garlero.riseliving.models.common.UsersId
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.common.AvailableReservationsItem
import com.garlero.riseliving.models.resident.common.PropertyReservation
import com.garlero.riseliving.models.resident.reservations.AddReservationsRequest
import com.garlero.riseliving.models.resident.reservations.BookingItemResponse
import com.garlero.riseliving.models.staff.reservations.AddReservationsResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.resident.reservations.questions.model.CustomQuestion
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.TimeUtil
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import retrofit2.Call
import timber.log.Timber

class ReservationsAPIHelper(val serviceId: String) {

    companion object{

        /**
         * addReservations overwrites the booking fields of this shared request but keeps any
         * others already set on it. After a failed or non-200 attempt, every value stays in place
         * until the next successful reply.
         */
        var reservationRequest = AddReservationsRequest()

        /**
         * Stays null until setDBHelper is called; while null, createNewItemForList looks nothing
         * up and saves nothing.
         */
        private var dbHelper: DBHelper? = null

        var isLedgerBalanceFetched = false

        /**
         * Add-on amenities available and none of them deleted
         * */
        fun isAddOnAmenityAvailable(availableReservationsItem: AvailableReservationsItem?): Boolean =
            !(availableReservationsItem?.addonAmenityAvailable.isNullOrEmpty()
                    || (availableReservationsItem?.addonAmenityAvailable?.any {
                // A null isDeleted counts as not deleted; only an explicit true makes this any()
                // return true and the whole result false.
                it.isDeleted == true
            } == true))

        /**
         * True only when the item has at least one layout and none is flagged deleted. For
         * example, layouts [kept, deleted] makes any() true, so the result is false; a null item
         * or an empty list also gives false.
         */
        fun isLayoutsAvailable(availableReservationsItem: AvailableReservationsItem?): Boolean
                = !(availableReservationsItem?.layouts.isNullOrEmpty()
                || (availableReservationsItem?.layouts?.any{
            it.isDeleted == true
        } == true))

        /**
         * Copies the five ids onto the component's booking request and sends it with retry. The
         * listener gets success with the returned data id only for code 200. Any other code, a
         * null reply or a transport failure gives onProcessFail, with the server message when
         * there is one.
         */
        fun bookItem(amenityId: String?, amenityNonCalendarSubItemId: String?,
                     notifyId: String?, unitNumber: String?, unitsId: String?,
                     listener: BookingListener) {
            val serverResidentAPI = App.appResidentComponent.serverResidentAPI
            val bookingItemRequest = App.appResidentComponent.bookingItemRequest
            bookingItemRequest.amenityId = amenityId
            bookingItemRequest.itemId = amenityNonCalendarSubItemId
            bookingItemRequest.notifyId = notifyId
            bookingItemRequest.unitNumber = unitNumber
            bookingItemRequest.unitsId = unitsId

            val call = serverResidentAPI.bookingItem(bookingItemRequest)
            ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<BookingItemResponse?> {

                override fun onResponse(response: BookingItemResponse?) {
                    if (response != null) {
                        val message = response.message
                        // When a response arrives with a null message, the listener is still
                        // called, with a null message.
                        if (message != null) {
                            // Only code 200 counts as success; a null code falls through to
                            // failure.
                            if (response.code != null && response.code == 200) {
                                listener.onProcessSuccess(message, response.data?.id)
                            } else {
                                listener.onProcessFail(message)
                            }
                        } else if (response.code != null && response.code == 200) {
                            listener.onProcessSuccess(null, response.data?.id)
                        } else {
                            listener.onProcessFail(null)
                        }
                    } else {
                        listener.onProcessFail(null)
                    }
                }

                // The error model and retry flag are dropped, so the listener cannot tell a
                // transport failure from an empty reply.
                override fun onFailure(call: Call<BookingItemResponse?>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                    listener.onProcessFail(null)
                }
            })
        }

        /**
         * Builds the shared request from the arguments and the session data and adds file parts
         * for upload questions. It sends everything as one multipart call with retry and reports
         * the outcome to the listener. Failure callbacks also carry the request URL and body for
         * error reporting.
         */
        fun addReservations(
            price: Double?,
            reservationNote: String?,
            timefrom: String?,
            timeto: String?,
            residentId: String?,
            unitNumber: String?,
            unitsId: String?,
            isChargeRequired: Boolean,
            availableReservationsItem: AvailableReservationsItem?,
            listener: AddReservationsListener,
            stripeCardId: String = ""
        ) {
            // Request sent by this call, kept for error reports after the shared request is reset
            val addReservationsRequest = reservationRequest

            // A null availableReservationsItem leaves amenityId, bookingType, isFulldayBooking and
            // slotId null.
            reservationRequest.amenityId = availableReservationsItem?.id
            reservationRequest.reservationNote = reservationNote
            // User and property fields come from App.dataManager and are null when it is null.
            reservationRequest.timezone = App.dataManager?.propertyTimezone
            reservationRequest.totalPrice = price
            reservationRequest.timefrom = timefrom
            reservationRequest.timeto = timeto
            reservationRequest.userId = App.dataManager?.userId
            reservationRequest.firstname = App.dataManager?.firstName
            reservationRequest.lastname = App.dataManager?.lastName
            reservationRequest.propertyId = App.dataManager?.propertyId
            reservationRequest.propertyName = App.dataManager?.propertyName
            // A fixed category id, sent with every reservation made here.
            reservationRequest.servicesCategoryId = "5629c5583949c780667d5c5f"
            reservationRequest.notifyId = residentId
            reservationRequest.unitNumber = unitNumber
            reservationRequest.unitsId = unitsId
            reservationRequest.bookingType = availableReservationsItem?.bookingType
            reservationRequest.isFulldayBooking = availableReservationsItem?.isFulldayBooking
            reservationRequest.userTypeId = App.dataManager?.userType?.toInt()
            reservationRequest.isAddChargeRequired = isChargeRequired
            reservationRequest.stripeCardId = stripeCardId
            reservationRequest.slotId = availableReservationsItem?.slotId

            val multipartList: MutableList<MultipartBody.Part> = ArrayList()
            // The JSON is taken here, after all fields above are set. Custom questions travel
            // inside this JSON, while their files are added below as separate parts.
            multipartList.add(MultipartBody.Part.createFormData("data", BaseUtil.toJson(reservationRequest)))

            // customBookingQuestions
            reservationRequest.customBookingQuestions?.let {
                for (i in it.indices) {
                    val item: CustomQuestion = it[i]
                    // File upload question: its first option holds the local file path
                    if(item.type == "5f96afe5ae495c694ba440e7"){
                        val path = item.options?.get(0)?.value
                        if(!path.isNullOrEmpty()){
                            // For example, "/x/photo.png" gives "png". A path with no dot makes
                            // lastIndexOf return -1, so the whole path is looked up as the
                            // extension, and an unknown extension falls back to image/jpeg.
                            val extension = path.substring(path.lastIndexOf(".") + 1)
                            val mimeType = (MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) ?: "image/jpeg")
                            val file = File(path)
                            val requestFile = file.asRequestBody(mimeType.toMediaTypeOrNull())
                            // For example, question id "q1" at index 2 gives the part name
                            // "q1-file-2". The index keeps names distinct even when question ids
                            // repeat.
                            multipartList.add(MultipartBody.Part.createFormData(item.id.toString() + "-file-" + i,
                                file.name, requestFile))
                        }
                    }
                }
            }

            val call = App.serverResidentAPI.addReservations(multipartList)

            Timber.d("multipartList: $multipartList")

            ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<AddReservationsResponse> {
                override fun onResponse(response: AddReservationsResponse?) {
                    if (response != null) {
                        if (response.code != null && response.code == 200) {
                            // The reply is stored locally before the shared request is reset, so a
                            // new reservation starts from an empty request only after a confirmed
                            // success.
                            createNewItemForList(response.data)
                            reservationRequest = AddReservationsRequest()
                            var message = response.message
                            // A non-empty paymentErr means the booking was made but the charge was
                            // not. A suffix is added to the message, and success is still
                            // reported.
                            if(!response.data?.paymentErr.isNullOrEmpty()){
                                message += ", but your payment has been failed. Please try again."
                            }

                            // Both chargeId and amountToPay must be present to pass them on; if
                            // either is missing, the listener gets an empty chargeId and 0.0.
                            if (response.data?.chargeId != null && response.data?.amountToPay != null) { //Booking request with payment.
                                listener.onProcessSuccess(message, response.data?.id, response.data?.chargeId, response.data?.amountToPay?:0.0)
                            } else { //Booking request without payment.
                                listener.onProcessSuccess(message, response.data?.id, "", 0.0)
                            }
                        } else {
                            // Passes the server message together with the URL and the JSON of the
                            // request object that was sent.
                            listener.onProcessFail(
                                response.message,
                                "Request Url: ${call.request().url}\nRequest Body: ${BaseUtil.toJson(addReservationsRequest)}"
                            )
                        }
                    } else {
                        listener.onProcessFail(
                            null,
                            "Request Url: ${call.request().url}\nRequest Body: ${BaseUtil.toJson(addReservationsRequest)}"
                        )
                    }
                }

                // Call may be null here, so the URL is read through safe calls and prints as null
                // in that case.
                override fun onFailure(call: Call<AddReservationsResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                    listener.onProcessFail(
                        null,
                        "Request Url: ${call?.request()?.url}\nRequest Body: ${BaseUtil.toJson(addReservationsRequest)}"
                    )
                }
            })
        }

        /**
         * Builds a staff notification item from the reply and saves it. Linked reservation, user
         * and unit objects are looked up in the local DB by the ids in the reply. Null data stores
         * nothing.
         */
        fun createNewItemForList(data: AddReservationsResponse.Data?) {
            val notificationsItem = NotificationsStaffItem()

            if (data != null) {
                notificationsItem.id = data.id
                val availableReservationsItem = dbHelper
                    ?.getObjectById(data.propertyReservationId, AvailableReservationsItem())
                // propertyReservationId is set only when a local AvailableReservationsItem with
                // that id is found. usersId and unitsId take whatever the lookups return.
                if (availableReservationsItem != null) {
                    notificationsItem.propertyReservationId = PropertyReservation(availableReservationsItem)
                }
                notificationsItem.usersId = dbHelper?.getObjectById(data.usersId, UsersId())
                notificationsItem.unitsId = dbHelper?.getObjectById(data.unitsId, UnitsId())
                notificationsItem.servicesCategoryId = data.servicesCategoryId
                notificationsItem.timefrom = data.timefrom
                notificationsItem.timeto = data.timeto
                notificationsItem.booked = data.isBooked
                notificationsItem.totalPrice = data.totalPrice
                notificationsItem.message = data.message
                notificationsItem.created = data.created

                // createdMs is assigned only when created is present and converts to a value;
                // otherwise the item keeps its default.
                val createdMs = if (data.created != null) TimeUtil.getTimeMsFromServerTime(data.created) else null
                if (createdMs != null) {
                    notificationsItem.createdMs = createdMs
                }
                dbHelper?.saveObjectToDB(notificationsItem)
            }
        }

        /**
         * Must run before a successful addReservations reply arrives, or createNewItemForList
         * cannot store the item.
         */
        fun setDBHelper(dbHelper: DBHelper) {
            this.dbHelper = dbHelper
        }
    }

    /**
     * Either callback may receive a null message. A successful reply can also carry a null
     * reservation id.
     */
    interface BookingListener {
        fun onProcessSuccess(message: String?, reservationId: String?)
        fun onProcessFail(message: String?)
    }

    /**
     * When the reservation needs no payment, chargeId is an empty string and amountToPay is 0.0.
     * apiErrorData holds the request URL and body on every failure.
     */
    interface AddReservationsListener {
        fun onProcessSuccess(message: String?, reservationId: String?, chargeId: String?, amountToPay: Double)
        fun onProcessFail(message: String?, apiErrorData: String?)
    }
}
