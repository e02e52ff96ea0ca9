/*
 * Lets the user pick the start and end of a do-not-disturb window and saves it as the current
 * user's DoNotDisturbModel. onCreate fills both time labels from the stored record. The time
 * picker writes formatted times into those labels. Submit reads the label text back, checks that
 * the start comes before the end, then saves the record and closes the screen. The labels are the
 * only state these steps share.
 */
package com.garlero.riseliving.ui.common.doNotDisturb

import android.content.res.Configuration
import android.os.Bundle
import android.text.format.DateFormat
import androidx.core.content.ContextCompat
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.base.BaseActivityToolbarWithBackground
import com.garlero.riseliving.utils.DateUtils
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.TimeUtil
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog
import kotlinx.android.synthetic.main.activity_do_not_disturb_specific_date.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class SpecificTimeDoNotDisturbActivity : BaseActivityToolbarWithBackground() {

    var startTime = ""
    var endTime = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_do_not_disturb_specific_date)
        initUi()

        // Reads this user's stored record. When none exists, both labels get null text and show
        // empty.
        val model = dbHelper.getObjectByField("userId", dataManager.getUserId(), DoNotDisturbModel())
        tvStartTime.text = model?.startTime
        tvEndTime.text = model?.endTime
    }

    override fun onResume() {
        super.onResume()
        // Residents and staff are logged under separate screen names each time the screen resumes.
        if (dataManager.isResident()) {
            sendFirebaseAnalyticsScreenView(analyticsNames.residentSpecificTimeDoNotDisturb)
        } else {
            sendFirebaseAnalyticsScreenView(analyticsNames.staffSpecificTimeDoNotDisturb)
        }
    }

    override fun initUi() {

        llStartTime.setOnClickListener {
            showTimePicker(true)
        }
        llEndTime.setOnClickListener {
            showTimePicker(false)
        }

        setToolbar()

        btnSubmit.setOnClickListener {
            if (checkValidTime()) {
                // The name, type 1 and the unselected flag are fixed for this mode. The times are
                // stored exactly as the labels show them, in the display format.
                val model = DoNotDisturbModel(
                    name = "Specific Time",
                    date = Date(0L),
                    type = 1,
                    startTime = tvStartTime.text.toString(),
                    endTime = tvEndTime.text.toString(),
                    isSelected = false,
                    userId = dataManager.getUserId().toString()
                )

                dbHelper.saveObjectToDB(model)
                finish()
            } else {
                showDialogAlert(resources.getString(R.string.common_date_validation_error_message), resources.getString(R.string.common_alert))
            }
        }
    }

    private fun showTimePicker(isStart: Boolean) {
        val now = Calendar.getInstance()
        val configuration = Configuration()
        configuration.setLocale(LocaleHelper.getAppLocale())
        baseContext.createConfigurationContext(configuration)
        // This display format both shows the picked times and reads them back from the labels.
        val sdf = SimpleDateFormat(TimeUtil.getTimePostfix(applicationContext), LocaleHelper.getAppLocale())

        val listener = TimePickerDialog.OnTimeSetListener { _, hourOfDay, minute, _ ->
            val timeString = "$hourOfDay:$minute"
            val inputSdf = SimpleDateFormat("HH:mm", LocaleHelper.getAppLocale())

            val date = inputSdf.parse(timeString)
            if (date != null) {
                if (isStart) {
                    tvStartTime.text = sdf.format(date)
                } else {
                    tvEndTime.text = sdf.format(date)
                }
            }
        }

        // The picker opens at the time already shown. Empty or unparsable text throws, and the
        // picker then keeps the current time. Only the hour and minute of now are read, so the
        // date that comes from parsing has no effect.
        try {
            val time = if (isStart) {
                sdf.parse(tvStartTime.text.toString())
            } else {
                sdf.parse(tvEndTime.text.toString())
            }

            if (time != null) {
                now.time = time
            }
        } catch (e: Exception) {
            // Unparsable text: the picker starts at the current time
        }

        // The picker's clock style follows the device's 24-hour setting, not the display format.
        val tpd = TimePickerDialog.newInstance(
            listener,
            now[Calendar.HOUR_OF_DAY], now[Calendar.MINUTE],
            DateFormat.is24HourFormat(applicationContext)
        )
        tpd.setLocale(LocaleHelper.getAppLocale())
        tpd.setCancelText(resources.getString(R.string.common_cancel))
        tpd.setOkText(resources.getString(R.string.common_ok))
        tpd.setAccentColor(ContextCompat.getColor(this, R.color.dividerColor))
        tpd.show(supportFragmentManager, "Timepickerdialog")
    }

    /**
     * Both labels are parsed with the display format and passed through
     * DateUtils.setTimeToTodayDate. The method returns true only when the start is strictly before
     * the end, so equal times fail, and so does any parse error such as an empty label.
     */
    private fun checkValidTime(): Boolean {
        try {
            val sdf1 = SimpleDateFormat(TimeUtil.getTimePostfix(applicationContext), LocaleHelper.getAppLocale())
            val startTime = DateUtils.setTimeToTodayDate(sdf1.parse(tvStartTime.text.toString()))
            val sdf2 = SimpleDateFormat(TimeUtil.getTimePostfix(applicationContext), LocaleHelper.getAppLocale())
            val endTime = DateUtils.setTimeToTodayDate(sdf2.parse(tvEndTime.text.toString()))

            return if (startTime.before(endTime)) {
                true
            } else {
                false
            }
        } catch (e: Exception) {
        }

        return false
    }
}
