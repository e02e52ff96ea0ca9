/*
 * Drives the date and time pickers of an event form and keeps each chosen start, end and
 * repeat-end value in two forms: text shown in the screen's views and UTC timestamps for sending.
 * For start and end, a date dialog opens first; if the all-day switch is on, its callback stores
 * the date, but otherwise it opens a time dialog whose callback stores the combined date and time.
 * After each stored start or end value, checkTimeLowerMaximum compares the two timestamps for the
 * current mode and sets isTimeValid, and then the listener is told. The shown text is also parsed
 * back to seed the dialogs when they reopen.
 */
package com.garlero.riseliving.ui.resident.events.addEvent

import android.content.Context
import android.text.format.DateFormat
import android.widget.Switch
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.garlero.riseliving.R
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.TimeUtilsPropertyTimeZone
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class TimeDatePickerController(baseActivity: BaseActivity, context: Context) {
    var context: Context = context
    var activity: BaseActivity = baseActivity
    /**
     * All-day timestamps, filled from TimeUtilsPropertyTimeZone start-of-day and end-of-day
     * values; only read by checkTimeLowerMaximum while the all-day switch is on.
     */
    var startDateServerAllDay = ""
    var endtDateServerAllDay = ""
    /**
     * Timed timestamps in "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'" form, converted to UTC from the property
     * time zone; they stay empty until a time has been chosen on that side.
     */
    var startDateServer = ""
    var endtDateServer = ""
    /**
     * Shown text: the all-day fields hold "EEE MMM d, yyyy", and the timed fields add two spaces
     * and "hh:mm a". The pickers parse them back to choose the date and time the dialogs open on.
     */
    var startDateViewAllDay = ""
    var endtDateViewAllDay = ""
    var startDateView = ""
    var endtDateView = ""
    /**
     * UTC timestamp of the repeat end date, set only by showRepeatDatePicker and never checked
     * against start or end.
     */
    var repeatEndDateServer = ""
    /**
     * Starts true and changes only when checkTimeLowerMaximum manages to parse both timestamps for
     * the current mode, so while one side is still empty it keeps its previous value.
     */
    var isTimeValid = true
    var onDateSelectListener : OnDateSelectedListener? = null

    /**
     * Called after a start or end value has been stored and isTimeValid has been recomputed; not
     * called for the repeat end date or when the date dialog only opens the time dialog.
     */
    interface OnDateSelectedListener{
        fun onDateSelected()
    }

    fun setOnDateSelectedListener(listener : OnDateSelectedListener)
    {
        this.onDateSelectListener = listener
    }
    /**
     * Opens the start date dialog. For timed events, that dialog's callback configures and shows
     * the time dialog built below, which reuses this call's selectedDate and currentDateCalendar.
     */
    fun setStartDateTimePicker() {
        // Sets the app locale as the JVM default and on the context's resources, so the dialog
        // text and the date formats below use the same language.
        Locale.setDefault(LocaleHelper.getAppLocale())
        val configuration = context.resources.configuration
        configuration.setLocale(LocaleHelper.getAppLocale())
        context.createConfigurationContext(configuration)
        context.resources.updateConfiguration(configuration, context.resources.displayMetrics)

        val calendarNow: Calendar = Calendar.getInstance()
        // Seeds the dialogs from the previous timed start. The pattern follows the device 24-hour
        // setting, and a ParseException here is not caught and leaves this method.
        if (startDateView.isNotEmpty()) {
            val df = if (DateFormat.is24HourFormat(context)) {
                SimpleDateFormat("EEE MMM d, yyyy HH:mm", LocaleHelper.getAppLocale())
            } else {
                SimpleDateFormat("EEE MMM d, yyyy hh:mm a", LocaleHelper.getAppLocale())
            }
            val date = df.parse(startDateView)
            if (date != null) {
                calendarNow.time = date
            }
        }
        // This runs after the timed branch, so when both shown values are set the all-day date
        // decides where the dialog opens.
        if (startDateViewAllDay.isNotEmpty()) {
            val df = SimpleDateFormat("EEE MMM d, yyyy", LocaleHelper.getAppLocale())
            val date = df.parse(startDateViewAllDay)
            if (date != null)
                calendarNow.time = date
        }
        // Shared by both callbacks: the date callback sets it to "EEE MMM d, yyyy", and the time
        // callback then appends two spaces and the 12-hour time.
        var selectedDate = ""
        val tpd = TimePickerDialog.newInstance(
            object : TimePickerDialog.OnTimeSetListener {
                override fun onTimeSet(
                    view: TimePickerDialog?,
                    hourOfDay: Int,
                    minute: Int,
                    second: Int
                ) {
                    // The picker's 24-hour values go through "HH:mm" and come out as "hh:mm a",
                    // e.g. hourOfDay 14, minute 5 gives "14:5", which becomes "02:05 PM".
                    val input = SimpleDateFormat("HH:mm", LocaleHelper.getAppLocale())
                    val output = SimpleDateFormat("hh:mm a", LocaleHelper.getAppLocale())
                    val formatter =
                        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", LocaleHelper.getAppLocale())
                    val simpleDateFormat = SimpleDateFormat(
                        "EEE MMM d, yyyy hh:mm a",
                        LocaleHelper.getAppLocale()
                    )
                    val date =
                        input.parse("$hourOfDay:$minute")
                    if (date != null) {
                        // Appending, not assigning, works because the date callback reset
                        // selectedDate just before it showed this dialog.
                        selectedDate += "  ${output.format(date)}"
                        val tvStartDateValue = activity.findViewById<TextView>(R.id.tvStartDate)
                        tvStartDateValue.text = selectedDate
                        startDateView = selectedDate
                        // The shown text is read back as wall-clock time in the property time zone
                        // kept in the "loginData" preferences, so the stored instant is that
                        // zone's local time. An unknown zone ID makes TimeZone fall back to GMT.
                        simpleDateFormat.timeZone = TimeZone.getTimeZone(
                            context.getSharedPreferences(
                                "loginData",
                                Context.MODE_PRIVATE
                            ).getString("property_timezone", "")
                        )

                        // Formatting in UTC with a literal 'Z' converts the local pick, e.g. 14:30
                        // in a UTC+2 property becomes "...T12:30:00.000Z".
                        val date1 = simpleDateFormat.parse(selectedDate)
                        formatter.timeZone = TimeZone.getTimeZone("UTC")
                        if (date1 != null) {
                            startDateServer = formatter.format(date1)
                        }
                        // Validation runs before the listener so that the listener sees the
                        // updated isTimeValid.
                        checkTimeLowerMaximum()
                        onDateSelectListener?.onDateSelected()
                    }
                }
            }, calendarNow[Calendar.HOUR_OF_DAY],
            calendarNow[Calendar.MINUTE], false
        )
        tpd.setLocale(LocaleHelper.getAppLocale())
        tpd.setCancelText(context.resources.getString(R.string.common_cancel))
        tpd.setOkText(context.resources.getString(R.string.common_ok))
        // One second before now, so the current moment sits just above the lower bound of the time
        // dialog.
        val currentDateCalendar = Calendar.getInstance()
        currentDateCalendar.timeInMillis = System.currentTimeMillis() - 1000
        // Restores the earlier time only when a timed start exists; otherwise the hour and minute
        // given to newInstance are used.
        if (startDateView.isNotEmpty())
            tpd.setInitialSelection(
                calendarNow[Calendar.HOUR_OF_DAY], calendarNow[Calendar.MINUTE],
                calendarNow[Calendar.SECOND]
            )
        // Default minimum of now; the date callback replaces it once it knows whether the chosen
        // day is today.
        tpd.setMinTime(
            currentDateCalendar[Calendar.HOUR_OF_DAY],
            currentDateCalendar[Calendar.MINUTE],
            currentDateCalendar[Calendar.SECOND]
        )
        val dpd =
            DatePickerDialog.newInstance(
                object : DatePickerDialog.OnDateSetListener {
                    override fun onDateSet(
                        view: DatePickerDialog,
                        year: Int,
                        monthOfYear: Int,
                        dayOfMonth: Int
                    ) {
                        // monthOfYear is zero-based, so index 5 with day 3 gives "3/6/<year>"
                        // before it is changed to the display pattern.
                        selectedDate = "$dayOfMonth/${monthOfYear + 1}/$year"
                        selectedDate = TimeUtil.convertFormatToFormat("dd/MM/yyyy","EEE MMM d, yyyy",selectedDate)
                        // The all-day switch is read when the date is picked, which decides
                        // whether a time dialog follows.
                        val switchAllDayEvent = activity.findViewById<Switch>(R.id.switchAllDayEvent)
                        if(switchAllDayEvent.isChecked)
                        {
                            val tvStartDateValue = activity.findViewById<TextView>(R.id.tvStartDate)
                            tvStartDateValue.text = selectedDate
                            startDateViewAllDay = selectedDate
                            // The unpadded "year-month-day" string is rewritten as yyyy-MM-dd,
                            // then turned into the day's start timestamp that
                            // checkTimeLowerMaximum parses later.
                            val serverDate = TimeUtil.convertFormatToFormatWithoutAnyTimezones("yyyy-MM-dd","yyyy-MM-dd","$year-${monthOfYear + 1}-$dayOfMonth")
                            startDateServerAllDay = TimeUtilsPropertyTimeZone.getStartTimeOfDate(serverDate)
                            checkTimeLowerMaximum()
                            onDateSelectListener?.onDateSelected()
                        }
                        else
                        {
                            // dpd.minDate rules out past days, so any day other than today is in
                            // the future and allows any time; for today the minimum goes back to
                            // now.
                            if (TimeUtil.getCurrentDateWithFormate("EEE MMM d, yyyy") != selectedDate) {
                                tpd.setMinTime(0, 0, 0)
                            } else {
                                tpd.setMinTime(
                                    currentDateCalendar[Calendar.HOUR_OF_DAY],
                                    currentDateCalendar[Calendar.MINUTE],
                                    currentDateCalendar[Calendar.SECOND]
                                )
                                // For today, an existing start is replaced by now as the initial
                                // selection so that an earlier time is not shown below the
                                // minimum.
                                if (startDateView.isNotEmpty())
                                    tpd.setInitialSelection(
                                        currentDateCalendar[Calendar.HOUR_OF_DAY], currentDateCalendar[Calendar.MINUTE],
                                        currentDateCalendar[Calendar.SECOND]
                                    )
                            }
                            // The time dialog is the step that stores timed values; cancelling it
                            // leaves the fields unchanged.
                            tpd.show(activity.supportFragmentManager, "Timepickerdialog")
                        }
                    }
                }, calendarNow[Calendar.YEAR], calendarNow[Calendar.MONTH],
                calendarNow[Calendar.DAY_OF_MONTH]
            )
        dpd.setLocale(LocaleHelper.getAppLocale())
        dpd.setCancelText(context.resources.getString(R.string.common_cancel))
        dpd.setOkText(context.resources.getString(R.string.common_ok))
        // Days before today cannot be picked.
        dpd.minDate = Calendar.getInstance()
        dpd.accentColor =
            ContextCompat.getColor(context, R.color.colorAccent)
        dpd.show(activity.supportFragmentManager, "Datepickerdialog")

    }

    /**
     * Mirrors setStartDateTimePicker but writes the end fields and tvEndDate and uses the end of
     * the chosen day for all-day events. It does not call updateConfiguration, and nothing here
     * limits the end relative to the start; that is left to checkTimeLowerMaximum.
     */
    fun setEndDateTimePicker() {
        Locale.setDefault(LocaleHelper.getAppLocale())
        val configuration = context.resources.configuration
        configuration.setLocale(LocaleHelper.getAppLocale())
        context.createConfigurationContext(configuration)
        val calendarNow: Calendar = Calendar.getInstance()
        // A timed end parsed here wins unless an all-day end is also set, which is applied after
        // it.
        if (endtDateView.isNotEmpty()) {
            val df = if (DateFormat.is24HourFormat(context)) {
                SimpleDateFormat("EEE MMM d, yyyy HH:mm", LocaleHelper.getAppLocale())
            } else {
                SimpleDateFormat("EEE MMM d, yyyy hh:mm a", LocaleHelper.getAppLocale())
            }
            val date = df.parse(endtDateView)
            if (date != null)
                calendarNow.time = date
        }
        if (endtDateViewAllDay.isNotEmpty()) {
            val df = SimpleDateFormat("EEE MMM d, yyyy", LocaleHelper.getAppLocale())
            val date = df.parse(endtDateViewAllDay)
            if (date != null)
                calendarNow.time = date
        }
        // Holds the date from the date callback, and the time callback appends "  hh:mm a" to it.
        var selectedDate = ""
        val tpd = TimePickerDialog.newInstance(
            object : TimePickerDialog.OnTimeSetListener {
                override fun onTimeSet(
                    view: TimePickerDialog?,
                    hourOfDay: Int,
                    minute: Int,
                    second: Int
                ) {
                    val input = SimpleDateFormat("HH:mm", LocaleHelper.getAppLocale())
                    val output = SimpleDateFormat("hh:mm a", LocaleHelper.getAppLocale())
                    val simpleDateFormatFormatter =
                        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", LocaleHelper.getAppLocale())
                    val simpleDateFormat = SimpleDateFormat(
                        "EEE MMM d, yyyy hh:mm a",
                        LocaleHelper.getAppLocale()
                    )
                    // The hour and minute are changed to 12-hour text just as for the start, e.g.
                    // 9 and 0 give "09:00 AM".
                    val date = input.parse("$hourOfDay:$minute")
                    if (date != null) {
                        selectedDate += "  ${output.format(date)}"
                        val tvEvenDateValue = activity.findViewById<TextView>(R.id.tvEndDate)
                        tvEvenDateValue.text = selectedDate
                        endtDateView = selectedDate
                        // Read in the property time zone from preferences and then written in UTC,
                        // so start and end are stored on the same basis.
                        simpleDateFormat.timeZone = TimeZone.getTimeZone(
                            context.getSharedPreferences(
                                "loginData",
                                Context.MODE_PRIVATE
                            )
                                .getString("property_timezone", "")
                        )
                        val date1 = simpleDateFormat.parse(selectedDate)
                        simpleDateFormatFormatter.timeZone = TimeZone.getTimeZone("UTC")
                        if (date1 != null) {
                            endtDateServer = simpleDateFormatFormatter.format(date1)
                        }
                        checkTimeLowerMaximum()
                        onDateSelectListener?.onDateSelected()
                    }
                }
            }, calendarNow[Calendar.HOUR_OF_DAY],
            calendarNow[Calendar.MINUTE], false
        )
        tpd.setLocale(LocaleHelper.getAppLocale())
        tpd.setCancelText(context.resources.getString(R.string.common_cancel))
        tpd.setOkText(context.resources.getString(R.string.common_ok))
        // Opens on the previous timed end if there is one; otherwise it opens on now.
        if (endtDateView.isNotEmpty()) {
            tpd.setInitialSelection(
                calendarNow[Calendar.HOUR_OF_DAY], calendarNow[Calendar.MINUTE],
                calendarNow[Calendar.SECOND]
            )
        }
        val currentDateCalendar = Calendar.getInstance()
        // Minimum of one second before now, used unless the chosen day is later than today.
        currentDateCalendar.timeInMillis = System.currentTimeMillis() - 1000
        tpd.setMinTime(
            currentDateCalendar[Calendar.HOUR_OF_DAY],
            currentDateCalendar[Calendar.MINUTE],
            currentDateCalendar[Calendar.SECOND]
        )
        val dpd =
            DatePickerDialog.newInstance(
                object : DatePickerDialog.OnDateSetListener {
                    override fun onDateSet(
                        view: DatePickerDialog,
                        year: Int,
                        monthOfYear: Int,
                        dayOfMonth: Int
                    ) {
                        // Adds 1 to the zero-based month before the string is changed to "EEE MMM
                        // d, yyyy".
                        selectedDate = "$dayOfMonth/${monthOfYear + 1}/$year"
                        selectedDate = TimeUtil.convertFormatToFormat("dd/MM/yyyy","EEE MMM d, yyyy",selectedDate)
                        val switchAllDayEvent = activity.findViewById<Switch>(R.id.switchAllDayEvent)
                        if(switchAllDayEvent.isChecked)
                        {
                            val tvEvenDateValue = activity.findViewById<TextView>(R.id.tvEndDate)
                            tvEvenDateValue.text = selectedDate
                            endtDateViewAllDay = selectedDate
                            val serverDate = TimeUtil.convertFormatToFormatWithoutAnyTimezones("yyyy-MM-dd","yyyy-MM-dd","$year-${monthOfYear + 1}-$dayOfMonth")
                            // Uses the end of the day, so an all-day event that starts and ends on
                            // the same date gives a positive span.
                            endtDateServerAllDay = TimeUtilsPropertyTimeZone.getEndTimeOfDate(serverDate)
                            checkTimeLowerMaximum()
                            onDateSelectListener?.onDateSelected()
                        }
                        else
                        {
                            // Compares with today's date in the display pattern; any other allowed
                            // day has no minimum time.
                            if (TimeUtil.getCurrentDateWithFormate("EEE MMM d, yyyy") != selectedDate) {
                                tpd.setMinTime(0, 0, 0)
                            } else {
                                tpd.setMinTime(
                                    currentDateCalendar[Calendar.HOUR_OF_DAY],
                                    currentDateCalendar[Calendar.MINUTE],
                                    currentDateCalendar[Calendar.SECOND]
                                )
                                // On today, a stored earlier end time is replaced by now as the
                                // initial selection.
                                if (endtDateView.isNotEmpty()) {
                                    tpd.setInitialSelection(
                                        currentDateCalendar[Calendar.HOUR_OF_DAY],
                                        currentDateCalendar[Calendar.MINUTE],
                                        currentDateCalendar[Calendar.SECOND]
                                    )
                                }
                            }
                            // The end is only stored when this time dialog returns.
                            tpd.show(activity.supportFragmentManager, "Timepickerdialog")
                        }
                    }
                }, calendarNow[Calendar.YEAR], calendarNow[Calendar.MONTH],
                calendarNow[Calendar.DAY_OF_MONTH]
            )
        dpd.setLocale(LocaleHelper.getAppLocale())
        // Past days are disabled for the end date as well.
        dpd.minDate = Calendar.getInstance()
        dpd.setCancelText(context.resources.getString(R.string.common_cancel))
        dpd.setOkText(context.resources.getString(R.string.common_ok))
        dpd.accentColor =
            ContextCompat.getColor(context, R.color.colorAccent)
        dpd.show(activity.supportFragmentManager, "Datepickerdialog")
    }

    /**
     * Picks only a date for the repeat end. It stores midnight of that date in the property time
     * zone as a UTC timestamp and shows the date in the form's pattern; it does not run validation
     * or tell the listener.
     */
    fun showRepeatDatePicker() {
        val calendarNow: Calendar = Calendar.getInstance()
        val callback =
            DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                val simpleDateFormat =
                    SimpleDateFormat(
                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                        LocaleHelper.getAppLocale()
                    )
                // The "d/M/yyyy" string is parsed as midnight in the property zone, e.g. in a
                // UTC+2 property it becomes 22:00:00.000Z on the day before.
                val format = SimpleDateFormat("dd/MM/yyyy", LocaleHelper.getAppLocale())
                format.timeZone = TimeZone.getTimeZone(
                    context.getSharedPreferences(
                        "loginData",
                        Context.MODE_PRIVATE
                    )
                        .getString("property_timezone", "")
                )
                val date = format.parse("$dayOfMonth/${monthOfYear + 1}/$year")
                simpleDateFormat.timeZone = TimeZone.getTimeZone("UTC")
                if (date != null) {
                    repeatEndDateServer = simpleDateFormat.format(date)
                }
                val tvRepeatEndDate =
                    activity.findViewById<TextView>(R.id.tvRepeatEndDate)
                // The shown text is built from the picked numbers, not from the stored timestamp.
                tvRepeatEndDate.text = TimeUtil.convertFormatToFormat("dd/MM/yyyy","EEE MMM d, yyyy","$dayOfMonth/${monthOfYear + 1}/$year")
            }
        val tvRepeatEndDateText = activity.findViewById<TextView>(R.id.tvRepeatEndDate)
        // Seeds the dialog from the date already shown; text that does not match "EEE MMM d, yyyy"
        // throws a ParseException that is not caught.
        if (tvRepeatEndDateText.text.isNotEmpty()) {
            val df = SimpleDateFormat("EEE MMM d, yyyy", LocaleHelper.getAppLocale())
            val tvRepeatEndDate =
                activity.findViewById<TextView>(R.id.tvRepeatEndDate)
            val date = df.parse(tvRepeatEndDate.text.toString())
            if (date != null) {
                calendarNow.time = date
            }
        }
        val dpg = DatePickerDialog.newInstance(
            callback, calendarNow[Calendar.YEAR],
            calendarNow[Calendar.MONTH], calendarNow[Calendar.DAY_OF_MONTH]
        )
        dpg.setLocale(LocaleHelper.getAppLocale())
        dpg.setCancelText(context.resources.getString(R.string.common_cancel))
        dpg.setOkText(context.resources.getString(R.string.common_ok))
        // The repeat end cannot be set before today.
        dpg.minDate = Calendar.getInstance()
        dpg.accentColor =
            ContextCompat.getColor(context, R.color.colorAccent)
        dpg.show(activity.supportFragmentManager, "DatePickerDialog")
    }

    /*
    * Check time lower than maximum*/

    private fun checkTimeLowerMaximum() {
        // Both values are parsed with the literal-'Z' pattern in the device default zone; the same
        // zone applies to both, and only their difference is used. An empty string throws
        // ParseException, so isTimeValid is not changed until both sides of the current mode are
        // set.
        try {
           val formatter =
                SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", LocaleHelper.getAppLocale())
            var startTime : Long
            var endTime : Long
            val switchAllDayEvent = activity.findViewById<Switch>(R.id.switchAllDayEvent)
            // Which pair is compared depends on the switch at the time of the check, so values
            // from the other mode are not used.
            if(switchAllDayEvent.isChecked)
            {
                val date: Date? = formatter.parse(startDateServerAllDay)
                startTime =  date?.time ?: 0L

                val date1: Date? = formatter.parse(endtDateServerAllDay)
                endTime =  date1?.time ?: 0L
            }
            else
            {
                val date: Date? = formatter.parse(startDateServer)
                startTime =  date?.time ?: 0L

                val date1: Date? = formatter.parse(endtDateServer)
                 endTime = date1?.time ?: 0L
            }
            // Example: a start of 10:00 and an end of 10:00 give 0, which is valid for all-day
            // events but invalid for timed events, where the end must be strictly later.
            val mills = endTime - startTime
            val switchAllDayEvent1 = activity.findViewById<Switch>(R.id.switchAllDayEvent)
            isTimeValid = if(switchAllDayEvent1.isChecked) {
                mills >= 0
            } else {
                mills > 0
            }
        } catch (e: ParseException) {
            // A parse failure is only logged, and the earlier isTimeValid stays in place.
            e.printStackTrace()
        }
    }
}
