/*
 * Lets the staff pick a unit by typing its number and choose a validity day, then tells the
 * listener to search. The listener reads unitId and selectedDate from this fragment after
 * onClickSearch. The units come from the local database and feed the autocomplete. selectedDate
 * stays in the fragment and is put back into the date field whenever the view is made again.
 */
package com.garlero.riseliving.ui.staff.visitorsPreauthorizedList

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.TextView
import com.garlero.riseliving.R
import com.garlero.riseliving.models.staff.UnitModel
import com.garlero.riseliving.network.constants.AnalyticsNames
import com.garlero.riseliving.ui.base.BaseDialogFragment
import com.garlero.riseliving.utils.TimeUtil
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog

/**
 * The search of the pre-authorized guests: by the guest's name, email or phone (read from this
 * sheet's fields by the list), by unit and by a day the pass is valid on.
 */
class VisitorPreauthorizedSearchFragment : BaseDialogFragment() {

    interface SearchFragmentListener {
        fun onClickSearch()
        fun onClearAll()
    }

    private var listener: SearchFragmentListener? = null
    /**
     * The id of the unit whose number matches the typed text exactly, or empty when none does.
     */
    var unitId = ""
    /** The day the passes shown are valid on (yyyy-MM-dd), empty for any day. */
    var selectedDate = ""

    fun setListener(analyticsNames: AnalyticsNames, listener: SearchFragmentListener) {
        // Until this is called, search and clear-all reach no listener.
        fbAnalyticsName = analyticsNames
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_visitor_preauthorized_search, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null result and entries that aren't UnitModel both leave this list empty.
        val units = dbHelper.getObjectListByClass(UnitModel())?.filterIsInstance<UnitModel>().orEmpty()
        val unitNumber = view.findViewById<AutoCompleteTextView>(R.id.etUnitNumber)
        unitNumber.setAdapter(ArrayAdapter(view.context, android.R.layout.simple_list_item_1, units.mapNotNull { it.unitNumber }))
        val date = view.findViewById<TextView>(R.id.tvSelectedDate)
        date.text = selectedDate
        date.setOnClickListener {
            DatePickerDialog.newInstance { _, year, month, day ->
                selectedDate = "%04d-%02d-%02d".format(year, month + 1, day)
                date.text = selectedDate
            }.show(childFragmentManager, "DatePickerDialog")
        }
        view.findViewById<View>(R.id.btnClearAll).setOnClickListener {
            listener?.onClearAll()
            // Only the field is cleared here. selectedDate changes on the next search, which reads
            // it back from the field.
            date.text = ""
        }
        view.findViewById<View>(R.id.btnSearch).setOnClickListener {
            val typed = unitNumber.text.toString().trim()
            // Matched exactly after trimming, so a partial number gives an empty unitId.
            unitId = units.firstOrNull { it.unitNumber == typed }?.id ?: ""
            // Read back from the field, so the empty text left by clear-all becomes an empty date.
            selectedDate = date.text.toString()
            // Both fields are set before the listener runs, since it reads them.
            listener?.onClickSearch()
            dismiss()
        }
    }
}
