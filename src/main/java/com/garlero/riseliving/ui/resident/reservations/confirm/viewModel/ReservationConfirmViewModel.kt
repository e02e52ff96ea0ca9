/*
 * Forwards to the ReservationRepository passed in, and returns whatever LiveData the repository
 * gives for each call. The ledger call also keeps its LiveData in a public field so it can be
 * reached later; the booking call keeps nothing.
 */
package com.garlero.riseliving.ui.resident.reservations.confirm.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.garlero.riseliving.models.resident.payments.GetLedgerBalanceResponse
import com.garlero.riseliving.models.resident.reservations.AddReservationsRequest
import com.garlero.riseliving.models.staff.reservations.AddReservationsResponse
import com.garlero.riseliving.ui.common.reservation.repository.ReservationRepository

/**
 * Booking confirmation data of the amenity screens: the resident's ledger balance, fetched ahead
 * of a paid booking, and the booking itself.
 */
class ReservationConfirmViewModel(private val reservationRepository: ReservationRepository) : ViewModel() {

    /**
     * Holds the LiveData from the latest observeOnLedgerBalance call. It is null until that method
     * is first called and replaced on every call.
     */
    var mutableLedgerBalanceLiveData: MutableLiveData<GetLedgerBalanceResponse>? = null

    fun observeOnLedgerBalance(): MutableLiveData<GetLedgerBalanceResponse> {
        return reservationRepository.getLedgerBalance().also { mutableLedgerBalanceLiveData = it }
    }

    /** Books the request; null books nothing. */
    fun observeOnAddReservationResponse(request: AddReservationsRequest?): MutableLiveData<AddReservationsResponse>? =
        request?.let { reservationRepository.addReservation(it) }
}
