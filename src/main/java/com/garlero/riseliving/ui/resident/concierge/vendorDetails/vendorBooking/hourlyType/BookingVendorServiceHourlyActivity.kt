/*
 * Lets a resident book an hourly vendor service. They pick a day on a month calendar, then a start
 * and end slot in a time grid; this shows a price and opens a confirmation dialog that posts the
 * reservation. onCreate loads the service from the local database, wires a TimePickerController
 * whose pick callback runs calculatePrice, builds the UI, and fetches the service's reservations
 * for the next five years to mark booked days. Once that fetch answers, specific working days and
 * holidays are attached. Date selection refills the time grid, and calculatePrice gates Book Now
 * on the minimum and maximum allowed time. A successful reservation opens a follow-up screen whose
 * OK result closes this one too.
 */
package com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.hourlyType

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.GridView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar

import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.CalendarMode
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener
import com.prolificinteractive.materialcalendarview.format.ArrayWeekDayFormatter
import com.prolificinteractive.materialcalendarview.format.MonthArrayTitleFormatter
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.invisible
import com.garlero.riseliving.visible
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
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.helperClasses.TimePickerController
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.helperClasses.decorators.BookedDayDecorator
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.helperClasses.decorators.SpecificHolidaysDecorator
import com.garlero.riseliving.ui.staff.reservations.newBooking.decorators.PassedDayDecorator
import com.garlero.riseliving.ui.staff.reservations.newBooking.decorators.SelectorDecorator
import com.garlero.riseliving.ui.util.MathUtil
import com.garlero.riseliving.utils.AnimUtil
import com.garlero.riseliving.utils.DateUtils
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.utils.ViewUtil

import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

import org.jetbrains.anko.alert
import org.jetbrains.anko.startActivityForResult

import retrofit2.Call

import timber.log.Timber

class BookingVendorServiceHourlyActivity : BaseActivity() {
    var additionalFlatPrice = 0.0
    /**
     * Service charge for the picked span plus any flat price. calculatePrice writes it, and the
     * confirmation message and the reservation request read it, so both use the last computed
     * value.
     */
    var totalPrice = 0.0
    /**
     * Hourly rate taken from the service, or 0.0 when the service has none, in which case the
     * total is only the flat price.
     */
    var costPerHour = 0.0
    private var actionDone: MenuItem? = null
    /**
     * Display form of the selected day, formatted as EEEE, MMM d, yyyy on date selection and used
     * in the confirmation message; it stays empty until a day is picked.
     */
    private var dateView = ""
    /**
     * Checked by the Book Now click; calculatePrice sets it false when no full span is picked or
     * the span breaks the minimum or maximum rule.
     */
    private var isAvailableBooking = true
    /**
     * Allowed duration limits in hours, derived on each date selection from the service's minute
     * values (90 minutes gives 1.5). They stay 0.0 while the service has no value.
     */
    private var minHours = 0.0
    private var maxHours = 0.0
    /**
     * Created in onCreate before initUi, because the calendar listener and calculatePrice both use
     * it.
     */
    private lateinit var timePickerController: TimePickerController
    /**
     * Reservations from getBookingList, null until that call answers; they are passed to the
     * picker on every date selection so it can mark booked slots.
     */
    private var bookingListResponse: ArrayList<VendorServiceReservation>? = null
    /**
     * Each non-holiday specific date of the service, paired with every calendar day it covers. It
     * is filled only after the reservation fetch succeeds, so it stays empty without that response
     * and date selection then always uses the regular time list.
     */
    private var specificWorkingDaysWithBusinessSpecDay = ArrayList<Pair<BusinessSpecificDate, ArrayList<CalendarDay>>>()
    /**
     * Limits the analytics screen view to one send per activity instance.
     */
    var isScreenNameSet = false
    /**
     * Loaded from the local database by the service_id extra; prices, limits and labels below read
     * it through safe calls.
     */
    var vendorService: VendorService? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_booking_service_vendor)

        // The same service_id extra is read again when getBookingList builds its query path.
        vendorService = dbHelper.getObjectById(intent.getStringExtra("service_id"), VendorService())

        // The picker reports a time pick through this listener, which recomputes price and booking
        // state.
        val listener: TimePickerController.TimePickerControllerListener = object : TimePickerController.TimePickerControllerListener {
            override fun onTimeTimePicked() {
                calculatePrice()
            }
        }

        timePickerController = TimePickerController(
            this,
            findViewById<GridView>(R.id.gvTime),
            vendorService,
            listener
        )

        // Falls back to 0.0 so calculatePrice never works with a null rate.
        costPerHour = if (vendorService?.costPerHour != null) {
            vendorService?.costPerHour!!
        } else {
            0.0
        }
        // initUi runs after the controller and rate are set, since it registers the calendar
        // listener that uses the controller.
        initUi()

        // Without a connection the reservation list is never fetched, so no booked, passed-day or
        // holiday decorators are added and no specific working days are collected.
        if (checkConnection()) {
            getBookingList()
        } else {
            Toast.makeText(this, getString(R.string.common_enable_internet), Toast.LENGTH_SHORT).show()
        }

        // The note field of this layout is hidden on this screen.
        val etNoteToStaff = findViewById<EditText>(R.id.etNoteToStaff)
        etNoteToStaff.gone()
    }

    override fun onResume() {
        super.onResume()
        // Called on each resume; the flag inside limits it to one successful send.
        setFirebaseScreenName()
    }

    private fun setFirebaseScreenName() {
        if (!isScreenNameSet) {
            // Nothing is sent while the service has no name, and the flag then stays false so a
            // later resume tries again.
            if (vendorService?.name != null) {
                sendFirebaseAnalyticsScreenView(
                    getTruncatedAnalyticsName(
                        vendorService?.name,
                        analyticsNames.conciergeServicePrefix,
                        analyticsNames.newBooking
                    )
                )
                isScreenNameSet = true
            }
        }
    }

    /**
     * Posts a reservation for the picked span of the current service. The request carries
     * property, user and unit ids from dataManager, the user again as creator, the controller's
     * server-format start and end times, and totalPrice as cost. In this file it is called only
     * from the confirmation dialog's OK button.
     */
    fun addReservations() {
        val request = CreateReservationForConciergeServiceRequest()
            request.propertId = dataManager.propertyId
            request.usersId = dataManager.userId
            request.unitsId = dataManager.unitsId
            request.createdBy = dataManager.userId
            request.timeFrom = timePickerController.timeFromServer
            request.timeTo = timePickerController.timeToServer
            request.cost = totalPrice

        // Progress is shown here and hidden in both callbacks.
        showProgress()
        val call = App.serverResidentAPI.createReservationForConciergeService(
            "Bearer " + dataManager.authToken,
            vendorService?.conciergeVendorId,
            vendorService?.id,
            request
        )
        ApiHelper.enqueueWithRetry(call, object :
            OnCallbackListener<VendorServiceReservation> {
            override fun onResponse(response: VendorServiceReservation?) {
                // The response is stored before it is checked. When it has no id, no dialog
                // appears and the user stays here with progress hidden.
                dbHelper.saveObjectToDB(response)
                if (response?.id != null) {
                    // The exact reservations_has_been_created text is passed because
                    // showDialogAlert compares against it to decide whether to navigate.
                    showDialogAlert(getString(R.string.reservations_has_been_created), getString(R.string.common_alert), response.id!!, response.cost)
                }
                hideProgress()
            }

            override fun onFailure(
                call: Call<VendorServiceReservation>?,
                errorModel: ErrorModel?,
                isRetryOption: Boolean
            ) {
                displayErrorFromErrorModel(
                    errorModel
                )
                hideProgress()
            }
        })
    }

    /**
     * Shows an alert whose OK button routes onward only when alertText equals the
     * reservation-created string. A cost that is a positive number (not null and not NaN) leads to
     * VendorServiceBookingDetailsStep3; anything else, such as 0.0, leads to VendorServiceDetails.
     * Both use request code 1003, which onActivityResult turns into closing this screen.
     */
    fun showDialogAlert(alertText: String, title: String, id: String, cost: Double?) {
        val alertDialog = this.alert(alertText, title) {
            positiveButton(R.string.common_ok) { dialog ->
                dialog.dismiss()
                if (alertText == getString(R.string.reservations_has_been_created)) {
                    if (cost != null && !cost.isNaN() && cost > 0) {
                        startActivityForResult<VendorServiceBookingDetailsStep3>(
                            1003,
                            "service_id" to vendorService?.id,
                            "vendor_service_reservation_id" to id,
                            "is_reservations_for_all_services" to intent.getBooleanExtra("is_reservations_for_all_services", false)
                        )
                    } else {
                        startActivityForResult<VendorServiceDetails>(
                            1003,
                            "vendor_service_id" to vendorService?.id,
                            "vendor_service_reservation_id" to id
                        )
                    }
                }
            }
        }
        // No dialog is shown once the activity is finishing, so no follow-up screen opens in that
        // case.
        if (!isFinishing) {
            alertDialog.show()
                .apply {
                    // Outside taps and back cannot dismiss it, leaving OK as the only way out.
                    this.setCanceledOnTouchOutside(false)
                    setCancelable(false)
                }
        }
    }

    /**
     * Sets up the toolbar and hides the time grid, booking summary and limit message until a day
     * and span are picked. It then fills the minimum and maximum labels from the service's minute
     * values, shown as hours or minutes depending on displayTimeInHours.
     */
    override fun initUi() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        findViewById<GridView>(R.id.gvTime).gone()
        findViewById<LinearLayout>(R.id.llBookingView).gone()
        findViewById<TextView>(R.id.tvMaxTime).gone()
        initCalendar()
        findViewById<ProgressBar>(R.id.progressBar)?.invisible()
        findViewById<TextView>(R.id.tvMaxTimeAllowedLabel).text = Utils.getStringLabelWithColon(this, R.string.maximum_time_allowed)
        findViewById<TextView>(R.id.tvMinimumAllowedLabel).text = Utils.getStringLabelWithColon(this, R.string.minimum_time_allowed)

        if (vendorService?.maxTimeAllowed != null) {
            if (vendorService?.displayTimeInHours == true) {
                findViewById<TextView>(R.id.tvMaxTimeAllowed).text = getTimeInHours(vendorService?.maxTimeAllowed!!)
            } else {
                findViewById<TextView>(R.id.tvMaxTimeAllowed).text = getTimeInMinutes(vendorService?.maxTimeAllowed!!)
            }
        }
        if (vendorService?.minTimeAllowed != null) {
            if (vendorService?.displayTimeInHours == true) {
                findViewById<TextView>(R.id.tvMinimumAllowed).text = getTimeInHours(vendorService?.minTimeAllowed!!)
            } else {
                findViewById<TextView>(R.id.tvMinimumAllowed).text = getTimeInMinutes(vendorService?.minTimeAllowed!!)
            }
        }
        // The flag repeats the state that calculatePrice also applies to the button itself.
        findViewById<Button>(R.id.btnBookNow).setOnClickListener {
            if (isAvailableBooking) {
                showConfirmBookingDialog()
            }
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        // The toolbar up arrow behaves like back.
        onBackPressed()
        return true
    }

    /**
     * Whole hours by integer division, so 90 minutes shows as 1 hour and 45 as 0; the count also
     * picks the plural form.
     */
    private fun getTimeInHours(timeInMinutes: Int): String {
        val hours = (timeInMinutes / 60)
        return resources.getQuantityString(R.plurals.hours_count, hours, hours)
    }

    /**
     * The minute count serves both as the plural selector and as the shown number.
     */
    private fun getTimeInMinutes(timeInMinutes: Int): String {
        return resources.getQuantityString(R.plurals.minutes_count, timeInMinutes, timeInMinutes)
    }

    /**
     * Fetches the service's reservations from today to five years ahead and marks every day
     * covered by a pending reservation as booked. The booked-day, passed-day and holiday
     * decorators, and the specific working days, are all set up only inside the success callback.
     */
    private fun getBookingList() {
        showProgress()
        // Both range ends go out as yyyy-MM-dd, today and the same day five years on, inside one
        // query path string.
        val query = "/api/concierges/${vendorService?.conciergeVendorId}" +
            "/${intent.getStringExtra("service_id")}" +
            "/reservations?time_from=${TimeUtil.getTodayByFormat("yyyy-MM-dd")}" +
            "&time_to=${DateUtils.getDateToFormat("yyyy-MM-dd", DateUtils.addYear(DateUtils.getTodayDate(), 5))}"
        val call: Call<ArrayList<VendorServiceReservation>> = App.serverResidentAPI.getConciergeReservations(
            "Bearer " + dataManager.authToken,
            query
        )
        ApiHelper.enqueueWithRetry(call, object :
            OnCallbackListener<ArrayList<VendorServiceReservation>> {
            override fun onResponse(
                response: ArrayList<VendorServiceReservation>?
            ) {
                hideProgress()
                // Stored even when null; date selection passes it to the picker as is.
                bookingListResponse = response
                val calendar = ArrayList<CalendarDay>()
                if (response != null) {
                    for (item in response) {
                        // Only pending reservations mark days; every other status is ignored here.
                        if (item.status == "pending") {
                            // Shift the UTC reservation times into the vendor's timezone
                            val df = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", LocaleHelper.getAppLocale())
                            // Server times end in a literal Z and are read as UTC.
                            df.timeZone = TimeZone.getTimeZone("UTC")

                            var startDateString = ""
                            var endDateString: String? = null

                            var date = if (item.timeFrom != null) {
                                df.parse(item.timeFrom!!)
                            } else {
                                null
                            }
                            val targetFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", LocaleHelper.getAppLocale())
                            // Without a vendor timezone name, this formatter keeps the device's
                            // default zone.
                            vendorService?.timezone?.name?.let { tzName -> targetFormat.timeZone = TimeZone.getTimeZone(tzName) }

                            if (date != null) {
                                // Formatting in the vendor zone and parsing the result back as UTC
                                // yields a Date whose UTC fields show the vendor's wall-clock
                                // time. For example, 02:00Z in a zone five hours behind becomes
                                // 21:00 on the previous day, so the reservation lands on the
                                // vendor's day.
                                startDateString = targetFormat.format(date)
                                date = df.parse(startDateString)

                                endDateString = if (item.timeTo != null) {
                                    // The end time gets the same shift, kept as a string and
                                    // parsed below.
                                    targetFormat.format(df.parse(item.timeTo!!)!!)
                                } else {
                                    null
                                }
                            }
                            if (date != null) {
                                var date2: Date? = null
                                if (item.timeTo != null) {
                                    // endDateString is set whenever a start and timeTo both exist,
                                    // so this parse sees the shifted end.
                                    date2 = df.parse(endDateString)
                                }
                                if (date != null && date2 != null) {
                                    // Every day the helper returns between start and end is
                                    // marked, and the end day is added on its own. A reservation
                                    // without an end time marks nothing.
                                    val allDay = TimeUtil.getDaysBetweenDates(date, date2)
                                    if (allDay != null) {
                                        for (dateItem in allDay) {
                                            calendar.add(CalendarDay.from(dateItem))
                                        }
                                    }
                                    calendar.add(CalendarDay.from(date2))
                                }
                            }
                        }
                    }
                }
                val bookedDayDecorator = BookedDayDecorator(calendar, this@BookingVendorServiceHourlyActivity)
                findViewById<MaterialCalendarView>(R.id.mcvCalendar).addDecorator(bookedDayDecorator)
                findViewById<MaterialCalendarView>(R.id.mcvCalendar).addDecorator(PassedDayDecorator(this@BookingVendorServiceHourlyActivity))
                // Working days are collected only here, so a day tapped before this response is
                // matched against an empty list.
                setSpecificWorkingDays()
                setSpecificHolyDays()
            }

            override fun onFailure(
                call: Call<ArrayList<VendorServiceReservation>>?,
                errorModel: ErrorModel?,
                isRetryOption: Boolean
            ) {
                displayErrorFromErrorModel(errorModel)
                hideProgress()
            }
        })
    }

    /**
     * Sets month and weekday titles from resource arrays, adds the selection decorator, and makes
     * Sunday the first day (Calendar.SUNDAY is 1). It also registers the listener that drives the
     * rest of the booking flow.
     */
    private fun initCalendar() {
        findViewById<MaterialCalendarView>(R.id.mcvCalendar).setTitleFormatter(
            MonthArrayTitleFormatter(
                resources.getTextArray(R.array.custom_months)
            )
        )
        findViewById<MaterialCalendarView>(R.id.mcvCalendar).setWeekDayFormatter(
            ArrayWeekDayFormatter(
                resources.getTextArray(R.array.custom_weekdays)
            )
        )

        val selectorDecorator = SelectorDecorator(this)
        findViewById<MaterialCalendarView>(R.id.mcvCalendar).addDecorator(selectorDecorator)

        findViewById<MaterialCalendarView>(R.id.mcvCalendar).state().edit().setFirstDayOfWeek(1).commit()

        findViewById<MaterialCalendarView>(R.id.mcvCalendar).setOnDateChangedListener(object : OnDateSelectedListener {
            // Handles a tapped day: it collapses the calendar to one week row, records the day for
            // display and for the server, derives the hour limits and clears any picked span. It
            // then fills the grid from a matching specific working day or the regular schedule,
            // marks booked slots, and shows the grid and limit labels.
            override fun onDateSelected(
                widget: MaterialCalendarView,
                date: CalendarDay,
                selected: Boolean
            ) {

                // Switching to week mode shrinks the calendar to the row of the tapped day; the
                // first day is set again in the same edit.
                findViewById<MaterialCalendarView>(R.id.mcvCalendar).state().edit().setFirstDayOfWeek(1).
                    setCalendarDisplayMode(CalendarMode.WEEKS).commit()
                // The calendar's title bar is private, so it is hidden through reflection
                val topBar = MaterialCalendarView::class.java.getDeclaredField("topbar").apply { isAccessible = true }.get(findViewById<MaterialCalendarView>(R.id.mcvCalendar)) as LinearLayout
                // Hides the title bar read by reflection above; getDeclaredField throws
                // NoSuchFieldException if the calendar class has no field by that name, and
                // nothing here shows the bar again.
                topBar.gone()
                // CalendarDay months count from 0, hence the +1; the unpadded string is turned
                // into weekday, short month, day and year.
                dateView = TimeUtil.convertFormatToFormat("yyyy-MM-dd", "EEEE, MMM d, yyyy", date.year.toString() + "-" + (date.month + 1) + "-" + date.day)
                // Server form is zero-padded, so month index 2 and day 4 become -03-04.
                timePickerController.setDateServer("${date.year}-${String.format("%02d", date.month + 1)}-${String.format("%02d", date.day)}")
                if (vendorService?.maxTimeAllowed != null) {
                    // Minutes become fractional hours (90 gives 1.5); calculatePrice multiplies
                    // these back by slots per hour.
                    maxHours = (vendorService?.maxTimeAllowed!!.toDouble() / 60)
                }
                if (vendorService?.minTimeAllowed != null) {
                    minHours = (vendorService?.minTimeAllowed!!.toDouble() / 60)
                }
                // 255 means nothing is picked; calculatePrice checks for it to hide the summary
                // and block booking.
                timePickerController.startTimePosition = 255
                timePickerController.endTimePosition = 255
                timePickerController.timePickerAdapter?.notifyDataSetChanged()

                // A day inside any specific working date uses that date's hours. The loop does not
                // stop at the first match, so every matching entry calls the fill in list order.
                var isDateOnSpecificWorkingDays = false
                for (specWorkingDay in specificWorkingDaysWithBusinessSpecDay) {
                    for (allDaysItem in specWorkingDay.second) {
                        // Only the calendar date is compared; times of day are ignored.
                        if (DateUtils.isEqualsTwoDatesWithoutTimes(allDaysItem.date, date.date)) {
                            timePickerController.fillTimeListForSpecificDate(specWorkingDay.first)
                            isDateOnSpecificWorkingDays = true
                        }
                    }
                }
                if (!isDateOnSpecificWorkingDays) {
                    timePickerController.fillTimeList(date, vendorService)
                }

                // Booked slots are applied after the grid is filled, using the list fetched at
                // start, which is null if the fetch has not answered.
                timePickerController.fillTimeBookedList(bookingListResponse, vendorService)
                findViewById<GridView>(R.id.gvTime).visible()
                findViewById<GridView>(R.id.gvTime).requestFocus()
                findViewById<LinearLayout>(R.id.llMaximumTime).visible()
                findViewById<LinearLayout>(R.id.llMinimumTime).visible()
            }
        })
    }

    /**
     * Collects each non-holiday specific date with all calendar days it covers. isHoliday must be
     * exactly false, so null entries are skipped. A date with an endDate covers the days TimeUtil
     * returns between the two dates; one without covers only its own day. The list is only
     * appended to, never cleared.
     */
    private fun setSpecificWorkingDays() {
        if (vendorService?.businessSpecificDates != null) {
            for (specificDate in vendorService?.businessSpecificDates!!) {
                if (specificDate.isHoliday == false) {
                    val listSpecificWorkingDays = ArrayList<CalendarDay>()
                    Timber.d("is not Holiday")
                    val specificDateWorkingDays = DateUtils.getDateByFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", specificDate.date)
                    if (specificDate.endDate != null) {
                        val specificDateWorkingDaysEndDate = DateUtils.getDateByFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", specificDate.endDate)
                        val allDay = TimeUtil.getDaysBetweenDates(specificDateWorkingDays, specificDateWorkingDaysEndDate)
                        if (allDay != null) {
                            for (dateItem in allDay) {
                                listSpecificWorkingDays.add(CalendarDay.from(dateItem))
                            }
                        }
                        specificWorkingDaysWithBusinessSpecDay.add(Pair(specificDate, listSpecificWorkingDays))
                    } else {
                        listSpecificWorkingDays.add(CalendarDay.from(specificDateWorkingDays))
                        specificWorkingDaysWithBusinessSpecDay.add(Pair(specificDate, listSpecificWorkingDays))
                    }

                }
            }
        }
    }

    private fun setSpecificHolyDays() {
        // Passes the whole service to the decorator; this activity builds no holiday list of its
        // own.
        findViewById<MaterialCalendarView>(R.id.mcvCalendar).addDecorator(SpecificHolidaysDecorator(vendorService, this))
    }

    /**
     * Recomputes totalPrice from the picked span and sets the booking state. The span is end
     * position minus start position in slots, each slot costs costPerHour divided by slots per
     * hour, and the flat price is added. Example: 40 per hour with a 30-minute increment gives 2
     * slots per hour and 20 per slot; positions 4 to 10 give 6 slots, so 120, or 130 with a flat
     * price of 10.
     */
    fun calculatePrice() {
        if (timePickerController.startTimePosition == 255 ||
            timePickerController.endTimePosition == 255
        ) {
            // Without both ends picked, booking is blocked and the summary slides away.
            isAvailableBooking = false
            ViewUtil.setColorIconMenuItem(R.color.grey, actionDone, this)
            AnimUtil.hideDownView(findViewById<LinearLayout>(R.id.llBookingView), applicationContext)
            findViewById<TextView>(R.id.tvMaxTime).gone()
            makeBookNowEnableDisable(isAvailableBooking)
            return
        }

        val timePosition = timePickerController.endTimePosition -
            timePickerController.startTimePosition

        // Number of time slots per hour
        var timeSlotIncrement = 4.0
        if (vendorService?.timeSlotIncrement != null) {
            // A 15-minute increment gives 60/15 = 4 slots per hour, the same as the default used
            // when the service has no increment.
            timeSlotIncrement = (60.0 / vendorService?.timeSlotIncrement!!)
        }

        // Price of one slot, whatever length the increment gives it.
        val costPerHour15Min = (costPerHour/timeSlotIncrement)
        totalPrice = costPerHour15Min * timePosition.toDouble()

        if (vendorService?.additionalFlatPrice != null) {
            totalPrice += vendorService?.additionalFlatPrice!!
        }

        // The amount text changes only for a positive span, so a zero span leaves the previous
        // amount on screen.
        if (timePosition > 0) {
            findViewById<TextView>(R.id.tvBookingAmount).setText("$" + MathUtil.roundAndShowDouble(totalPrice, 2))
        }
        if (vendorService?.timeSlotIncrement != null) {
            // Span minutes are slot count times increment, so 6 slots of 30 minutes give 180
            // minutes for the range label.
            findViewById<TextView>(R.id.tvBookingTimeRange).setText(TimeUtil.getHoursAndMinutesFromMinutes(timePosition * vendorService?.timeSlotIncrement!!).toString())
        }

        // Limits are compared in slots. A maxTimeAllowed of 120 minutes gives maxHours 2, times 2
        // slots per hour is 4, so 6 slots exceed it. The maximum is checked first, and tvMaxTime
        // also carries the minimum message.
        if (maxHours * timeSlotIncrement < timePosition) {
            if (vendorService?.maxTimeAllowed != null) {
                findViewById<TextView>(R.id.tvMaxTime).text =
                    "max time is ${TimeUtil.getHoursAndMinutesFromMinutes(vendorService?.maxTimeAllowed!!)}"
            }
            AnimUtil.showUpView(findViewById<TextView>(R.id.tvMaxTime), applicationContext)
            isAvailableBooking = false
            ViewUtil.setColorIconMenuItem(R.color.grey, actionDone, this)
        } else if (minHours * timeSlotIncrement > timePosition) {
            if (vendorService?.minTimeAllowed != null) {
                findViewById<TextView>(R.id.tvMaxTime).text =
                    "min time is ${TimeUtil.getHoursAndMinutesFromMinutes(vendorService?.minTimeAllowed!!)}"
            }
            AnimUtil.showUpView(findViewById<TextView>(R.id.tvMaxTime), applicationContext)
            isAvailableBooking = false
            ViewUtil.setColorIconMenuItem(R.color.grey, actionDone, this)
        } else {
            // Within limits the message hides and booking is allowed.
            findViewById<TextView>(R.id.tvMaxTime).gone()
            isAvailableBooking = true
            ViewUtil.setColorIconMenuItem(R.color.white, actionDone, this)
        }

        // The summary is shown even when a limit is broken, so the price stays visible while Book
        // Now is disabled.
        AnimUtil.showUpView(findViewById<LinearLayout>(R.id.llBookingView), applicationContext)
        makeBookNowEnableDisable(isAvailableBooking)
    }

    /**
     * A disabled button is marked by 0.6 alpha as well as by isEnabled and isClickable.
     */
    private fun makeBookNowEnableDisable(isEnable: Boolean) {
        findViewById<Button>(R.id.btnBookNow).isEnabled = isEnable
        findViewById<Button>(R.id.btnBookNow).isClickable = isEnable
        findViewById<Button>(R.id.btnBookNow).alpha = if (isEnable) {
            1.0F
        } else {
            0.6F
        }
    }

    /**
     * Builds a custom confirmation dialog whose message repeats the service name, the display
     * date, the controller's start and end display times and the rounded totalPrice. OK dismisses
     * it and calls addReservations; Cancel only dismisses.
     */
    fun showConfirmBookingDialog() {
        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        val inflater: LayoutInflater = getLayoutInflater()
        val dialogView: View = inflater.inflate(R.layout.dialog_confirmation_reservations, nullParent)
        builder.setView(dialogView)
        val alertDialog: AlertDialog = builder.create()

        // In the last part, the first $ of $$ is printed literally as a dollar sign before the
        // amount.
        val message = "Are you sure you want to book ${vendorService?.name} " +
            "on $dateView from ${timePickerController.startTimeView} " +
            "to ${timePickerController.endTimeView} for $${MathUtil.roundAndShowDouble(totalPrice, 2)}?"

        val tvDescription = dialogView.findViewById<TextView>(R.id.tvDescription)
        tvDescription.text = message

        dialogView.findViewById<Button>(R.id.btnCancel).setOnClickListener {
            alertDialog.dismiss()
        }
        dialogView.findViewById<Button>(R.id.btnOk).setOnClickListener {
            alertDialog.dismiss()
            addReservations()
        }
        // A transparent window background lets the inflated layout supply the dialog's look.
        alertDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        alertDialog.show()
    }

    /**
     * Only request code 1003, used for both follow-up screens, with RESULT_OK closes this screen
     * and passes RESULT_OK on to its caller. Any other result leaves it open.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Timber.d(" onActivityResult: $requestCode  $resultCode $data")
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                1003 -> {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
        }
    }
}
