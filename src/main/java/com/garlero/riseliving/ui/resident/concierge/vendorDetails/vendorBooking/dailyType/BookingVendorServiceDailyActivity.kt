/*
 * Lets a resident pick a range of whole days on a calendar for a concierge vendor service and book
 * it as one reservation. onCreate loads the service from the local database by the "service_id"
 * extra, builds the toolbar and calendar, then fetches the service's reservations from today to
 * five years ahead. Pending reservations become blocked days, and the working-day and holiday
 * decorators are added only after that response arrives. Each selection change recounts the
 * selected days and calculatePrice sets totalPrice and whether booking is allowed. Book Now opens
 * a confirmation dialog whose OK calls addReservations, and dateFrom, dateTo and totalPrice carry
 * the selection from the calendar listeners into that request.
 */
package com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.dailyType

import android.app.AlertDialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import com.prolificinteractive.materialcalendarview.format.ArrayWeekDayFormatter
import com.prolificinteractive.materialcalendarview.format.MonthArrayTitleFormatter
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.invisible
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.concierge.BusinessSpecificDate
import com.garlero.riseliving.models.resident.concierge.CreateReservationForConciergeServiceRequest
import com.garlero.riseliving.models.resident.concierge.VendorService
import com.garlero.riseliving.models.resident.concierge.VendorServiceReservation
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.bookingDetails.VendorServiceBookingDetailsStep3
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.bookingDetails.VendorServiceDetails
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.helperClasses.decorators.SpecificHolidaysDecorator
import com.garlero.riseliving.ui.staff.reservations.newBooking.decorators.BookedDayBlockDecorator
import com.garlero.riseliving.ui.staff.reservations.newBooking.decorators.PassedDayDecorator
import com.garlero.riseliving.ui.staff.reservations.newBooking.decorators.RangeDayDecorator
import com.garlero.riseliving.ui.staff.reservations.newBooking.decorators.SelectorDecorator
import com.garlero.riseliving.ui.util.MathUtil
import com.garlero.riseliving.utils.AnimUtil
import com.garlero.riseliving.utils.DateUtils
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.ViewUtil

import io.realm.RealmObject

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.TimeZone

import kotlinx.android.synthetic.main.activity_new_booking_service_vendor.*

import org.jetbrains.anko.alert
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

import retrofit2.Call

/**
 * Open, and addReservations and showConfirmBookingDialog are open, so a subclass can replace the
 * confirm and submit steps while keeping the calendar logic.
 */
open class BookingVendorServiceDailyActivity : BaseActivity() {
    /**
     * Both hold "yyyy-MM-dd" strings for the first and last day of the latest range; they stay
     * empty until the range listener runs.
     */
    private var dateFrom = ""
    private var dateTo = ""
    /**
     * Every day covered by a pending reservation, filled in getBookingList and checked against
     * each new range selection.
     */
    private var bookedDays: ArrayList<CalendarDay> = arrayListOf()
    private var actionDone: MenuItem? = null
    private var bookingListResponse: ArrayList<VendorServiceReservation>? = null
    /**
     * True only when more than one day is selected; the Book Now click handler checks it before
     * opening the dialog.
     */
    private var isAvailableBooking = false
    var vendorService: VendorService?= null
    private var countSelectedDays = 0
    /**
     * Copied from the service in onCreate and left at 0.0 when the service has no hourly cost.
     */
    var costPerHour: Double = 0.0
    var totalPrice: Double = 0.0
    var additionalFlatPrice: Double = 0.0
    private var isScreenNameSet: Boolean = false // Flag to track if the screen name was already set

    /**
     * Pairs each non-holiday business specific date with the calendar days it covers; filled by
     * setSpecificWorkingDays.
     */
    private var specificWorkingDaysWithBusinessSpecDay: ArrayList<Pair<BusinessSpecificDate, ArrayList<CalendarDay>>> = arrayListOf()
    /**
     * A day in this list is not treated as a holiday by the range listener even when its weekday
     * is in holidays.
     */
    private val specificWorkingDays: ArrayList<CalendarDay> = arrayListOf()
    /**
     * Holds Calendar.DAY_OF_WEEK values (1 = Sunday through 7 = Saturday), compared with the
     * weekday of each selected day.
     */
    var holidays: ArrayList<Int> = arrayListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_new_booking_service_vendor)
        // Later code reads vendorService only through safe calls, so a missing record leaves
        // prices at 0.0 and ids null.
        vendorService = dbHelper.getObjectById(intent.getStringExtra("service_id"), VendorService())
        if (vendorService?.costPerHour != null) {
            costPerHour = vendorService?.costPerHour ?: 0.0
        }

        initUi()

        // Without a connection no reservations are fetched, so bookedDays stays empty and the
        // booked-day and passed-day decorators are never added.
        if (checkConnection()) {
            getBookingList()
        } else {
            toast(getString(R.string.common_enable_internet))
        }

        // The note field is hidden because the request built in addReservations sets no note.
        etNoteToStaff.gone()

    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, but isScreenNameSet limits the event to one send; while the
        // service name is null it is retried on each resume.
        setFirebaseScreenName()
    }

    // Sets the Firebase Analytics screen name once, based on the vendor service name
    private fun setFirebaseScreenName() {
        if (!isScreenNameSet) {  // Proceed only if the screen name hasn't been set yet
            if (vendorService?.name != null ) {
                sendFirebaseAnalyticsScreenView(getTruncatedAnalyticsName(vendorService?.name, analyticsNames.conciergeServicePrefix, analyticsNames.newBooking))
                isScreenNameSet = true
            }
        }
    }

    open fun addReservations() {
        val createReservationForConciergeServiceRequest = CreateReservationForConciergeServiceRequest()

        createReservationForConciergeServiceRequest.propertId = dataManager.getPropertyId()
        createReservationForConciergeServiceRequest.usersId = dataManager.getUserId()
        createReservationForConciergeServiceRequest.unitsId = dataManager.getUnitsId()
        createReservationForConciergeServiceRequest.createdBy = dataManager.getUserId()
        // dateFrom becomes midnight of the first day, with the service's time zone passed as the
        // source zone and UTC as the target; when the service has no zone, null is passed instead.
        createReservationForConciergeServiceRequest.timeFrom = TimeUtil.convertFormatToFormatWithTimezone("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "${dateFrom}T00:00:00.000Z", if (vendorService?.timezone?.name != null) TimeZone.getTimeZone(vendorService?.timezone?.name) else null, TimeZone.getTimeZone("UTC"))
        // The end is 23:59 of the last day, so the request spans whole days from the first
        // selected day through the last.
        createReservationForConciergeServiceRequest.timeTo = TimeUtil.convertFormatToFormatWithTimezone("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "${dateTo}T23:59:00.000Z", if (vendorService?.timezone?.name != null) TimeZone.getTimeZone(vendorService?.timezone?.name) else null, TimeZone.getTimeZone("UTC"))
        // Uses totalPrice as last set by calculatePrice for the current selection.
        createReservationForConciergeServiceRequest.cost = totalPrice

        showProgress()

        val call = App.serverResidentAPI.createReservationForConciergeService("Bearer ${dataManager.authToken}",
                vendorService?.conciergeVendorId, vendorService?.id, createReservationForConciergeServiceRequest)
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<VendorServiceReservation> {
            override fun onResponse(response: VendorServiceReservation?) {
                // The reservation is stored locally before the alert, so the next screen can read
                // it by the id passed to it.
                dbHelper.saveObjectToDB(response as RealmObject?)

                // showDialogAlert compares this exact message text to decide whether to navigate,
                // so the same string resource must be passed here.
                showDialogAlert(getString(R.string.reservations_has_been_created), getString(R.string.common_alert),
                        response?.id, response?.cost)

                hideProgress()
            }

            override fun onFailure(call: Call<VendorServiceReservation>, errorModel: ErrorModel?, isRetryOption: Boolean) {
                displayErrorFromErrorModel(errorModel)

                hideProgress()
            }
        })
    }

    /**
     * Does nothing once the activity is finishing, so no dialog is attached to a closing window.
     */
    fun showDialogAlert(alertText: String, title: String, id: String?, cost: Double?) {
        if (!isFinishing) {
            alert(alertText, title) {
                positiveButton(R.string.common_ok) {
                    it.dismiss()

                    if (alertText == getString(R.string.reservations_has_been_created)) {
                        // A positive cost opens VendorServiceBookingDetailsStep3; a null, NaN,
                        // zero or negative cost opens VendorServiceDetails instead, e.g. cost 0.0
                        // goes to the details screen.
                        if (cost != null && !cost.isNaN() && cost > 0) {
                            startActivity<VendorServiceBookingDetailsStep3>(
                                "service_id" to vendorService?.id,
                                "vendor_service_reservation_id" to id,
                                "is_reservations_for_all_services" to intent.getBooleanExtra("is_reservations_for_all_services", false)
                            )
                        } else {
                            startActivity<VendorServiceDetails>(
                                "vendor_service_id" to vendorService?.id,
                                "vendor_service_reservation_id" to id
                            )
                        }

                        // Closing this activity keeps Back from returning to the calendar of a
                        // booking that already exists.
                        finish()
                    }
                }
            }.show().apply {
                // The dialog cannot be dismissed by tapping outside or pressing back, so OK is the
                // only way out and the only path to navigation.
                setCanceledOnTouchOutside(false)
                setCancelable(false)
            }
        }
    }

    override fun initUi() {
        //init toolbar
        setSupportActionBar(toolbar)

        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }

        if (supportActionBar != null) {
            supportActionBar!!.setDisplayShowHomeEnabled(true)
        }

        // Daily bookings choose whole days, so the time grid and maximum-time label stay hidden;
        // llBookingView is shown later by calculatePrice.
        gvTime.gone()
        llBookingView.gone()
        tvMaxTime.gone()
        initCalendar()

        progressBar?.invisible()

        btnBookNow.setOnClickListener {
            if (isAvailableBooking) {
                showConfirmBookingDialog()
            }
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    private fun getBookingList() {
        showProgress()

        // The query window runs from today to five years from today, so only reservations in that
        // span can block days.
        val query = "/api/concierges/${vendorService?.conciergeVendorId}/${intent.getStringExtra("service_id")}/reservations?" +
                "time_from=${TimeUtil.getTodayByFormat("yyyy-MM-dd")}&time_to=${DateUtils.getDateToFormat("yyyy-MM-dd",
                    DateUtils.addYear(DateUtils.getTodayDate(), 5))}"

        val call = App.serverResidentAPI.getConciergeReservations("Bearer ${dataManager.authToken}", query)
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<ArrayList<VendorServiceReservation>> {
            override fun onResponse(response: ArrayList<VendorServiceReservation>?) {
                hideProgress()

                bookingListResponse = response

                val dates = arrayListOf<CalendarDay>()

                response?.forEach {
                    // Only pending reservations block days; reservations with any other status are
                    // ignored.
                    if (it.status == "pending") {
                        // Stored times are parsed as UTC.
                        val sourceSDF = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", LocaleHelper.getAppLocale())
                        sourceSDF.timeZone = TimeZone.getTimeZone("UTC")

                        it.timeFrom?.let { timeFrom ->
                            val formattedSDF = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", LocaleHelper.getAppLocale())
                            // formattedSDF re-renders each instant in the service's time zone with
                            // a literal Z, and reparsing that as UTC shifts it to service-local
                            // wall time; e.g. 23:00Z in a UTC+2 zone becomes 01:00 of the next
                            // day, so the block lands on the service-local date.
                            vendorService?.timezone?.name?.let { tzName -> formattedSDF.timeZone = TimeZone.getTimeZone(tzName) }

                            run {
                                sourceSDF.parse(timeFrom)?.let { parsedFrom -> sourceSDF.parse(formattedSDF.format(parsedFrom)) }?.let { specificSDFFrom ->
                                    it.timeTo?.let { timeTo ->
                                        sourceSDF.parse(timeTo)?.let { parsedTo ->
                                            val specificSDFTo = sourceSDF.parse(formattedSDF.format(parsedTo))

                                            // Each day from getDaysBetweenDates is blocked, and
                                            // the end day is added separately below.
                                            TimeUtil.getDaysBetweenDates(specificSDFFrom, specificSDFTo)?.forEach { day -> dates.add(CalendarDay.from(day)); bookedDays.add(CalendarDay.from(day)) }
                                            dates.add(CalendarDay.from(specificSDFTo))
                                            bookedDays.add(CalendarDay.from(specificSDFTo))
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // Added after the fetch, on top of the selector and range decorators from
                // initCalendar.
                val reservedPeriodsDecorator = BookedDayBlockDecorator(dates, applicationContext, false)
                mcvCalendar.addDecorator(reservedPeriodsDecorator)

                val passedDatesDecorator = PassedDayDecorator(applicationContext)
                mcvCalendar.addDecorator(passedDatesDecorator)

                // Working days are collected first, then the holiday decorator is added.
                setSpecificWorkingDays()
                setSpecificHolyDays()
            }

            override fun onFailure(call: Call<ArrayList<VendorServiceReservation>>, errorModel: ErrorModel?, isRetryOption: Boolean) {
                hideProgress()
                displayErrorFromErrorModel(errorModel)
            }
        })
    }

    private fun initCalendar() {
        val months = resources.getTextArray(R.array.custom_months)
        mcvCalendar.setTitleFormatter(MonthArrayTitleFormatter(months))

        val weekDaysMonthAbb = resources.getTextArray(R.array.custom_weekdays)
        mcvCalendar.setWeekDayFormatter(ArrayWeekDayFormatter(weekDaysMonthAbb))

        val selectorCustomDecorator = SelectorDecorator(applicationContext)
        mcvCalendar.addDecorator(selectorCustomDecorator)

        val rangeDayDecorator = RangeDayDecorator(this)
        mcvCalendar.addDecorator(rangeDayDecorator)

        // Range mode makes the range listener receive every date between the two tapped ends.
        mcvCalendar.selectionMode = MaterialCalendarView.SELECTION_MODE_RANGE

        mcvCalendar.state().edit().setFirstDayOfWeek(Calendar.SUNDAY).commit()

        // Fires for single taps as well, so picking one day recounts to 1 and calculatePrice
        // disables booking.
        mcvCalendar.setOnDateChangedListener { _, _, _ ->
            mcvCalendar.invalidateDecorators()
            countSelectedDays = mcvCalendar.selectedDates.size

            calculatePrice()
        }

        mcvCalendar.setOnRangeSelectedListener { _, dates ->
            val year = dates[0].year
            // One is added because the month here is zero-based, e.g. month 2 is written as "03".
            val month = String.format("%02d", dates[0].month + 1)
            val day = String.format("%02d",dates[0].day)

            dateFrom = "$year-$month-$day"

            val dateToYear = dates[dates.size-1].year
            val dateToMonth = String.format("%02d", dates[dates.size-1].month + 1)
            val dateToDay = String.format("%02d", dates[dates.size-1].day)

            dateTo = "$dateToYear-$dateToMonth-$dateToDay"

            var isContainsBooked = false

            dates.forEach {
                isContainsBooked = bookedDays.contains(it)
            }

            var isContainHolidays = false

            dates.forEach {
                // A day counts as a holiday when its weekday is in holidays, unless
                // specificWorkingDays lists it as a working day.
                if (holidays.contains(it.calendar.get(Calendar.DAY_OF_WEEK)) && !specificWorkingDays.contains(it)) {
                    isContainHolidays = true
                }
            }

            var isMorePreviousDays = false

            // Set to true when any selected date equals any booked day.
            dates.forEach { selectedDate ->
                bookedDays.forEach { bookedDate ->
                    if (selectedDate == bookedDate) {
                        isMorePreviousDays = true
                    }
                }
            }

            // A range touching a holiday or booked day is cleared entirely; otherwise its ends are
            // marked and the price is recalculated.
            if (!isContainHolidays && !isMorePreviousDays) {
                if (!isContainsBooked) {
                    rangeDayDecorator.addFirstAndLast(dates[0], dates[dates.size-1])
                    mcvCalendar.invalidateDecorators()
                    countSelectedDays = mcvCalendar.selectedDates.size
                    calculatePrice()
                }
            } else {
                mcvCalendar.clearSelection()
            }
        }
    }

    private fun setSpecificHolyDays() {
        // The decorator receives the whole vendor service and this activity.
        val holidayDecorator = SpecificHolidaysDecorator(vendorService, this)
        mcvCalendar.addDecorator(holidayDecorator)
    }

    private fun setSpecificWorkingDays() {
        // Only entries whose isHoliday is exactly false are used, so a null flag is skipped.
        vendorService?.businessSpecificDates?.forEach { businessSpecificDate ->
            if (businessSpecificDate.isHoliday == false) {
                val datList = arrayListOf<CalendarDay>()

                // With an endDate, every day from getDaysBetweenDates is listed; without one, only
                // the start day.
                val startDate = DateUtils.getDateByFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", businessSpecificDate.date)

                if (businessSpecificDate.endDate != null) {
                    val endDate = DateUtils.getDateByFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", businessSpecificDate.endDate)

                    TimeUtil.getDaysBetweenDates(startDate, endDate)?.forEach { date ->
                        datList.add(CalendarDay.from(date))
                    }
                } else {
                    datList.add(CalendarDay.from(startDate))
                }

                specificWorkingDaysWithBusinessSpecDay.add(Pair(businessSpecificDate, datList))
            }
        }
    }

    private fun calculatePrice() {
        // Booking needs at least two selected days, since a daily booking spans at least one
        // night.
        isAvailableBooking = countSelectedDays > 1

        if (countSelectedDays > 1) {
            //Time
            var time = ""

            // e.g. 3 selected days give "3 Days and 2 Nights".
            time = "$countSelectedDays Days and ${countSelectedDays-1} Nights"
            tvBookingTimeRange.text = time

            // totalPrice is costPerDay times the day count, e.g. 3 days at 50.0 gives 150.0; when
            // costPerDay is null, totalPrice keeps its previous value, starting at 0.0.
            if (vendorService?.costPerDay != null) {
                // Cost per day multiplied by the count of the selected days
                vendorService?.costPerDay?.let { totalPrice = it * countSelectedDays }
            }

            //Price
            tvBookingAmount.text = "$" + MathUtil.roundAndShowDouble(totalPrice,2)
            AnimUtil.showUpView(llBookingView, applicationContext)

            // The done menu icon is white while booking is possible and grey otherwise.
            ViewUtil.setColorIconMenuItem(R.color.white, actionDone, applicationContext)
        } else {
            ViewUtil.setColorIconMenuItem(R.color.grey, actionDone, applicationContext)
            AnimUtil.hideDownView(llBookingView, applicationContext)
        }

        makeBookNowEnableDisable(isAvailableBooking)
    }

    /**
     * Besides enabling or disabling the button, this sets its alpha to 1 or dims it to 0.6.
     */
    private fun makeBookNowEnableDisable(isEnable: Boolean) {
        btnBookNow.isEnabled = isEnable
        btnBookNow.isClickable = isEnable

        if (isEnable) {
            btnBookNow.alpha = 1f
        } else {
            btnBookNow.alpha = 0.6f
        }
    }

    open fun showConfirmBookingDialog() {
        val builder = AlertDialog.Builder(this@BookingVendorServiceDailyActivity)
        val dialogView: View = layoutInflater.inflate(R.layout.dialog_confirmation_reservations, nullParent)
        builder.setView(dialogView)
        val alertDialog = builder.create()

        // Dates are reformatted from "yyyy-MM-dd" to "MMM d, yyyy", and the price uses the same
        // two-decimal rounding as the on-screen amount.
        dialogView.findViewById<TextView>(R.id.tvDescription).text = resources.getString(R.string.are_you_sure_want_to_book) + " " +
            vendorService?.name + " " +  resources.getString(R.string.common_from) +  " " +
                TimeUtil.convertFormatToFormat("yyyy-MM-dd", "MMM d, yyyy", dateFrom) +  " " +
            resources.getString(R.string.common_to).lowercase(LocaleHelper.getAppLocale()) +  " " +
            TimeUtil.convertFormatToFormat("yyyy-MM-dd", "MMM d, yyyy", dateTo) + " " +
            resources.getString(R.string.for_label) + " $" + MathUtil.roundAndShowDouble(totalPrice,2) + "?"
        dialogView.findViewById<Button>(R.id.btnCancel).setOnClickListener {
            alertDialog.dismiss()
        }

        // The dialog closes before submitting, and addReservations reads the current dateFrom,
        // dateTo and totalPrice.
        dialogView.findViewById<Button>(R.id.btnOk).setOnClickListener {
            alertDialog.dismiss()
            addReservations()
        }

        if (alertDialog.window != null) {
            // A transparent window background lets the inflated layout's own shape show instead of
            // the default dialog frame.
            alertDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        }
        alertDialog.show()
    }
}
