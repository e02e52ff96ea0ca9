/*
 * Forwards date-availability, hourly-slot-availability and booking-price requests to the
 * reservation repository and hands back the LiveData that the repository returns. It does not
 * build or post any values itself. Each observe call also keeps that same LiveData in the matching
 * nullable field, replacing any earlier one. A caller still holding an older LiveData keeps
 * observing the older request. cancelRequest asks the repository to stop whatever it is currently
 * running.
 */
package com.garlero.riseliving.ui.common.reservation.newHourlyAmenity.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.garlero.riseliving.models.common.reservations.AmenityDateAvailabilityResponse
import com.garlero.riseliving.models.common.reservations.BookingCostPriceResponse
import com.garlero.riseliving.models.common.reservations.ListSlotAvailabilityResponse
import com.garlero.riseliving.ui.common.reservation.newBookingSlotBased.model.GetBookingCostPriceRequest
import com.garlero.riseliving.ui.common.reservation.newBookingSlotBased.model.GetSlotAvailabilityRequest
import com.garlero.riseliving.ui.common.reservation.repository.ReservationRepository

class HourlyAmenityViewModel(private val reservationRepository: ReservationRepository) : ViewModel() {

    /**
     * These stay null until the matching observe method has run once; after that each holds only
     * the LiveData from the most recent call.
     */
    var mutableHourlySlotAvailabilityResponseLiveData: MutableLiveData<ListSlotAvailabilityResponse>? = null
    var mutableDateAvailabilityResponseLiveData: MutableLiveData<AmenityDateAvailabilityResponse>? = null
    var mutableBookingPriceResponseLiveData: MutableLiveData<BookingCostPriceResponse>? = null

    fun observeOnDateAvailabilityResponse(availabilityRequest: GetSlotAvailabilityRequest): MutableLiveData<AmenityDateAvailabilityResponse> {
        // `also` stores the repository's instance and returns that same instance, so the field and
        // the caller observe one object.
        return reservationRepository.getDatesAvailability(availabilityRequest).also { mutableDateAvailabilityResponseLiveData = it }
    }

    fun observeOnHourlySlotAvailabilityResponse(availabilityRequest: GetSlotAvailabilityRequest): MutableLiveData<ListSlotAvailabilityResponse> {
        return reservationRepository.getSlotAvailability(availabilityRequest).also { mutableHourlySlotAvailabilityResponseLiveData = it }
    }

    fun observeOnBookingCostPriceResponse(request: GetBookingCostPriceRequest): MutableLiveData<BookingCostPriceResponse> {
        return reservationRepository.getBookingPrice(request).also { mutableBookingPriceResponseLiveData = it }
    }

    /**
     * Only the repository is told to stop; the stored LiveData fields keep their last references
     * and values.
     */
    fun cancelRequest() {
        reservationRepository.cancelOngoingRequest()
    }
}
