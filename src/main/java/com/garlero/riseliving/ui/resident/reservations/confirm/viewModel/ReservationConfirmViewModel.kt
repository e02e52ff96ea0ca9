package com.garlero.riseliving.ui.resident.reservations.confirm.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.garlero.riseliving.models.resident.payments.GetLedgerBalanceResponse
import com.garlero.riseliving.ui.common.reservation.repository.ReservationRepository

/**
 * Booking confirmation data of the amenity screens: the resident's ledger balance, fetched ahead
 * of a paid booking.
 */
class ReservationConfirmViewModel(private val reservationRepository: ReservationRepository) : ViewModel() {

    var mutableLedgerBalanceLiveData: MutableLiveData<GetLedgerBalanceResponse>? = null

    fun observeOnLedgerBalance(): MutableLiveData<GetLedgerBalanceResponse> {
        return reservationRepository.getLedgerBalance().also { mutableLedgerBalanceLiveData = it }
    }
}
