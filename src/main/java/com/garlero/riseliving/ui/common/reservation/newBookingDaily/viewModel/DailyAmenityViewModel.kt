/*
 * Thin pass-through to ReservationRepository: each observe call hands back the repository's
 * MutableLiveData for that request, and the activity attaches an observer to it. cancelRequest
 * takes no argument, so it reaches whatever the repository has in flight rather than one
 * particular call.
 */
package com.garlero.riseliving.ui.common.reservation.newBookingDaily.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.garlero.riseliving.models.common.reservations.AmenityDateAvailabilityResponse
import com.garlero.riseliving.models.common.reservations.BookingCostPriceResponse
import com.garlero.riseliving.ui.common.reservation.newBookingSlotBased.model.GetBookingCostPriceRequest
import com.garlero.riseliving.ui.common.reservation.newBookingSlotBased.model.GetSlotAvailabilityRequest
import com.garlero.riseliving.ui.common.reservation.repository.ReservationRepository

/**
 * Full-day (daily) booking: the month's date availability and the cost of the picked days.
 */
class DailyAmenityViewModel(private val reservationRepository: ReservationRepository) : ViewModel() {

    fun observeOnDateAvailabilityResponse(request: GetSlotAvailabilityRequest): MutableLiveData<AmenityDateAvailabilityResponse> =
        reservationRepository.getDatesAvailability(request)

    fun observeOnBookingCostPriceResponse(request: GetBookingCostPriceRequest): MutableLiveData<BookingCostPriceResponse> =
        reservationRepository.getBookingPrice(request)

    /**
     * Called on each new calendar selection and from the activity's onDestroy.
     */
    fun cancelRequest() {
        reservationRepository.cancelOngoingRequest()
    }
}
