/*
 * Wraps the reservation repository's slot availability, date availability and booking price
 * queries for UI observers. Each observe method takes the LiveData the repository returns, stores
 * it in the matching nullable field and returns that same object, so after a call the field and
 * the caller observe one instance. cancelRequest forwards to the repository and changes no state
 * here.
 */
package com.garlero.riseliving.ui.common.reservation.newBookingSlotBased.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.garlero.riseliving.models.common.reservations.AmenityDateAvailabilityResponse
import com.garlero.riseliving.models.common.reservations.BookingCostPriceResponse
import com.garlero.riseliving.models.common.reservations.ListSlotAvailabilityResponse
import com.garlero.riseliving.ui.common.reservation.newBookingSlotBased.model.GetBookingCostPriceRequest
import com.garlero.riseliving.ui.common.reservation.newBookingSlotBased.model.GetSlotAvailabilityRequest
import com.garlero.riseliving.ui.common.reservation.repository.ReservationRepository

open class SlotAmenityViewModel(private val reservationRepository: ReservationRepository) : ViewModel() {

  /**
   * Null until observeOnSlotAvailabilityResponse first runs; after that it holds the LiveData of
   * the latest slot request.
   */
  var mutableSlotAvailabilityResponseLiveData: MutableLiveData<ListSlotAvailabilityResponse>? =
                                               null

  /**
   * Follows the same pattern for date availability: null until the first
   * observeOnDateAvailabilityResponse call, then replaced on each call.
   */
  var mutableDateAvailabilityResponseLiveData: MutableLiveData<AmenityDateAvailabilityResponse>? =
                                               null

  /**
   * Replaced on every observeOnBookingCostPriceResponse call, so it tracks only the newest price
   * request.
   */
  var mutableBookingPriceResponseLiveData: MutableLiveData<BookingCostPriceResponse>? = null

  /*
  This is to observe slot availability result
   */
  fun observeOnSlotAvailabilityResponse(availabilityRequest: GetSlotAvailabilityRequest):
      MutableLiveData<ListSlotAvailabilityResponse> {
    val liveData = reservationRepository.getSlotAvailability(availabilityRequest)
    mutableSlotAvailabilityResponseLiveData = liveData
    return liveData
  }

  /*
  This is to observe date availability result
  */
  fun observeOnDateAvailabilityResponse(availabilityRequest: GetSlotAvailabilityRequest):
      MutableLiveData<AmenityDateAvailabilityResponse> {
    val liveData = reservationRepository.getDatesAvailability(availabilityRequest)
    mutableDateAvailabilityResponseLiveData = liveData
    return liveData
  }

  /*
  This is to observe booking price result
   */
  fun observeOnBookingCostPriceResponse(request: GetBookingCostPriceRequest):
      MutableLiveData<BookingCostPriceResponse> {
    val liveData = reservationRepository.getBookingPrice(request)
    mutableBookingPriceResponseLiveData = liveData
    return liveData
  }

  /*
  This is to cancel the ongoing request
   */
  fun cancelRequest() {
    reservationRepository.cancelOngoingRequest()
  }
}
