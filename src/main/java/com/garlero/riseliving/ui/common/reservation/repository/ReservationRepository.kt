/*
 * Every booking call follows the same pattern: build the Retrofit call from the request, register
 * it through enqueue, and turn every outcome into one value on the returned LiveData. Null request
 * fields become empty strings before they reach the server. Success is judged per call: by a
 * non-null body for dates, slots and price, and by code 200 elsewhere. Anything else is replaced
 * by a new, empty response carrying only an errorMessage. ongoingCalls is the only shared state,
 * and it is touched only under its own lock.
 */
package com.garlero.riseliving.ui.common.reservation.repository

import androidx.lifecycle.MutableLiveData

import com.garlero.riseliving.R
import com.garlero.riseliving.ResourceProvider
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.common.reservations.AmenityDateAvailabilityResponse
import com.garlero.riseliving.models.common.reservations.BookingCostPriceResponse
import com.garlero.riseliving.models.common.reservations.ListSlotAvailabilityResponse
import com.garlero.riseliving.models.resident.common.AvailableReservationsItem
import com.garlero.riseliving.models.resident.payments.GetLedgerBalanceResponse
import com.garlero.riseliving.models.resident.reservations.AddReservationsRequest
import com.garlero.riseliving.models.resident.reservations.CancelBookingRequest
import com.garlero.riseliving.models.resident.reservations.CancelBookingResponse
import com.garlero.riseliving.models.staff.details.ReservationsDetailsRequest
import com.garlero.riseliving.models.staff.details.ReservationsDetailsResponse
import com.garlero.riseliving.models.staff.reservations.AddReservationsResponse
import com.garlero.riseliving.models.staff.reservations.CancelReservationsRequest
import com.garlero.riseliving.models.staff.reservations.CancelReservationsResponse
import com.garlero.riseliving.models.staff.reservations.ConfirmReservationRequest
import com.garlero.riseliving.models.staff.reservations.ConfirmReservationResponse
import com.garlero.riseliving.models.staff.reservations.RejectReservationRequest
import com.garlero.riseliving.models.staff.reservations.RejectReservationResponse
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.network.ServerResidentAPI
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.common.reservation.newBookingSlotBased.model.GetBookingCostPriceRequest
import com.garlero.riseliving.ui.common.reservation.newBookingSlotBased.model.GetSlotAvailabilityRequest
import com.garlero.riseliving.ui.staff.reservations.reservationsDetails.ReservationsAPIHelper
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager

import javax.inject.Inject

import retrofit2.Call

/**
 * Amenity booking calls: date and slot availability, the cost of a period, the ledger balance, the
 * booking itself, a reservation's details and what staff, approvers and residents do with it. Each
 * call answers on a fresh LiveData; a failure arrives as a response whose errorMessage is
 * set. The calls in flight are kept so that cancelOngoingRequest can drop them (a cancelled call
 * answers nothing).
 */
class ReservationRepository @Inject constructor(
    private val serverAPI: ServerAPI,
    private val serverResidentAPI: ServerResidentAPI,
    private val dataManager: DataManager,
    private val dbHelper: DBHelper,
) {

    /**
     * Holds calls sent through enqueue and not yet answered. Each answer removes its own call, and
     * cancelOngoingRequest empties the list.
     */
    private val ongoingCalls = ArrayList<Call<*>>()

    /**
     * Asks for availability per date between startDate and endDate for one amenity.
     */
    fun getDatesAvailability(request: GetSlotAvailabilityRequest): MutableLiveData<AmenityDateAvailabilityResponse> {
        val data = MutableLiveData<AmenityDateAvailabilityResponse>()
        val call = serverAPI.getAmenityDateAvailability(
            request.amenityId ?: "", request.startDate ?: "", request.endDate ?: ""
        )
        enqueue(call, object : OnCallbackListener<AmenityDateAvailabilityResponse> {
            override fun onResponse(response: AmenityDateAvailabilityResponse?) {
                // A null body becomes an error response, and loadedMonthYearString is copied from
                // the request either way, so even the substitute carries it. The failure branch
                // below does not set it.
                data.value = (response ?: AmenityDateAvailabilityResponse().apply { errorMessage = unexpectedError() }).apply {
                    loadedMonthYearString = request.loadedMonthYearString
                }
            }

            override fun onFailure(call: Call<AmenityDateAvailabilityResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                data.value = AmenityDateAvailabilityResponse().apply { errorMessage = errorModel?.msg ?: unexpectedError() }
            }
        })
        return data
    }

    fun getSlotAvailability(request: GetSlotAvailabilityRequest): MutableLiveData<ListSlotAvailabilityResponse> {
        val data = MutableLiveData<ListSlotAvailabilityResponse>()
        // Takes the same arguments as the date query; an absent amenity or date is sent as an
        // empty string.
        val call = serverAPI.getSlotsAvailability(request.amenityId ?: "", request.startDate ?: "", request.endDate ?: "")
        enqueue(call, object : OnCallbackListener<ListSlotAvailabilityResponse> {
            override fun onResponse(response: ListSlotAvailabilityResponse?) {
                data.value = response ?: ListSlotAvailabilityResponse().apply { errorMessage = unexpectedError() }
            }

            override fun onFailure(call: Call<ListSlotAvailabilityResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                data.value = ListSlotAvailabilityResponse().apply { errorMessage = errorModel?.msg ?: unexpectedError() }
            }
        })
        return data
    }

    fun getBookingPrice(request: GetBookingCostPriceRequest): MutableLiveData<BookingCostPriceResponse> {
        val data = MutableLiveData<BookingCostPriceResponse>()
        // The property's timezone comes from dataManager, not from the request, and a null slotId
        // is sent as an empty string.
        val call = serverAPI.getBookingCostPrice(
            request.amenityId ?: "",
            request.timeFrom ?: "",
            request.timeTo ?: "",
            dataManager.propertyTimezone ?: "",
            request.slotId ?: "",
        )
        enqueue(call, object : OnCallbackListener<BookingCostPriceResponse> {
            override fun onResponse(response: BookingCostPriceResponse?) {
                // Any non-null body counts as success here, whatever its code.
                data.value = response ?: BookingCostPriceResponse().apply { errorMessage = unexpectedError() }
            }

            override fun onFailure(call: Call<BookingCostPriceResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                data.value = BookingCostPriceResponse().apply { errorMessage = errorModel?.msg ?: unexpectedError() }
            }
        })
        return data
    }

    /**
     * The user's ledger balance; a code 200 answer marks the balance as fetched for the booking
     * screens (ReservationsAPIHelper.isLedgerBalanceFetched).
     */
    fun getLedgerBalance(): MutableLiveData<GetLedgerBalanceResponse> {
        val data = MutableLiveData<GetLedgerBalanceResponse>()
        // The user, unit and property all come from dataManager rather than from any argument.
        val call = serverResidentAPI.getLedgerBalance(dataManager.userId, dataManager.unitsId, "false", dataManager.propertyId)
        enqueue(call, object : OnCallbackListener<GetLedgerBalanceResponse?> {
            override fun onResponse(response: GetLedgerBalanceResponse?) {
                // Only code 200 passes. Another code or a null body is swapped for an empty
                // response with the unexpected-error text, so the server's own message is not
                // shown.
                if (response?.code == 200) {
                    ReservationsAPIHelper.isLedgerBalanceFetched = true
                    data.value = response
                } else {
                    data.value = GetLedgerBalanceResponse().apply { errorMessage = unexpectedError() }
                }
            }

            override fun onFailure(call: Call<GetLedgerBalanceResponse?>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                data.value = GetLedgerBalanceResponse().apply { errorMessage = errorModel?.msg ?: unexpectedError() }
            }
        })
        return data
    }

    /**
     * Books the shared reservation request through ReservationsAPIHelper.addReservations, for the
     * amenity it names (as cached) and the unit and resident it carries.
     */
    fun addReservation(request: AddReservationsRequest): MutableLiveData<AddReservationsResponse> {
        val data = MutableLiveData<AddReservationsResponse>()
        // Set before addReservations, so the helper holds this repository's DBHelper when the
        // booking runs.
        ReservationsAPIHelper.setDBHelper(dbHelper)
        // A null unit number or unit id falls back to dataManager's, and a null addChargeRequired
        // counts as false. The amenity is read from the local database by request.amenityId.
        ReservationsAPIHelper.addReservations(
            request.totalPrice,
            request.reservationNote,
            request.timefrom,
            request.timeto,
            request.notifyId,
            request.unitNumber ?: dataManager.unitNumber,
            request.unitsId ?: dataManager.unitsId,
            request.addChargeRequired == true,
            dbHelper.getObjectById(request.amenityId, AvailableReservationsItem()),
            object : ReservationsAPIHelper.AddReservationsListener {
                override fun onProcessSuccess(message: String?, reservationId: String?, chargeId: String?, amountToPay: Double) {
                    // Only the message and the reservation id reach the answer; chargeId and
                    // amountToPay are dropped.
                    data.value = AddReservationsResponse().apply {
                        this.message = message
                        this.data = AddReservationsResponse.Data().apply { id = reservationId }
                    }
                }

                override fun onProcessFail(message: String?, apiErrorData: String?) {
                    // A null failure message becomes the unexpected-error text.
                    data.value = AddReservationsResponse().apply { errorMessage = message ?: unexpectedError() }
                }
            }
        )
        return data
    }

    /**
     * This call and the six below share answer. Success is a body with code 200, and any other
     * outcome becomes an empty response of the same type whose errorMessage is set.
     */
    fun getDetails(request: ReservationsDetailsRequest): MutableLiveData<ReservationsDetailsResponse> =
        answer(serverAPI.getDetailsReservations(request), { it?.code == 200 }, ::ReservationsDetailsResponse) { response, message -> response.errorMessage = message }

    fun confirmReservation(request: ConfirmReservationRequest): MutableLiveData<ConfirmReservationResponse> =
        answer(serverAPI.confirmReservation(request), { it?.code == 200 }, ::ConfirmReservationResponse) { response, message -> response.errorMessage = message }

    fun rejectedReservation(request: RejectReservationRequest): MutableLiveData<RejectReservationResponse> =
        answer(serverAPI.rejectReservation(request), { it?.code == 200 }, ::RejectReservationResponse) { response, message -> response.errorMessage = message }

    fun cancelReservationBooking(request: CancelReservationsRequest): MutableLiveData<CancelReservationsResponse> =
        answer(serverAPI.cancelBookingStaff(request), { it?.code == 200 }, ::CancelReservationsResponse) { response, message -> response.errorMessage = message }

    /**
     * serviceId is passed to the call alongside the request.
     */
    fun rejectByApproverReservation(serviceId: String, request: RejectReservationRequest): MutableLiveData<RejectReservationResponse> =
        answer(serverResidentAPI.rejectByApproverReservation(serviceId, request), { it?.code == 200 }, ::RejectReservationResponse) { response, message -> response.errorMessage = message }

    /** status: the approver's answer (2 approves the booking). */
    fun confirmByApproverReservation(serviceId: String, status: Int): MutableLiveData<ConfirmReservationResponse> =
        answer(serverResidentAPI.confirmByApproverReservation(serviceId, status), { it?.code == 200 }, ::ConfirmReservationResponse) { response, message -> response.errorMessage = message }

    fun removeBookingResident(request: CancelBookingRequest): MutableLiveData<CancelBookingResponse> =
        answer(serverResidentAPI.removeBookingResident(request), { it?.code == 200 }, ::CancelBookingResponse) { response, message -> response.errorMessage = message }

    /**
     * Answers the call on a fresh LiveData: the response when isSuccess, else a new response whose
     * error (set by setError) is the server's message or the unexpected-error text.
     */
    private fun <T> answer(call: Call<T>, isSuccess: (T?) -> Boolean, create: () -> T, setError: (T, String) -> Unit): MutableLiveData<T> {
        val data = MutableLiveData<T>()
        enqueue(call, object : OnCallbackListener<T> {
            override fun onResponse(response: T) {
                // For example, a body with code 500 is dropped, and create() builds a blank
                // response whose error is the unexpected-error text. A null body also goes through
                // isSuccess, which the code 200 checks used here reject.
                data.value = if (isSuccess(response)) response else create().also { setError(it, unexpectedError()) }
            }

            override fun onFailure(call: Call<T>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                data.value = create().also { setError(it, errorModel?.msg ?: unexpectedError()) }
            }
        })
        return data
    }

    fun cancelOngoingRequest() {
        synchronized(ongoingCalls) {
            // Cancelling under the lock keeps enqueue from adding or removing entries during the
            // loop. The list is then emptied, since a cancelled call's answer would not remove its
            // entry.
            ongoingCalls.forEach { it.cancel() }
            ongoingCalls.clear()
        }
    }

    private fun <T> enqueue(call: Call<T>, listener: OnCallbackListener<T>) {
        // The call is registered before it is sent, so a cancel that arrives at once still finds
        // it.
        synchronized(ongoingCalls) { ongoingCalls.add(call) }
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<T> {
            override fun onResponse(response: T) {
                // The entry leaves the list before the caller's listener runs.
                synchronized(ongoingCalls) { ongoingCalls.remove(call) }
                listener.onResponse(response)
            }

            override fun onFailure(failedCall: Call<T>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                // The call that was added is removed, not failedCall, so the entry goes even if
                // the failure names another Call object.
                synchronized(ongoingCalls) { ongoingCalls.remove(call) }
                listener.onFailure(failedCall, errorModel, isRetryOption)
            }
        })
    }

    /**
     * Read through ResourceProvider at each use, so this class needs no Context.
     */
    private fun unexpectedError(): String = ResourceProvider.getString(R.string.common_unexpected_error)
}
