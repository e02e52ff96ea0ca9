package com.garlero.riseliving.ui.common.reservation.repository

import androidx.lifecycle.MutableLiveData

import com.garlero.riseliving.R
import com.garlero.riseliving.ResourceProvider
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.common.reservations.AmenityDateAvailabilityResponse
import com.garlero.riseliving.models.common.reservations.BookingCostPriceResponse
import com.garlero.riseliving.models.common.reservations.ListSlotAvailabilityResponse
import com.garlero.riseliving.models.resident.payments.GetLedgerBalanceResponse
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.network.ServerResidentAPI
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.common.reservation.newBookingSlotBased.model.GetBookingCostPriceRequest
import com.garlero.riseliving.ui.common.reservation.newBookingSlotBased.model.GetSlotAvailabilityRequest
import com.garlero.riseliving.ui.staff.reservations.reservationsDetails.ReservationsAPIHelper
import com.garlero.riseliving.ui.util.data.DataManager

import javax.inject.Inject

import retrofit2.Call

/**
 * Amenity booking calls: date and slot availability, the cost of a period and the ledger balance.
 * Each call answers on a fresh LiveData; a failure arrives as a response whose errorMessage is
 * set. The calls in flight are kept so that cancelOngoingRequest can drop them (a cancelled call
 * answers nothing).
 */
class ReservationRepository @Inject constructor(
    private val serverAPI: ServerAPI,
    private val serverResidentAPI: ServerResidentAPI,
    private val dataManager: DataManager,
) {

    private val ongoingCalls = ArrayList<Call<*>>()

    fun getDatesAvailability(request: GetSlotAvailabilityRequest): MutableLiveData<AmenityDateAvailabilityResponse> {
        val data = MutableLiveData<AmenityDateAvailabilityResponse>()
        val call = serverAPI.getAmenityDateAvailability(
            request.amenityId ?: "", request.startDate ?: "", request.endDate ?: ""
        )
        enqueue(call, object : OnCallbackListener<AmenityDateAvailabilityResponse> {
            override fun onResponse(response: AmenityDateAvailabilityResponse?) {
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
        val call = serverAPI.getBookingCostPrice(
            request.amenityId ?: "",
            request.timeFrom ?: "",
            request.timeTo ?: "",
            dataManager.propertyTimezone ?: "",
            request.slotId ?: "",
        )
        enqueue(call, object : OnCallbackListener<BookingCostPriceResponse> {
            override fun onResponse(response: BookingCostPriceResponse?) {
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
        val call = serverResidentAPI.getLedgerBalance(dataManager.userId, dataManager.unitsId, "false", dataManager.propertyId)
        enqueue(call, object : OnCallbackListener<GetLedgerBalanceResponse?> {
            override fun onResponse(response: GetLedgerBalanceResponse?) {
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

    fun cancelOngoingRequest() {
        synchronized(ongoingCalls) {
            ongoingCalls.forEach { it.cancel() }
            ongoingCalls.clear()
        }
    }

    private fun <T> enqueue(call: Call<T>, listener: OnCallbackListener<T>) {
        synchronized(ongoingCalls) { ongoingCalls.add(call) }
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<T> {
            override fun onResponse(response: T) {
                synchronized(ongoingCalls) { ongoingCalls.remove(call) }
                listener.onResponse(response)
            }

            override fun onFailure(failedCall: Call<T>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                synchronized(ongoingCalls) { ongoingCalls.remove(call) }
                listener.onFailure(failedCall, errorModel, isRetryOption)
            }
        })
    }

    private fun unexpectedError(): String = ResourceProvider.getString(R.string.common_unexpected_error)
}
