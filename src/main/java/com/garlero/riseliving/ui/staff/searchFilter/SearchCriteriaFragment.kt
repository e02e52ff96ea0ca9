/*
 * A search-filter dialog that collects criteria such as a date range, unit, resident, service id
 * and staff names into public string fields, then hands control back through
 * SearchFragmentListener when Apply or Reset is pressed. Callers set the fields and the listener
 * before the view exists, and onViewCreated copies those values into the views. Pickers, the unit
 * autocomplete and the text watchers write back into the same fields. Subclasses hook in through
 * the empty open methods, which onViewCreated calls in a fixed order after the shared widgets are
 * wired.
 */
package com.garlero.riseliving.ui.staff.searchFilter

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.google.firebase.crashlytics.internal.common.CommonUtils
import com.jakewharton.rxbinding2.widget.RxTextView
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.textColor
import com.garlero.riseliving.visible
import com.garlero.riseliving.databinding.FragmentSearchCriteriaBinding
import com.garlero.riseliving.models.common.CreatedBy
import com.garlero.riseliving.models.common.user.AssociatedProperty
import com.garlero.riseliving.models.staff.UnitModel
import com.garlero.riseliving.network.constants.AnalyticsNames
import com.garlero.riseliving.ui.base.BaseDialogFragment
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.TimeUtil
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar

import org.jetbrains.anko.alert

@Suppress("SENSELESS_COMPARISON", "UNCHECKED_CAST")
open class SearchCriteriaFragment : BaseDialogFragment() {

    /**
     * Assigned in onCreateView; the rest of the class reaches views through requireView() instead
     * of this binding.
     */
    private var fragmentSearchCriteriaBinding: FragmentSearchCriteriaBinding? = null

    var searchFragmentListener: SearchFragmentListener? = null
    fun setListener(listener: SearchFragmentListener) {
        this.searchFragmentListener = listener
    }
    /**
     * Set to true once the view has been created, so callers can tell whether the dialog has been
     * shown at least once.
     */
    var isWasShowed = false
    var adapter: SearchCheckboxAdapter? = null
    private var unitAdapter: ArrayAdapter<String>? = null
    /**
     * unitList and unitIdList are parallel lists: index i in both refers to the same unit, and
     * getUnitsList always adds to them in pairs.
     */
    private var unitList = ArrayList<String>()
    private var unitIdList = ArrayList<String>()
    /**
     * False only after checkTimeLowerMaximum parsed both dates and found the end before the start;
     * clearAll sets it back to true.
     */
    private var isTimeValid = true
    var analyticsNames = AnalyticsNames()

    /**
     * Both dates are stored in the yyyy-MM-dd'T'HH:mm:ss.SSS'Z' pattern, and an empty string means
     * no date has been chosen.
     */
    var startDate = ""
    var endDate = ""
    var unitNumber = ""
    var unitId = ""
    var packageLocationId = ""
    var carrier = ""
    /**
     * Scratch values that track the current widget state; Apply uses them to decide whether the
     * committed packageLocationId and unitId are kept or cleared.
     */
    var tempPackageLocationId = ""
    var serviceId = ""
    var staffNameList = ""
    var residentId = ""
    var residentName = ""
    var createdBy = ArrayList<CreatedBy>()
    var staffNameAssignedList = ""
    var tempUnitId = ""

    interface SearchFragmentListener {
        fun onClickAssignedTo()
        fun onClickCreatedBy()
        fun onClickSearch()
        fun onViewCreated()
        fun onUnitSelected() {}
        fun onResidenSelected() {}
        fun onClearAll()
        fun oClicknReset()
        fun onPropertySelected(selectedPropertyIds: ArrayList<String>) {}
    }

    var checkBoxList = ArrayList<CheckBoxItem>()
    /**
     * Holds the last status passed to isOpenWO; it starts as "OPEN".
     */
    protected var workOrderStatus = "OPEN"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        fragmentSearchCriteriaBinding = FragmentSearchCriteriaBinding.inflate(inflater, container, false)
        return if (context != null) fragmentSearchCriteriaBinding?.root else fragmentSearchCriteriaBinding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isWasShowed = true
        // Runs before the fields are read below, so the listener can still fill startDate,
        // residentName and the others, and those values will be shown.
        searchFragmentListener?.onViewCreated()
        requireView().findViewById<TextView>(R.id.tvCreatedBy).text = staffNameList
        requireView().findViewById<TextView>(R.id.tvAssignegTo).text = staffNameAssignedList

        if (startDate.isNotEmpty()) {
            requireView().findViewById<TextView>(R.id.tvStartDate).text = getConvertedDate(startDate)
        }

        if (endDate.isNotEmpty()) {
            requireView().findViewById<TextView>(R.id.tvEndDate).text = getConvertedDate(endDate)
        }

        // The combined range label only gets the secondary text color when both ends are set;
        // otherwise it is drawn in the grey color.
        if (startDate.isNotEmpty() && endDate.isNotEmpty()) {
            requireView().findViewById<TextView>(R.id.tvSelectedDate).text = "${getConvertedDate(startDate)} - ${getConvertedDate(endDate)}"
            changeTextColor(requireView().findViewById(R.id.tvSelectedDate), R.color.textColorSecondary)
        } else {
            changeTextColor(requireView().findViewById(R.id.tvSelectedDate), R.color.cement_gray)
        }

        if (residentName.isNotEmpty()) {
            requireView().findViewById<TextView>(R.id.tvSelectResident).text = residentName
        }

        if (unitNumber.isNotEmpty()) {
            requireView().findViewById<TextView>(R.id.tvSelectUnit).text = unitNumber
        }

        // Date picker init
        initStartDatePicker()
        initEndDatePicker()
        // The unit list must be loaded and wired before the subclass hooks run, since they may
        // call getUnitsList again or read the unit fields.
        setUnitList(view)
        initAdditionalFunc()
        initDefaultPackageUI(view)
        initCheckboxes()

        setListener()
        // Runs last, after the listeners above, so a subclass range calendar can add to the shared
        // click handlers.
        initRangeCalendar(view)
    }

    private fun setListener() {
        requireView().findViewById<TextView>(R.id.tvSelectResident).setOnClickListener {
            searchFragmentListener?.onResidenSelected()
        }
        requireView().findViewById<TextView>(R.id.tvSelectUnit).setOnClickListener {
            searchFragmentListener?.onUnitSelected()
        }
        requireView().findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            dismiss()
        }
        // Apply is blocked while the last check found the end date before the start date.
        requireView().findViewById<Button>(R.id.btnApply).setOnClickListener {
            if (!isTimeValid) {
                showDialogAlert(getString(R.string.common_invalid_date), getString(R.string.common_alert))
            } else {
                // The dialog is dismissed before the empty-selection checks and onClickSearch, so
                // the listener reads the committed fields after the dialog has closed.
                dismiss()
                // Typing a unit that does not match leaves unitId at the last match; these checks
                // drop such stale ids so that the search runs without them.
                if (tempPackageLocationId.isEmpty()) {
                    packageLocationId = ""
                }

                if (tempUnitId.isEmpty()) {
                    unitId = ""
                }
                searchFragmentListener?.onClickSearch()
            }
        }

        // Copies the switch state onto every item, then refreshes the adapter once instead of once
        // per item.
        requireView().findViewById<Switch>(R.id.sbSwitchAll).setOnClickListener {
            for (item in checkBoxList) {
                item.isChecked = requireView().findViewById<Switch>(R.id.sbSwitchAll).isChecked
            }
            adapter?.notifyDataSetChanged()
        }

        // RxBinding emits the current text on subscribe and then every change, so serviceId always
        // mirrors the field.
        RxTextView.textChanges(requireView().findViewById(R.id.etServiceId)).subscribe {
            serviceId = it.toString()
        }
        requireView().findViewById<ConstraintLayout>(R.id.rlCreatedBy).setOnClickListener {
            searchFragmentListener?.onClickCreatedBy()
        }

        requireView().findViewById<Button>(R.id.btnReset).setOnClickListener {
            reset()
        }
    }

    open fun initAdditionalFunc() {}

    open fun initDefaultPackageUI(view: View) {}

    open fun initCheckboxes() {}

    open fun resetCheckBoxList() {}

    open fun initRangeCalendar(v: View) {}

    fun sendFirebaseAnalyticsScreenView(screenName: String) {
        BaseUtil.sendFirebaseAnalyticsScreenViewFragment(
                activity,
                this,
                screenName
        )
    }

    /**
     * Only "OPEN" shows the approval-status section; any other value hides it. The safe call lets
     * layouts without that section skip this step.
     */
    open fun isOpenWO(workOrderStatus: String) {
        this.workOrderStatus = workOrderStatus
        if (workOrderStatus == "OPEN") {
            requireView().findViewById<ConstraintLayout>(R.id.clApprovalStatusWO)?.visible()
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.clApprovalStatusWO)?.gone()
        }
    }

    /**
     * Resets the views together with the matching fields; unitNumber, packageLocationId and
     * createdBy are not touched here, unlike clearSearchValue.
     */
    open fun clearAll() {
        unitId = ""
        tempUnitId = ""
        requireView().findViewById<AutoCompleteTextView>(R.id.etUnitNumber).setText("")
        requireView().findViewById<EditText>(R.id.etServiceId).setText("")
        requireView().findViewById<TextView>(R.id.tvSelectResident).text = getString(R.string.common_resident)
        requireView().findViewById<TextView>(R.id.tvSelectUnit).text = getString(R.string.common_unit)
        requireView().findViewById<TextView>(R.id.tvSelectedDate).text = getString(R.string.common_date_range)
        // The safe call covers layouts that have no range calendar.
        requireView().findViewById<MaterialCalendarView>(R.id.mcvPackageDateCalendar)?.clearSelection()

        startDate = ""
        endDate = ""
        isTimeValid = true
        serviceId = ""
        residentName = ""
        residentId = ""
        carrier = ""
        requireView().findViewById<TextView>(R.id.tvStartDate).text = ""
        requireView().findViewById<TextView>(R.id.tvEndDate).text = ""
        requireView().findViewById<TextView>(R.id.tvCreatedBy).text = ""
        requireView().findViewById<TextView>(R.id.tvAssignegTo).text = ""
        staffNameList = ""
        staffNameAssignedList = ""
        searchFragmentListener?.onClearAll()
        changeTextColor(requireView().findViewById(R.id.tvSelectResident), R.color.textColorSecondary)
        changeTextColor(requireView().findViewById(R.id.tvSelectUnit), R.color.textColorSecondary)
        changeTextColor(requireView().findViewById(R.id.tvSelectedDate), R.color.textColorSecondary)
    }

    /**
     * Resets only the fields and leaves every view as it is, so it suits a state where no view has
     * been created yet.
     */
    open fun clearSearchValue() {
        unitId = ""
        tempUnitId = ""
        unitNumber = ""
        residentName = ""
        residentId = ""
        startDate = ""
        endDate = ""
        serviceId = ""
        staffNameList = ""
        staffNameAssignedList = ""
        carrier = ""
        createdBy.clear()
    }

    /**
     * Order matters: fields and views are cleared first, then a subclass clears its checkboxes,
     * and only then is the listener told.
     */
    open fun reset() {
        clearAll()
        resetCheckBoxList()
        searchFragmentListener?.oClicknReset()
    }

    private fun setUnitList(v: View) {
        getUnitsList()
        // Choosing a suggestion and typing both go through getUnitId, so a typed exact match
        // selects a unit just as choosing it from the list would.
        requireView().findViewById<AutoCompleteTextView>(R.id.etUnitNumber).onItemClickListener = AdapterView.OnItemClickListener { parent, _, position, _ ->
            getUnitId(parent.getItemAtPosition(position) as String)
        }

        requireView().findViewById<AutoCompleteTextView>(R.id.etUnitNumber).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.let {
                    getUnitId(it.toString())
                }
            }

        })

        requireView().findViewById<ImageView>(R.id.ivUnitNumber).setOnClickListener {
            // The arrow opens the full suggestion list only when it is not already open, and hides
            // the keyboard so the list stays visible.
            if (!requireView().findViewById<AutoCompleteTextView>(R.id.etUnitNumber).isPopupShowing) {
                requireView().findViewById<AutoCompleteTextView>(R.id.etUnitNumber).showDropDown()
                CommonUtils.hideKeyboard(v.context, requireView())
            }
        }
    }

    /**
     * An unknown text leaves unitId at its previous value and empties tempUnitId. The
     * Apply button clears unitId only when tempUnitId is empty.
     */
    private fun getUnitId(selectedUnit: String) {
        // indexOf returns the first match, so when two units share a number, the id of the first
        // one listed is used.
        val selectedPosition = unitList.indexOf(selectedUnit)
        if (selectedPosition >= 0 && unitList.size > selectedPosition) {
            unitId = unitIdList[selectedPosition]
            tempUnitId = unitId
        } else {
            tempUnitId = ""
        }
    }

    /**
     * Rebuilds the parallel lists from the stored units. With properties null, or with every
     * property selected, no filtering is done; otherwise only units whose propertyId belongs to a
     * selected property are kept.
     */
    fun getUnitsList(properties: ArrayList<AssociatedProperty>? = null) {
        unitList.clear()
        unitIdList.clear()
        val objects = dbHelper.getObjectListByClass(UnitModel())
        var units = objects?.filterIsInstance<UnitModel>()
        // If any stored object is not a UnitModel, the whole list is dropped and the dropdown ends
        // up empty.
        if (units?.size != objects?.size) {
            units = null
        }

        // Further work is done on the result of Realm's copyFromRealm, not on the query result
        // itself.
        var filteredUnits = units?.let { mRealm.copyFromRealm(it) }

        // Only narrow down to the selected properties when not every property is selected
        if (properties?.any { !it.isSelected } == true) {
            filteredUnits = filteredUnits?.filter { unit ->
                properties.any { it.propertyId == unit.propertyId && it.isSelected }
            }

        }

        filteredUnits?.forEach {
            // A unit is listed only when both its id and number are set, which keeps the two lists
            // the same length.
            if (it.id != null && it.unitNumber != null) {
                it.unitNumber?.let { unitNumber -> unitList.add(unitNumber) }
                it.id?.let { id -> unitIdList.add(id) }
            }
        }

        // The adapter is replaced only while a context exists; without one the lists are refreshed
        // but the dropdown keeps its old adapter.
        context?.let {
            unitAdapter = ArrayAdapter(it, R.layout.simple_list_item_1_black, unitList)
            unitAdapter?.notifyDataSetChanged()
            requireView().findViewById<AutoCompleteTextView>(R.id.etUnitNumber).setAdapter(unitAdapter)
        }
    }

    fun showDialogAlert(alertText: String, title: String) {
        requireActivity().alert(alertText, title) {
            positiveButton(R.string.common_ok) { it.dismiss() }
        }.show()
    }

    private fun initStartDatePicker() {
        requireView().findViewById<ConstraintLayout>(R.id.clStartDate).setOnClickListener {
            val calendar = Calendar.getInstance()
            val datePickerDialog = DatePickerDialog.newInstance(
                    DatePickerDialog.OnDateSetListener { _, year, month, day ->
                        val formatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", LocaleHelper.appLocale)
                        // DatePickerDialog months start at zero, hence the plus one. Day 5 with
                        // month index 2 becomes "5/3/<year>", parsed as local midnight of that
                        // day, then formatted with a literal Z.
                        val date = SimpleDateFormat("dd/MM/yyyy", LocaleHelper.appLocale).parse("$day/${month + 1}/$year")
                        if (date != null) {
                            startDate = formatter.format(date).toString()
                            // Validation runs on each pick, so isTimeValid reflects the latest
                            // pair before Apply is pressed.
                            checkTimeLowerMaximum()
                            requireView().findViewById<TextView>(R.id.tvStartDate).text = getConvertedDate(startDate)
                        }
                    },
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH)
            )
            datePickerDialog.locale = LocaleHelper.appLocale
            context?.let {
                datePickerDialog.setCancelText(it.resources.getString(R.string.common_cancel))
                datePickerDialog.setOkText(it.resources.getString(R.string.common_ok))
                datePickerDialog.accentColor = ContextCompat.getColor(it, R.color.colorAccent)
            }

            activity?.apply {
                supportFragmentManager?.let {
                    datePickerDialog.show(it, "Datepickerdialog")
                }
            }
        }
    }

    private fun initEndDatePicker() {
        // Same flow as the start picker, but it writes endDate and tvEndDate.
        requireView().findViewById<ConstraintLayout>(R.id.clEndDate).setOnClickListener {
            val calendar = Calendar.getInstance()
            val datePickerDialog = DatePickerDialog.newInstance(
                    DatePickerDialog.OnDateSetListener { _, year, month, day ->
                        val formatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", LocaleHelper.appLocale)
                        val date = SimpleDateFormat("dd/MM/yyyy", LocaleHelper.appLocale).parse("$day/${month + 1}/$year")
                        if (date != null) {
                            endDate = formatter.format(date).toString()
                            // When the start date is still empty, parsing throws inside the check
                            // and isTimeValid stays unchanged.
                            checkTimeLowerMaximum()
                            requireView().findViewById<TextView>(R.id.tvEndDate).text = getConvertedDate(endDate)
                        }
                    },
                    calendar[Calendar.YEAR],
                    calendar[Calendar.MONTH],
                    calendar[Calendar.DAY_OF_MONTH]
            )
            datePickerDialog.locale = LocaleHelper.appLocale
            context?.let {
                datePickerDialog.setCancelText(it.resources.getString(R.string.common_cancel))
                datePickerDialog.setOkText(it.resources.getString(R.string.common_ok))
                datePickerDialog.accentColor = ContextCompat.getColor(it, R.color.colorAccent)
            }

            activity?.apply {
                supportFragmentManager?.let {
                    datePickerDialog.show(it, "Datepickerdialog")
                }
            }
        }
    }

    /**
     * Both dates must be set for this check to change anything. An empty string makes parse throw
     * ParseException, and then isTimeValid keeps its last value. The difference must not be
     * negative, so picking the same day for start and end gives a diff of 0 and searches that day.
     */
    internal fun checkTimeLowerMaximum() {
        try {
            val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", LocaleHelper.appLocale)
            val d1 = sdf.parse(startDate)
            val d2 = sdf.parse(endDate)
            // Example: a start on day 5 and an end on day 6 give 86,400,000 ms, which is valid;
            // swapping the two gives a negative diff and Apply shows the invalid-date alert.
            val diff = (d2?.time ?: 0) - (d1?.time ?: 0)
            isTimeValid = diff >= 0
        } catch (e: ParseException) {
            e.printStackTrace()
        }
    }

    /**
     * Passes the color resource id to the project's textColor extension.
     */
    fun changeTextColor(textView: TextView, color: Int) {
        textView.textColor(color)
    }

    /**
     * Turns a stored date into month/day/year for display, for example "…-03-05T00:00:00.000Z"
     * into "03/05/…".
     */
    internal fun getConvertedDate(date: String): String {
        return TimeUtil.convertFormatToFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "MM/dd/yyyy", date)
    }

    /**
     * Same display pattern, but through the time-zone-aware conversion in TimeUtil.
     */
    fun getConvertedDateWithTimeZone(date: String): String {
        return TimeUtil.convertFormatToFormatWithTimezone("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "MM/dd/yyyy", date)
    }

    companion object {
        const val TAG = "search_criteria_search"
    }
}
