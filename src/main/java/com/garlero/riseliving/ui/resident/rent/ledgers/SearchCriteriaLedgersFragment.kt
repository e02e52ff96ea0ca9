/*
 * Shows a dialog for choosing a start and end date for a filter, and tells a listener when the
 * user applies or clears it. The caller sets the listener and may preset startDate and endDate
 * before showing the dialog. onViewCreated shows any preset dates and wires the buttons. Each
 * picker callback stores its date in the full timestamp pattern and then calls
 * checkTimeLowerMaximum. That check sets isTimeValid, which decides whether Apply closes the
 * dialog or shows an alert. The Calendar now is shared by both pickers and sets the day each
 * picker opens on.
 */
package com.garlero.riseliving.ui.resident.rent.ledgers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.garlero.riseliving.R
import com.garlero.riseliving.network.constants.AnalyticsNames
import com.garlero.riseliving.ui.base.BaseDialogFragment
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.TimeUtil
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import kotlinx.android.synthetic.main.fragment_search_criteria_ledger.view.*
import org.jetbrains.anko.alert

class SearchCriteriaLedgersFragment: BaseDialogFragment() {

    companion object {
        const val TAG = "search_criteria_search"
    }

    /**
     * An empty string means no date is chosen. A picked date is stored in the
     * "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'" pattern, while onViewCreated reads a preset value as
     * "yyyy-MM-dd".
     */
    var startDate = ""
    var endDate = ""
    /**
     * Starts true and returns to true on Clear All, so Apply works until a checked pair is found
     * to be out of order.
     */
    private var isTimeValid = true

    private var analyticsNames: AnalyticsNames? = null

    private var searchFragmentListener: SearchFragmentListener? = null

    /**
     * Both pickers write a previously chosen date into this shared calendar. A picker with no date
     * of its own can therefore open on whatever date the other picker last loaded.
     */
    val now: Calendar = Calendar.getInstance()

    fun setListener(listener: SearchFragmentListener) {
        this.searchFragmentListener = listener
    }

    override fun onResume() {
        super.onResume()
        // analyticsNames is created in onViewCreated, which runs before onResume, so the screen
        // view is sent from the first resume on.
        analyticsNames?.residentPaymentHistoryFilter?.let { BaseUtil.sendFirebaseAnalyticsScreenViewFragment(activity, this, it) }
    }

    interface SearchFragmentListener {
        fun onClickReset()
        fun onClickSearch()
        fun onClearAll()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_search_criteria_ledger, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        analyticsNames = AnalyticsNames()

        requireView().ivBack.setOnClickListener{
            dismiss()
        }

        requireView().btnApply.setOnClickListener {
            if (!isTimeValid) {
                showDialogAlert(getString(R.string.common_invalid_date), getString(R.string.common_alert))
            } else {
                // The dialog closes before the listener is told, so the search runs after this
                // dialog is gone.
                dismiss()
                searchFragmentListener?.onClickSearch()
            }
        }

        if (startDate.isNotEmpty()) {
            // Only the "yyyy-MM-dd" form of a preset value is turned into display text here.
            requireView().tvStartDate.text = TimeUtil.convertFormatToFormatWithoutAnyTimezones("yyyy-MM-dd", "MMM d, yyyy", startDate)
        }
        if (endDate.isNotEmpty()) {
            requireView().tvEndDate.text = TimeUtil.convertFormatToFormatWithoutAnyTimezones("yyyy-MM-dd", "MMM d, yyyy", endDate)
        }

        // Clear All resets the fields, the labels and the validity flag, but leaves the dialog
        // open.
        requireView().btnClearAll.setOnClickListener {
            startDate = ""
            endDate = ""
            isTimeValid = true
            requireView().tvStartDate.text = ""
            requireView().tvEndDate.text = ""
            searchFragmentListener?.onClearAll()
        }

        initStartDatePicker()
        initEndDatePicker()
    }

    fun showDialogAlert(alertText: String, title: String) {
        requireActivity().alert(alertText, title) {
            positiveButton(R.string.common_ok) {
                it.dismiss()
            }
        }.show()
    }

    private fun initStartDatePicker() {
        requireView().clStartDate.setOnClickListener {
            val onDateSetListener = DatePickerDialog.OnDateSetListener { _, year, month, day ->
                val dateFormatToServerFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", LocaleHelper.getAppLocale())

                // The picker's month is zero-based, so it is increased by one. For example, day 5
                // and month 0 become "5/1/<year>", which parses as the 5th of January at local
                // midnight.
                val selectedDate: String = day.toString() +"/"+ (month + 1) +"/"+year
                val formatter = SimpleDateFormat("dd/MM/yyyy", LocaleHelper.getAppLocale())
                val date = formatter.parse(selectedDate)
                if (date != null) {
                    // The 'Z' in the pattern is literal text, so the stored value is local
                    // midnight written with a Z suffix, with no change to UTC.
                    startDate = dateFormatToServerFormat.format(date)
                    checkTimeLowerMaximum()
                    requireView().tvStartDate.text = TimeUtil.convertFormatToFormatWithoutAnyTimezones("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "MMM d, yyyy", startDate)
                }
            }

            // Open the picker on the previously selected date, if any
            if (startDate.isNotEmpty()) {
                // A preset value may be in the short "yyyy-MM-dd" form, so a failed full-pattern
                // parse is tried again with the short pattern.
                try {
                    SimpleDateFormat(
                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                        LocaleHelper.getAppLocale()
                    )
                        .parse(startDate)
                        ?.let { now.time = it }
                } catch (e: ParseException) {
                    SimpleDateFormat("yyyy-MM-dd", LocaleHelper.getAppLocale())
                        .parse(startDate)
                        ?.let { now.time = it }
                }
            }

            val datePickerDialog = DatePickerDialog.newInstance(onDateSetListener, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH))

            datePickerDialog.setLocale(LocaleHelper.getAppLocale())
            datePickerDialog.setCancelText(resources.getString(R.string.common_cancel))
            datePickerDialog.setOkText(resources.getString(R.string.common_ok))
            // The accent color is applied only while the fragment has a context.
            context?.let { ContextCompat.getColor(it, R.color.colorAccent) }?.let { it1 ->
                datePickerDialog.setAccentColor(
                    it1
                )
            }
            // The picker is shown only if the fragment is attached to an activity.
            activity?.supportFragmentManager?.let { it1 -> datePickerDialog.show(it1,"Datepickerdialog") }
        }
    }

    private fun initEndDatePicker() {
        requireView().clEndDate.setOnClickListener {
            val onDateSetListener = DatePickerDialog.OnDateSetListener { _, year, month, day ->
                val dateFormatToServerFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", LocaleHelper.getAppLocale())

                val selectedDate: String = day.toString() +"/"+ (month + 1) +"/"+year
                val formatter = SimpleDateFormat("dd/MM/yyyy", LocaleHelper.getAppLocale())
                formatter.timeZone = Calendar.getInstance().timeZone
                val date = formatter.parse(selectedDate)
                if (date != null) {
                    endDate = dateFormatToServerFormat.format(date)
                    checkTimeLowerMaximum()
                    requireView().tvEndDate.text = TimeUtil.convertFormatToFormatWithoutAnyTimezones("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "MMM d, yyyy", endDate)
                }
            }

            // Open the picker on the previously selected date, if any
            if (endDate.isNotEmpty()) {
                // Only the full timestamp pattern is read here to choose the day the end picker
                // opens on.
                SimpleDateFormat(
                    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                    LocaleHelper.getAppLocale()
                )
                    .parse(endDate)
                    ?.let { now.time = it }
            }

            val datePickerDialog = DatePickerDialog.newInstance(onDateSetListener, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH))

            datePickerDialog.setLocale(LocaleHelper.getAppLocale())
            datePickerDialog.setCancelText(resources.getString(R.string.common_cancel))
            datePickerDialog.setOkText(resources.getString(R.string.common_ok))
            context?.let { ContextCompat.getColor(it, R.color.colorAccent) }?.let { it1 ->
                datePickerDialog.setAccentColor(
                    it1
                )
            }
            activity?.supportFragmentManager?.let { it1 -> datePickerDialog.show(it1,"Datepickerdialog") }
        }
    }

    // The range is valid when the end date is on or after the start date
    internal fun checkTimeLowerMaximum() {
        try {
            val inputFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", LocaleHelper.getAppLocale())

            val startTime = inputFormat.parse(startDate)?.time ?: 0L

            val endTime = inputFormat.parse(endDate)?.time ?: 0L

            // Equal start and end instants count as valid, so picking the same day for both
            // searches that day.
            isTimeValid = endTime-startTime >= 0
        } catch (e: ParseException) {
            // A parse failure only prints the stack trace, so the earlier validity value stays in
            // effect.
            e.printStackTrace()
        }
    }
}
