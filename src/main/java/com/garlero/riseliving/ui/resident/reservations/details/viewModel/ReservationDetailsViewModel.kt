/*
 * Builds reservation action requests from the current serviceId and the session fields in
 * DataManager, passes each one to ReservationRepository, and stores and returns the LiveData it
 * gets back for the activity to observe. observeOnReservationDetailsResponse is the only method
 * here that sets serviceId, and every other builder reads it. If it has not run first, requests go
 * out with a null id and the approver calls return null. cancelRequest passes a stop request
 * through to the repository.
 */
package com.garlero.riseliving.ui.resident.reservations.details.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.garlero.riseliving.models.resident.reservations.CancelBookingRequest
import com.garlero.riseliving.models.resident.reservations.CancelBookingResponse
import com.garlero.riseliving.models.staff.details.ReservationsDetailsRequest
import com.garlero.riseliving.models.staff.details.ReservationsDetailsResponse
import com.garlero.riseliving.models.staff.reservations.CancelReservationsRequest
import com.garlero.riseliving.models.staff.reservations.CancelReservationsResponse
import com.garlero.riseliving.models.staff.reservations.ConfirmReservationRequest
import com.garlero.riseliving.models.staff.reservations.ConfirmReservationResponse
import com.garlero.riseliving.models.staff.reservations.RejectReservationRequest
import com.garlero.riseliving.models.staff.reservations.RejectReservationResponse
import com.garlero.riseliving.ui.common.reservation.repository.ReservationRepository
import com.garlero.riseliving.ui.util.data.DataManager

open class ReservationDetailsViewModel(
    private val reservationRepository : ReservationRepository,
    private val dataManager: DataManager
) : ViewModel() {
    /**
     * Each field is null until its observe method runs, and after that it holds the LiveData from
     * the most recent call.
     */
    var mutableReservationDetailsResponseLiveData: MutableLiveData<ReservationsDetailsResponse>? = null
    var mutableConfirmReservationResponseLiveData: MutableLiveData<ConfirmReservationResponse>? = null
    var mutableRejectReservationResponseLiveData: MutableLiveData<RejectReservationResponse>? = null
    var mutableCancelReservationsResponseLiveData: MutableLiveData<CancelReservationsResponse>? = null
    var mutableCancelBookingResponseLiveData: MutableLiveData<CancelBookingResponse>? = null
    var mutableConfirmByApproverReservationResponseLiveData: MutableLiveData<ConfirmReservationResponse>? = null

    /**
     * Written by the details call and read by every other request builder; observeOnRemoveBooking
     * sends it as id rather than serviceId.
     */
    var serviceId: String? = null

    fun observeOnReservationDetailsResponse(serviceId: String?): MutableLiveData<ReservationsDetailsResponse>? {
        this.serviceId = serviceId

        val request = ReservationsDetailsRequest()
        request.serviceId = serviceId
        request.propertyId = dataManager.propertyId
        request.usersId = dataManager.userId
        // Of the requests built here, only the details request carries the session token.
        request.token = dataManager.token

        mutableReservationDetailsResponseLiveData = reservationRepository.getDetails(request)
        return mutableReservationDetailsResponseLiveData
    }

    fun observeOnConfirmReservationResponse(
        dueAmount: String,
        paidAmount: String,
        note: String,
        isPaid: Boolean,
        dueAmountValue: Double?
    ): MutableLiveData<ConfirmReservationResponse>? {
        val request = ConfirmReservationRequest()
        request.serviceId = this.serviceId

        request.closureNote = note
        // dueAmount and paidAmount must parse as numbers; a blank or non-numeric string throws
        // NumberFormatException here.
        request.amountDue = dueAmount.toDouble()
        request.amountPaid = paidAmount.toDouble()
        request.propertyId = dataManager.propertyId
        request.usersId = dataManager.userId
        request.userTypeId = dataManager.userType
        request.firstname = dataManager.firstName
        request.lastname = dataManager.lastName
        request.timezone = dataManager.propertyTimezone
        request.addChargeRequired = isPaid
        // dueAmountValue is nullable and is passed through unchanged as oldAmountDue, while
        // amountDue comes from parsing the dueAmount string, so "25.5" becomes 25.5.
        request.oldAmountDue = dueAmountValue

        mutableConfirmReservationResponseLiveData = reservationRepository.confirmReservation(request)
        return mutableConfirmReservationResponseLiveData
    }

    fun observeOnRejectReservationResponse(reason: String, isAddChargeRequired: Boolean): MutableLiveData<RejectReservationResponse>? {
        val request = RejectReservationRequest()
        request.serviceId = this.serviceId

        request.reason = reason
        request.propertyId = dataManager.propertyId
        request.usersId = dataManager.userId
        request.userTypeId = dataManager.userType
        request.firstname = dataManager.firstName
        request.lastname = dataManager.lastName
        request.timezone = dataManager.propertyTimezone
        request.addChargeRequired = isAddChargeRequired

        // Residents reject as approvers; staff use the regular reject call
        mutableRejectReservationResponseLiveData =
            if (dataManager.isResident()) {
                // The approver call takes the id as its own argument; when serviceId is null the
                // let is skipped, the field becomes null and no request is made.
                serviceId?.let { reservationRepository.rejectByApproverReservation(it, request) }
            } else {
                // This path sends the request even when serviceId is null, because the id travels
                // only inside the request object.
                reservationRepository.rejectedReservation(request)
            }
        return mutableRejectReservationResponseLiveData
    }

    /**
     * Builds a CancelReservationsRequest with the same user and property fields as a reject but no
     * reason, and sends it through cancelReservationBooking.
     */
    fun observeOnCancelBookingResponse(isAddChargeRequired: Boolean): MutableLiveData<CancelReservationsResponse>? {
        val request = CancelReservationsRequest()
        request.serviceId = this.serviceId

        request.propertyId = dataManager.propertyId
        request.usersId = dataManager.userId
        request.userTypeId = dataManager.userType
        request.firstname = dataManager.firstName
        request.lastname = dataManager.lastName
        request.timezone = dataManager.propertyTimezone
        request.addChargeRequired = isAddChargeRequired

        mutableCancelReservationsResponseLiveData = reservationRepository.cancelReservationBooking(request)
        return mutableCancelReservationsResponseLiveData
    }

    /**
     * status and the id go straight to the repository with no request object or session fields,
     * and a null serviceId returns null.
     */
    fun observeOnConfirmBookingByApproverResponse(status: Int): MutableLiveData<ConfirmReservationResponse>? {
        mutableConfirmByApproverReservationResponseLiveData =
            serviceId?.let { reservationRepository.confirmByApproverReservation(it, status) }

        return mutableConfirmByApproverReservationResponseLiveData
    }

    /**
     * Unlike the staff requests, this one sends the unit number and property name but no property
     * id or user type.
     */
    fun observeOnRemoveBooking(): MutableLiveData<CancelBookingResponse>? {
        val request = CancelBookingRequest()
        request.id = this.serviceId
        request.unitNumber = dataManager.unitNumber
        request.usersId = dataManager.userId
        request.timezone = dataManager.propertyTimezone
        request.lastname = dataManager.lastName
        request.firstname = dataManager.firstName
        request.propertyName = dataManager.propertyName

        mutableCancelBookingResponseLiveData = reservationRepository.removeBookingResident(request)
        return mutableCancelBookingResponseLiveData
    }

    /**
     * Only the repository's ongoing request is stopped; the stored LiveData fields stay as they
     * are.
     */
    fun cancelRequest() {
        reservationRepository.cancelOngoingRequest()
    }
}
