/*
 * Drives date and time picker dialogs for a guest schedule screen and keeps the chosen values both
 * as Date fields and as yyyy-MM-dd strings. Each show method builds a dialog preset from stored
 * state or from a TextView's text, then applies the app locale, localized button texts, the accent
 * colour and min/max limits before showing it through the activity's fragment manager. The
 * listeners validate the choice, write a formatted label into the activity's TextViews by id and
 * update the server fields. Date limits come from minDate, minDateForEndDate and
 * setCalendarMaxDate, while time order is checked against the text already shown in tvStartTime
 * and tvEndTime.
 */
package com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule.uiControllers

import android.content.Context
import android.content.res.Configuration
import android.text.format.DateFormat
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.utils.DateUtils
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.TimeUtil
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import timber.log.Timber

/**
 * The activity must contain the TextViews tvStartDate, tvEndDate, tvSpecificDate, tvStartTime and
 * tvEndTime that the listeners look up by id.
 */
class TimeDatePickerController(var activity: BaseActivity, var context: Context, val dbHelper: DBHelper) {

    /**
     * Parsed start date, which starts at today; it is the start picker's initial selection and the
     * end picker's lower bound.
     */
    var startDate: Date? = DateUtils.getTodayDate()
    /**
     * Stays null until an end date passes validation, so the end picker opens on its default day
     * and each start pick keeps copying itself into the end fields.
     */
    var endDate: Date? = null
    var startDateString = "2018-05-20"
    var endDateString = "2018-05-25"
    var specificDate: String = ""

    /**
     * startDateServer and endDateServer hold the picked dates as yyyy-MM-dd; init overwrites these
     * literals with the current date.
     */
    var startDateServer = "2018-05-20"
    var endDateServer = "2018-05-25"
    /**
     * minDate bounds the start and specific pickers; minDateForEndDate is refreshed from startDate
     * on each showDatePicker call; maxDate is read only when maxValidityType matches no case in
     * setCalendarMaxDate.
     */
    val minDate: Calendar = Calendar.getInstance()
    val minDateForEndDate: Calendar = Calendar.getInstance()
    var maxDate : Calendar? = null

    init{
        val sdf = SimpleDateFormat("yyyy-MM-dd", LocaleHelper.getAppLocale())
        val cal = Calendar.getInstance()
        val currentDate: String = sdf.format(cal.time)
        startDateString = currentDate
        startDateServer = currentDate

        specificDate = TimeUtil.getTodayByFormat("yyyy-MM-dd")
        // Set to one second before construction time, so days before today cannot be picked.
        minDate.timeInMillis = System.currentTimeMillis()-1000
        endDateString = currentDate
        endDateServer = currentDate
    }


    //To show date picker
    fun showDatePicker(isStart: Boolean,maxValidityType:Int) {
        val calendar = Calendar.getInstance()
        val listener =DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            val date = year.toString() + "-" + String.format("%02d", (monthOfYear + 1)) + "-" + String.format("%02d", dayOfMonth)
            // The check also stores the new Date in startDate or endDate; on rejection it has
            // already put the old value back, so neither the label nor the server field changes.
            if (!checkDatesToValidValues(isStart, date)){
                activity.showDialogAlert(context.resources.getString(R.string.common_date_validation_error_message), context.resources.getString(R.string.common_alert))
                return@OnDateSetListener
            }
            if (isStart) {
                activity.findViewById<TextView>(R.id.tvStartDate).text = TimeUtil.convertFormatToFormat("yyyy-MM-dd", "MMM dd,yyyy", date)
                startDateServer = date
                // With no end date chosen yet, the end label and endDateServer follow the start,
                // giving a one-day range by default; endDate itself stays null.
                if (endDate==null){
                    activity.findViewById<TextView>(R.id.tvEndDate).text = TimeUtil.convertFormatToFormat("yyyy-MM-dd", "MMM dd,yyyy", date)
                    endDateServer = date
                }
            } else{
                activity.findViewById<TextView>(R.id.tvEndDate).text = TimeUtil.convertFormatToFormat("yyyy-MM-dd", "MMM dd,yyyy", date)
                endDateServer = date
            }

        }
        var dpd: DatePickerDialog
        // Presets the dialog on the stored date for this side; with none stored, the dialog opens
        // on its own default day.
        val date = if (isStart) startDate else endDate
        if (date != null) {
            calendar.time = date
            dpd = DatePickerDialog.newInstance(listener,
                    calendar[Calendar.YEAR],  // Initial year selection
                    calendar[Calendar.MONTH],  // Initial month selection
                    calendar[Calendar.DAY_OF_MONTH] // Inital day selection
            )

        } else {
            dpd = DatePickerDialog.newInstance(listener)
        }
        dpd.locale = LocaleHelper.getAppLocale()
        dpd.setCancelText(context.resources.getString(R.string.common_cancel))
        dpd.setOkText(context.resources.getString(R.string.common_ok))
        // Copied on every call so the end picker cannot go earlier than the current start.
        if (startDate != null) minDateForEndDate.time = startDate!!
        if (isStart) dpd.minDate = minDate
        else dpd.minDate = minDateForEndDate
        // The upper bound depends only on maxValidityType, not on which side is being picked.
        setCalendarMaxDate(dpd,maxValidityType)
        dpd.accentColor = ContextCompat.getColor(context, R.color.dividerColor)
        dpd.show(activity.supportFragmentManager, "DatePickerDialog")
    }

    //To show date picker
    fun showSpecificDatePicker(maxValidityType: Int) {

        val calendar = Calendar.getInstance()
        val listener =DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            val date = year.toString() + "-" + String.format("%02d", (monthOfYear + 1)) + "-" + String.format("%02d", dayOfMonth)
            val sdf = SimpleDateFormat("yyyy-MM-dd", LocaleHelper.getAppLocale())
            // Only the label needs the parsed Date; specificDate is stored from the raw string
            // regardless.
            sdf.parse(date)?.let {
                activity.findViewById<TextView>(R.id.tvSpecificDate).text = SimpleDateFormat("MMM d, yyyy", LocaleHelper.getAppLocale()).format(it)
            }
            specificDate = date
        }
        val format = SimpleDateFormat("yyyy-MM-dd", LocaleHelper.getAppLocale())
        // A blank or malformed specificDate throws here and is ignored, leaving the dialog on
        // today.
        try {
            val startDate = format.parse(specificDate)
            if (startDate != null) {
                calendar.time = startDate
            }
        } catch (e: Exception) {
        }
        val dpd: DatePickerDialog = DatePickerDialog.newInstance(listener,
                calendar[Calendar.YEAR],  // Initial year selection
                calendar[Calendar.MONTH],  // Initial month selection
                calendar[Calendar.DAY_OF_MONTH] // Inital day selection
        )
        dpd.locale = LocaleHelper.getAppLocale()
        dpd.setCancelText(context.resources.getString(R.string.common_cancel))
        dpd.setOkText(context.resources.getString(R.string.common_ok))
        // Same lower bound as the start picker; the specific date is not checked against the start
        // or end dates.
        dpd.minDate = minDate
        setCalendarMaxDate(dpd,maxValidityType)
        dpd.accentColor = ContextCompat.getColor(context, R.color.dividerColor)

        dpd.show(activity.supportFragmentManager, "DatePickerDialog")
    }

    //To validate the dates selection; an end date before the start date is rejected and the previous value restored
    private fun checkDatesToValidValues(isStart: Boolean, newDate: String): Boolean {
        val previousDate: Date?
        if (isStart) {
            previousDate = startDate
            startDate = DateUtils.getDateByFormat("yyyy-MM-dd", newDate)
        } else {
            previousDate = endDate
            endDate = DateUtils.getDateByFormat("yyyy-MM-dd", newDate)
        }
        // A pick fails only when both dates are set and start is strictly after end; equal dates,
        // or either one null, pass. Example: start on day 10 and end on day 12 passes, but moving
        // start to day 13 is undone and false is returned.
        if (startDate != null && endDate != null && !startDate!!.before(endDate) && startDate != endDate) {
            if (isStart) startDate = previousDate
            else endDate = previousDate
            return false
        }
        return true
    }

    fun showTimePicker(isStart: Boolean) {
        val calendar = Calendar.getInstance()
        val config = Configuration()
        config.setLocale(LocaleHelper.getAppLocale())
        context.createConfigurationContext(config)
        val dateFormat = SimpleDateFormat(TimeUtil.getTimePostfix(context), LocaleHelper.getAppLocale())
        val listener = TimePickerDialog.OnTimeSetListener { view, hour, minute, second ->
            val start = SimpleDateFormat("HH:mm", LocaleHelper.getAppLocale()).parse("$hour:$minute")

            if (start != null) {
                if (isStart) {
                    // With no end time shown yet, any start time is accepted.
                    if (activity.findViewById<TextView>(R.id.tvEndTime).text.isNullOrEmpty()) {
                        activity.findViewById<TextView>(R.id.tvStartTime).text = dateFormat.format(start)
                    } else {
                        // The shown end text is parsed back with the same pattern used to write it
                        // and compared by milliseconds with the new start; a start equal to the
                        // end passes.
                        val end = dateFormat.parse(activity.findViewById<TextView>(R.id.tvEndTime).text.toString())
                        if (end != null) {
                            if (start.time > end.time) {
                                activity.showDialogAlert(context.resources.getString(R.string.common_time_validation_error_message), context.resources.getString(R.string.common_alert))
                                return@OnTimeSetListener
                            }
                            activity.findViewById<TextView>(R.id.tvStartTime).text = dateFormat.format(start)
                        }
                    }
                } else {
                    // End picks are not checked here; the minimum time set on the dialog below
                    // keeps them from preceding the start.
                    activity.findViewById<TextView>(R.id.tvEndTime).text = dateFormat.format(start)
                }
            }
        }
        try {

            // Presets the dialog from the text of the side being edited; empty or unparseable text
            // throws, is ignored, and the dialog opens at the current time.
            val start = dateFormat.parse(if (isStart) activity.findViewById<TextView>(R.id.tvStartTime).text.toString() else activity.findViewById<TextView>(R.id.tvEndTime).text.toString()
            )

            if (start != null) {
                calendar.time = start
            }
        } catch (e: Exception) {
        }
        val timePickerDialog = TimePickerDialog.newInstance(listener,
                calendar[Calendar.HOUR_OF_DAY],
                calendar[Calendar.MINUTE],
                DateFormat.is24HourFormat(context)
        )
        timePickerDialog.setLocale(LocaleHelper.getAppLocale())
        timePickerDialog.setCancelText(context.resources.getString(R.string.common_cancel))
        timePickerDialog.setOkText(context.resources.getString(R.string.common_ok))
        timePickerDialog.accentColor = ContextCompat.getColor(context, R.color.dividerColor)
        // For the end picker, the shown start time becomes the earliest selectable time; if it
        // cannot be parsed, no minimum is set.
        if (!isStart) {
            Timber.d("Inside Setting min time")
            val min_calendar = Calendar.getInstance()
            val date = try { dateFormat.parse(activity.findViewById<TextView>(R.id.tvStartTime).text.toString()
            ) } catch (e: Exception) { null }
            if (date != null) {
                min_calendar.time = date
                timePickerDialog.setMinTime(min_calendar[Calendar.HOUR_OF_DAY], min_calendar[Calendar.MINUTE], min_calendar[Calendar.SECOND]
                )
            }
        }
        timePickerDialog.show(activity.supportFragmentManager, "Timepickerdialog")

    }

    /**
     * Maps maxValidityType to the latest selectable day counted from now: 1 gives today, 2 seven
     * days ahead, 3 one month, 5 six months and 6 one year. Any other value, 4 included, falls
     * back to maxDate, and the dialog has no upper limit when maxDate is null. Calendar.add clamps
     * the day, so one month from the 31st lands on the last day of a shorter next month.
     */
    private fun setCalendarMaxDate(dpd: DatePickerDialog,maxValidityType:Int){
        val cal = Calendar.getInstance()
        when(maxValidityType){
            1 ->{
                dpd.maxDate = cal
            }
            2->{
                cal.add(Calendar.DAY_OF_YEAR,7)
                dpd.maxDate = cal
            }
            3->{
                cal.add(Calendar.MONTH, 1)
                dpd.maxDate = cal
            }
            5->{
                cal.add(Calendar.MONTH, 6)
                dpd.maxDate = cal
            }
            6-> {
                cal.add(Calendar.YEAR, 1)
                dpd.maxDate = cal
            }else->{
            maxDate?.let {
                dpd.maxDate = it
            }
        }
        }
    }
}
