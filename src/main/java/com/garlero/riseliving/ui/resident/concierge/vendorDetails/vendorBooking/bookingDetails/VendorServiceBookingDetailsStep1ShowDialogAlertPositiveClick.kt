/*
 * Handles OK on the step's alert by routing to the next booking screen. A positive, non-NaN cost
 * opens VendorServiceBookingDetailsStep3, while a null, NaN, zero or negative cost opens
 * VendorServiceDetails. Both routes pass the step's vendor service id and the captured reservation
 * id, and use request code 1003. The VENDOR_SERVICE extra is forwarded only when the step's own
 * intent carries it. The step's time slot is reset afterwards.
 */
package com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.bookingDetails

import android.content.DialogInterface

import org.jetbrains.anko.intentFor

class VendorServiceBookingDetailsStep1ShowDialogAlertPositiveClick (
    private val outer: VendorServiceBookingDetailsStep1ShowDialogAlertBuilderLambda
): (DialogInterface) -> Unit {
    override fun invoke(it: DialogInterface) {
        it.dismiss()
        // For example, a cost of 25.0 goes to Step3, and 0.0 or null falls through to the else
        // branch.
        if (outer.cost != null && !outer.cost.isNaN() && outer.cost > 0) {
            try {
                // Only the Step3 route forwards is_reservations_for_all_services, which defaults
                // to false when the extra is absent.
                if (outer.step.intent.hasExtra("VENDOR_SERVICE")) {
                    outer.step.startActivityForResult(
                        outer.step.intentFor<VendorServiceBookingDetailsStep3>(
                            "service_id" to outer.step.vendorService?.id,
                            "vendor_service_reservation_id" to outer.id,
                            "is_reservations_for_all_services" to
                                    outer.step.intent.getBooleanExtra("is_reservations_for_all_services", false),
                            "VENDOR_SERVICE" to outer.step.intent.getStringExtra("VENDOR_SERVICE")
                        ),
                        1003
                    )
                } else {
                    outer.step.startActivityForResult(
                        outer.step.intentFor<VendorServiceBookingDetailsStep3>(
                            "service_id" to outer.step.vendorService?.id,
                            "vendor_service_reservation_id" to outer.id,
                            "is_reservations_for_all_services" to
                                    outer.step.intent.getBooleanExtra("is_reservations_for_all_services", false)
                        ),
                        1003
                    )
                }
                // This call is inside the try, so a failed launch skips the reset here. In the
                // else branch the reset sits after the try and runs even when the launch throws.
                outer.step.resetTimeSlot()
            } catch (ex: Exception) {
            }
        }
        else {
            try {
                if (outer.step.intent.hasExtra("VENDOR_SERVICE")) {
                    outer.step.startActivityForResult(
                        outer.step.intentFor<VendorServiceDetails>(
                            "vendor_service_id" to outer.step.vendorService?.id,
                            "vendor_service_reservation_id" to outer.id,
                            "VENDOR_SERVICE" to outer.step.intent.getStringExtra("VENDOR_SERVICE")
                        ),
                        1003
                    )
                } else {
                    outer.step.startActivityForResult(
                        outer.step.intentFor<VendorServiceDetails>(
                            "vendor_service_id" to outer.step.vendorService?.id,
                            "vendor_service_reservation_id" to outer.id
                        ),
                        1003
                    )
                }
            } catch (ex: Exception) {
            }
            outer.step.resetTimeSlot()
        }
    }

}
