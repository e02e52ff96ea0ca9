/*
 * Data Binding adapters that fill the TextViews of a reservation detail screen. Each function is
 * tied to a layout attribute by @BindingAdapter and runs when the bound value changes.
 * bindBookingsDate carries most of the logic. It first shows the creation date, then, when start
 * and end times are both present, replaces it with a range whose format depends on the booking
 * type, the full-day flag and a day count. The other functions put a string-resource label before
 * a value, or show or hide a view depending on whether a string is empty, and none of them share
 * state.
 */
package com.garlero.riseliving.ui.resident.reservations.details.view

import android.widget.TextView
import androidx.databinding.BindingAdapter
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.UsersId
import com.garlero.riseliving.models.staff.details.ReservationsDetailsResponse
import com.garlero.riseliving.ui.util.MathUtil.Companion.roundAndShowDouble
import com.garlero.riseliving.utils.TimeUtil.Companion.addMinutesToTime12h
import com.garlero.riseliving.utils.TimeUtil.Companion.convertFormatToFormatWithTimezone
import com.garlero.riseliving.utils.TimeUtil.Companion.getDateFromLists
import com.garlero.riseliving.utils.TimeUtil.Companion.getDateFromString
import com.garlero.riseliving.utils.TimeUtil.Companion.getDaysBetweenDates
import com.garlero.riseliving.utils.TimeUtil.Companion.getTimeFromServerTime
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.visible

@BindingAdapter("textVisibility")
fun bindTextViewViewVisibility(view: TextView, textValue: String?) {
    // Only visibility changes here and the text is left untouched, unlike textValue below, which
    // sets both.
    if (textValue.isNullOrEmpty()) {
        view.gone()
    } else {
        view.visible()
    }
}

@BindingAdapter("bookingsDate")
fun bindBookingsDate(tvDate: TextView, serviceData: ReservationsDetailsResponse.ServiceData?) {
    // The creation date is written first as a fallback that stays on screen if either time is
    // missing or formatting throws. A null serviceData or created sets the text to null.
    val date: String? = serviceData?.created?.let { getDateFromLists(it) }
    tvDate.text = date
    var numberOfDays = 0
    if (serviceData?.timefrom != null && serviceData.timeto != null) {
        // numberOfDays is the size of the list from getDaysBetweenDates, or 0 when a time is
        // missing or the call returns null. Only the final else branch reads it, where a value
        // above 1, for example 3, picks the two-date layout.
        val numberOfDay = getDaysBetweenDates(
            getDateFromString(serviceData.timefrom!!),
            getDateFromString(serviceData.timeto!!)
        )
        numberOfDays = numberOfDay?.size ?: 0
    }
    // Any exception from parsing or formatting is swallowed by the empty catch, so whatever text
    // was already set, normally the creation date, remains.
    try {
        // Branch order matters: this full-day check must come before the plain daywise check,
        // because every full-day daywise booking would also match the second condition.
        if (serviceData?.propertyReservationId?.bookingType == "daywise" && serviceData.propertyReservationId?.isFulldayBooking == true) {
            if (serviceData.timefrom != null && serviceData.timeto != null) {
                val srcFromDate =
                    convertFormatToFormatWithTimezone(
                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                        "EEEE, MMM d",
                        serviceData.timefrom!!
                    )

                val srcToDate =
                    convertFormatToFormatWithTimezone(
                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                        "EEEE, MMM d",
                        serviceData.timeto!!
                    )

                val srcFromTime = getTimeFromServerTime(
                    serviceData.timefrom!!,
                    tvDate.context
                )
                // Only the end time is passed through addMinutesToTime12h with 1 before
                // formatting; the start time is formatted as received, and every branch does the
                // same.
                val srcToTime = getTimeFromServerTime(
                    addMinutesToTime12h(
                        1,
                        serviceData.timeto!!
                    ), tvDate.context
                )
                val finalDate = "$srcFromDate - $srcToDate"
                val finalTimeFrom = "$srcFromTime - $srcToTime"
                // The result reads "<from date> - <to date>,  <from time> - <to time> ", with two
                // spaces after the comma and a trailing space.
                tvDate.text = "$finalDate,  $finalTimeFrom "
            }
        } else if (serviceData?.propertyReservationId?.bookingType == "daywise") {
            if (serviceData.timefrom != null && serviceData.timeto != null) {
                val srcFromDate =
                    convertFormatToFormatWithTimezone(
                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                        "MMM d, yyyy",
                        serviceData.timefrom!!
                    )
                // Here the end date also comes from the shifted end time, whereas the other
                // branches format the end date from timeto directly.
                val srcToDate =
                    convertFormatToFormatWithTimezone(
                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                        "MMM d, yyyy",
                        addMinutesToTime12h(1, serviceData.timeto!!)
                    )

                val srcFromTime = getTimeFromServerTime(
                    serviceData.timefrom!!,
                    tvDate.context
                )
                val srcToTime = getTimeFromServerTime(
                    addMinutesToTime12h(
                        1,
                        serviceData.timeto!!
                    ), tvDate.context
                )

                // This form includes the year from "MMM d, yyyy" and puts each time in brackets
                // after its own date.
                val finalDate = "$srcFromDate ($srcFromTime) -> $srcToDate  ($srcToTime)"
                tvDate.text = finalDate
            }
        } else {
            // Bookings that are not daywise land here: more than one counted day shows both dates,
            // otherwise only the start date with a time range.
            if (numberOfDays > 1) {
                if (serviceData?.timefrom != null && serviceData.timeto != null) {
                    val srcFromDate =
                        convertFormatToFormatWithTimezone(
                            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                            "EEEE, MMM d",
                            serviceData.timefrom!!

                        )

                    val srcToDate =
                        convertFormatToFormatWithTimezone(
                            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                            "EEEE, MMM d",
                            serviceData.timeto!!

                        )

                    val srcFromTime = getTimeFromServerTime(
                        serviceData.timefrom!!,
                        tvDate.context
                    )
                    val srcToTime = getTimeFromServerTime(
                        addMinutesToTime12h(
                            1,
                            serviceData.timeto!!
                        ), tvDate.context
                    )
                    val finalDate = "$srcFromDate - $srcToDate"
                    val finalTimeFrom = "$srcFromTime - $srcToTime"
                    tvDate.text = "$finalDate, $finalTimeFrom "
                }
            } else {
                if (serviceData?.timefrom != null && serviceData.timeto != null) {
                    val srcFromDate =
                        convertFormatToFormatWithTimezone(
                            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                            "EEEE, MMM d",
                            serviceData.timefrom!!

                        )

                    val srcFromTime = getTimeFromServerTime(
                        serviceData.timefrom!!,
                        tvDate.context
                    )
                    val srcToTime = getTimeFromServerTime(
                        addMinutesToTime12h(
                            1,
                            serviceData.timeto!!
                        ), tvDate.context
                    )
                    // The single-day form is "<from date>, <from time> - <to time> "; the end date
                    // is not shown.
                    tvDate.text = "$srcFromDate, $srcFromTime - $srcToTime "
                }
            }
        }
    } catch (e: Exception) {
        // Keep the creation date text if the booking times cannot be formatted
    }
}

@BindingAdapter("userDetail")
fun bindBookedBy(tvBookedBy: TextView, userDetail: UsersId?) {
    // The label comes from Utils.getStringLabelWithColon; a null userDetail is interpolated as the
    // text "null".
    tvBookedBy.text =
        "${Utils.getStringLabelWithColon(tvBookedBy.context, R.string.booked_by)} ${userDetail?.userDisplayName}"
}

@BindingAdapter("amountDue")
fun bindAmountDue(tvAmountDue: TextView, amountDue: Double?) {
    // In "$${...}" the first dollar sign is a literal currency symbol and the second opens the
    // template holding the amount rounded by roundAndShowDouble to 2 places. A null amount appears
    // as "null" after the sign.
    tvAmountDue.text =
        "${
            Utils.getStringLabelWithColon(
                tvAmountDue.context,
                R.string.amount_due
            )
        } $${amountDue?.let { roundAndShowDouble(it, 2) }}"

}

@BindingAdapter("bookingId")
fun bindBookingId(tvBookingId: TextView, bookingId: String?) {
    // This uses the plain resource string rather than the colon helper, and a null bookingId is
    // interpolated as "null".
    tvBookingId.text = "${tvBookingId.resources.getString(R.string.reservations_id)} $bookingId"
}

@BindingAdapter("confirmDate")
fun bindConfirmDate(tvConfirmDate: TextView, confirmDate: String?) {
    // A null confirmDate touches nothing, so the view keeps its layout text and visibility. A
    // non-null date is reformatted to weekday, month and day and made visible.
    confirmDate?.let {
        tvConfirmDate.text = convertFormatToFormatWithTimezone(
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
            "EEEE, MMM d",
            it
        ).toString()
        tvConfirmDate.visible()
    }
}

@BindingAdapter("textValue")
fun bindTextView(textView: TextView, textValue: String?) {
    // An empty or null value hides the view but leaves its previous text in place.
    if (textValue.isNullOrEmpty()) {
        textView.gone()
    } else {
        textView.text = textValue
        textView.visible()
    }
}
