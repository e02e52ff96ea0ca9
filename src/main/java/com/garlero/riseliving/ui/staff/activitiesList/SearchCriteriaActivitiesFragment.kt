/*
 * Shows a dialog where staff filter activities by type, title, unit number and a start/end date
 * range, keeping each choice in public fields. Pickers and text listeners write into those fields,
 * and clear-all resets them. Every date change re-runs the range check, which sets isTimeValid.
 * Done reads isTimeValid and either shows an alert or dismisses the dialog and calls the
 * listener's onClickSearch. The unit drop-down comes from UnitModel rows loaded through dbHelper
 * into two parallel lists, one of numbers and one of ids.
 */
package com.garlero.riseliving.ui.staff.activitiesList

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.google.firebase.crashlytics.internal.common.CommonUtils
import com.jakewharton.rxbinding2.widget.RxTextView
import com.garlero.riseliving.R
import com.garlero.riseliving.models.staff.UnitModel
import com.garlero.riseliving.network.constants.AnalyticsNames
import com.garlero.riseliving.ui.base.BaseDialogFragment
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.TimeUtil
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import org.jetbrains.anko.alert
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar

/**
 * Each view lookup goes through requireView(), so these handlers and helpers may only run while
 * the dialog's view exists.
 */
class SearchCriteriaActivitiesFragment(): BaseDialogFragment() {

    /**
     * Every listener call uses a safe call, so with no listener set the buttons do nothing beyond
     * their own UI changes.
     */
    private var searchFragmentListener: SearchFragmentListener? = null
    /**
     * Type code: 1 shows the normal label, 2 the incident label, and 0 (also the clear-all value)
     * shows no label.
     */
    var type = 0
    private var analyticsNames: AnalyticsNames = AnalyticsNames()

    fun setListener(listener: SearchFragmentListener){
        searchFragmentListener = listener
    }

    /**
     * Dates are held as "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'" strings; an empty string means no date
     * picked, and onViewCreated shows a preset value only when it is not empty.
     */
    var startDate = ""
    var endDate = ""
    var unitNumber = ""
    var unitId = ""
    var title= ""

    /**
     * Set to true when the view is created; only setWasShowed sets it back.
     */
    private var isWasShowed = false
    private var unitList = ArrayList<String>()
    private var unitIdList = ArrayList<String>()
    private var isTimeValid = true
    /**
     * Built once when this fragment is constructed, while type still holds its initial 0, and the
     * same instance is shown each time the type row is tapped.
     */
    var fragment: PickerTypeFragment = PickerTypeFragment(type)

    fun isWasShowed(): Boolean {
        return isWasShowed
    }

    fun setWasShowed(isWasShowed: Boolean) {
        this.isWasShowed = isWasShowed
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_search_criteria_activity, container, false)
    }

    override fun onResume() {
        super.onResume()

        BaseUtil.sendFirebaseAnalyticsScreenViewFragment(
            activity, this,
            analyticsNames.staffActivityFilter
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Marked before any listener is wired, so the flag is true as soon as the view exists.
        isWasShowed = true
        requireView().findViewById<TextView>(R.id.btnCancel).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<Button>(R.id.btnClearAll).setOnClickListener {
            searchFragmentListener?.onClearAll()
        }


        requireView().findViewById<ConstraintLayout>(R.id.rlCreatedBy).setOnClickListener {
            searchFragmentListener?.onClickCreatedBy()
        }

        // Only codes 1 and 2 set a label, so any other type leaves the layout's own text.
        val tvType = requireView().findViewById<TextView>(R.id.tvType)
        when(type){
            1 -> tvType.text = getString(R.string.normal)
            2 -> tvType.text = getString(R.string.incident)
        }

        requireView().findViewById<LinearLayout>(R.id.llType).setOnClickListener {
            showPickerType()
        }

        requireView().findViewById<TextView>(R.id.tvDone).setOnClickListener {
            // isTimeValid starts true, so Done searches when no end date was ever picked, and a
            // range marked invalid stays blocked until the dates pass the check or are cleared.
            if(!isTimeValid){
                showDialogAlert(
                        getString(R.string.common_invalid_date),
                        getString(R.string.common_alert)
                )
            }else{
                dismiss()
                searchFragmentListener?.onClickSearch()
            }
        }

        // The stored ISO-style value is shown in the short "MMM d, yyyy" form, while the field
        // keeps the full string.
        if(startDate.isNotEmpty())
            requireView().findViewById<TextView>(R.id.tvStartDate).text = TimeUtil.convertFormatToFormat(
                    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                    "MMM d, yyyy",
                    startDate
            )

        if(endDate.isNotEmpty())
            requireView().findViewById<TextView>(R.id.tvEndDate).text = TimeUtil.convertFormatToFormat(
                    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                    "MMM d, yyyy",
                    endDate
            )


        // Replaces the clear-all listener set above
        requireView().findViewById<Button>(R.id.btnClearAll).setOnClickListener {
            requireView().findViewById<TextView>(R.id.tvType).text = ""
            type = 0

            requireView().findViewById<EditText>(R.id.etTitle).setText("")
            requireView().findViewById<AutoCompleteTextView>(R.id.etUnitNumber).setText("")
            unitId = ""

            requireView().findViewById<TextView>(R.id.tvStartDate).text = ""
            requireView().findViewById<TextView>(R.id.tvEndDate).text = ""
            startDate = ""
            endDate = ""
            isTimeValid = true
        }

        // Every edit copies the whole text into title, so title always matches the field,
        // including after clear-all empties it.
        val etTitle = requireView().findViewById<EditText>(R.id.etTitle)

        RxTextView.textChanges(etTitle)
                .subscribe { title = it.toString() }

        // These run last, once every other view is wired, and each one looks up its own views
        // through requireView().
        initStartDatePicker()
        initEndDatePicker()
        setUnitList()

    }

    /**
     * Sets the listener again on each open, so the result always writes into this dialog's current
     * view and type field.
     */
    private fun showPickerType() {
        fragment.setListener(object :
                PickerTypeFragment.FragmentListener {
            override fun onSetValue(value: String, code: Int) {
                requireView().findViewById<TextView>(R.id.tvType).text = value
                type = code
            }
        })

        // With no activity the picker is not shown and the listener set just above is left on it
        // unused.
        fragment.show(activity?.supportFragmentManager ?: return, "PickerTypeFragment")
    }

    /**
     * getUnitsList runs first so the adapter wraps a unitList that is already filled; with no
     * context there is no adapter and the field has no suggestions.
     */
    fun setUnitList() {
        getUnitsList()
        val adapter = context?.let {
            ArrayAdapter<String>(
                    it,
                    R.layout.simple_list_item_1_black,
                    unitList
            )
        }
        adapter?.notifyDataSetChanged()

        adapter?.let { requireView().findViewById<AutoCompleteTextView>(R.id.etUnitNumber).setAdapter(it) }

        requireView().findViewById<AutoCompleteTextView>(R.id.etUnitNumber).onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(
                    parent: AdapterView<*>,
                    arg1: View?,
                    position: Int,
                    arg3: Long
            ) {
                // The picked item is a unit number string from unitList, which backs the adapter.
                val selectedItem = parent.getItemAtPosition(position) as String
                // indexOf returns the first match, so if two units share a number the first one's
                // id is used.
                val index = unitList.indexOf(selectedItem)

                // This index is valid for unitIdList because both lists line up entry for
                // entry; a unit with a null number or null id is left out of both.
                unitId = unitIdList[index]
            }
        }
        // Opens the full list only when it is not already open, and hides the keyboard so the list
        // is not covered.
        requireView().findViewById<ImageView>(R.id.ivUnitNumber).setOnClickListener {
            val el = requireView().findViewById<AutoCompleteTextView>(R.id.etUnitNumber)
            if (!el.isPopupShowing) {
                el.showDropDown()
                CommonUtils.hideKeyboard(context, requireView())
            }
        }


    }


    /**
     * Clears both lists first, so each call rebuilds them from the database and adds no
     * duplicates.
     */
    fun getUnitsList() {
        unitList.clear()
        unitIdList.clear()

        // dbHelper is not declared in this class; if it returns null, both lists stay empty.
        val objects = dbHelper.getObjectListByClass(UnitModel())
        // Only used when every stored object is a UnitModel
        val units =
                objects?.filterIsInstance<UnitModel>()?.takeIf { it.size == objects.size }
        units?.forEach {
            val number = it.unitNumber
            val id = it.id
            if (number != null && id != null) {
                unitList.add(number)
                unitIdList.add(id)
            }
        }
    }

    /**
     * The cast needs the fragment to be attached, since a null activity cannot be cast to Context.
     */
    fun showDialogAlert(
            alertText: String,
            title: String
    ) {
        (activity as Context).alert(alertText, title) {
            positiveButton(R.string.common_ok) { it.dismiss() }
        }.show()
    }

    /**
     * Each tap builds a new picker that opens on today's date.
     */
    private fun initStartDatePicker(){
        requireView().findViewById<LinearLayout>(R.id.llStartDate).setOnClickListener {
            val now: Calendar = Calendar.getInstance()

            val dpd: DatePickerDialog = DatePickerDialog.newInstance(
                    DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", LocaleHelper.appLocale)
                        val simpleDateFormat = SimpleDateFormat("dd/MM/yyyy", LocaleHelper.appLocale)
                        // The picker's month is zero-based, so dayOfMonth 5 with monthOfYear 0
                        // becomes "5/1/<year>" and is parsed as midnight on that day.
                        val date = simpleDateFormat.parse("$dayOfMonth/${monthOfYear + 1}/$year")
                        // If parsing gives null, startDate keeps its earlier value and the range
                        // check still runs on it.
                        if(date != null) startDate = sdf.format(date)
                        checkTimeLowerMaximum()
                        requireView().findViewById<TextView>(R.id.tvStartDate).text = TimeUtil.convertFormatToFormat(
                                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                                "MMM d, yyyy",
                                startDate
                        )
                    },
                    now.get(Calendar.YEAR),
                    now.get(Calendar.MONTH),
                    now.get(Calendar.DAY_OF_MONTH)
            )


            dpd.apply {
                setLocale(LocaleHelper.appLocale)
                setCancelText(this@SearchCriteriaActivitiesFragment.resources.getString(R.string.common_cancel))
                setOkText(this@SearchCriteriaActivitiesFragment.resources.getString(R.string.common_ok))
                this@SearchCriteriaActivitiesFragment.context?.let { setAccentColor(ContextCompat.getColor(it, R.color.colorAccent)) }
            }
            // Both pickers use the same tag; with no activity the tap does nothing.
            dpd.show(activity?.supportFragmentManager ?: return@setOnClickListener, "Datepickerdialog")
        }
    }

    /**
     * Works the same way as the start picker but writes endDate and tvEndDate.
     */
    private fun initEndDatePicker(){
        requireView().findViewById<LinearLayout>(R.id.llEndDate).setOnClickListener {
            val now: Calendar = Calendar.getInstance()

            val dpd: DatePickerDialog = DatePickerDialog.newInstance(
                    DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", LocaleHelper.appLocale)
                        val simpleDateFormat = SimpleDateFormat("dd/MM/yyyy", LocaleHelper.appLocale)
                        // The same zero-based month shift as the start picker, so a day picked
                        // here is also stored as midnight.
                        val date = simpleDateFormat.parse("$dayOfMonth/${monthOfYear + 1}/$year")
                        if(date != null) endDate = sdf.format(date)
                        // Validity is checked after an end date is picked, as it is after a new
                        // start date is picked.
                        checkTimeLowerMaximum()
                        requireView().findViewById<TextView>(R.id.tvEndDate).text = TimeUtil.convertFormatToFormat(
                                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                                "MMM d, yyyy",
                                endDate
                        )
                    },
                    now.get(Calendar.YEAR),
                    now.get(Calendar.MONTH),
                    now.get(Calendar.DAY_OF_MONTH)
            )


            dpd.apply {
                setLocale(LocaleHelper.appLocale)
                setCancelText(this@SearchCriteriaActivitiesFragment.resources.getString(R.string.common_cancel))
                setOkText(this@SearchCriteriaActivitiesFragment.resources.getString(R.string.common_ok))
                this@SearchCriteriaActivitiesFragment.context?.let { setAccentColor(ContextCompat.getColor(it, R.color.colorAccent)) }
            }
            dpd.show(activity?.supportFragmentManager ?: return@setOnClickListener, "Datepickerdialog")
        }
    }

    /**
     * Parses both stored strings in the same pattern they were written in and compares their times
     * in milliseconds.
     */
    internal fun checkTimeLowerMaximum() {
        try {
            val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", LocaleHelper.appLocale)
            // A null parse result counts as 0 ms, but an empty string does not parse and throws
            // instead, which sends control to the catch below.
            val minutesMilliseconds = sdf.parse(startDate)?.time?:0
            val hourMilliseconds = sdf.parse(endDate)?.time?:0
            // Valid when the end is on or after the start, so picking the same day for both
            // searches that day.
            isTimeValid = hourMilliseconds - minutesMilliseconds >= 0
        } catch (e: ParseException) {
            e.printStackTrace()
        }
    }


    /**
     * onClickSearch runs only after a passing range check and after dismiss(). onClearAll and
     * onClickCreatedBy run as the buttons are tapped, but the clear-all button's listener is
     * replaced in onViewCreated, so onClearAll is not called from here.
     */
    interface SearchFragmentListener {
        fun onClickSearch()
        fun onClearAll()
        fun onClickCreatedBy()
    }


    companion object {
        /**
         * A constant tag string held on the companion object for this dialog.
         */
        const val TAG = "search_criteria_search"
    }
}
