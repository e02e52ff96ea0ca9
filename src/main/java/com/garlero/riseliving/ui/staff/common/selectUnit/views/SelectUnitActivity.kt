/*
 * Holds two lists of the same unit objects. `unitList` is everything loaded and sorted, while
 * `searchResult` is the subset the adapter draws. The adapter keeps a reference to the
 * `searchResult` instance itself, so `search` always clears and refills that list in place and
 * never replaces it. `initUi` builds the adapter before `getUnits` observes the view model, so the
 * first `search` after loading can notify it. Selection is a flag on each unit object.
 * `redirectionOnNextButtonClick` reads it, and a result from the next step is passed back to this
 * screen's caller.
 */
package com.garlero.riseliving.ui.staff.common.selectUnit.views

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.speech.RecognizerIntent
import android.text.Editable
import android.text.TextWatcher

import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.resident.common.AvailableReservationsItem
import com.garlero.riseliving.models.staff.UnitModel
import com.garlero.riseliving.ui.base.BaseActivityWithBackground
import com.garlero.riseliving.ui.staff.common.selectUnit.viewModel.SelectUnitViewModel
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.RvItemClickSupport
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import com.garlero.riseliving.visible

import kotlinx.android.synthetic.main.activity_select_unit_resident.*

import org.jetbrains.anko.alert

/**
 * The staff's unit picker: the units of the property (the extra "property_id" for a super staff
 * member, else the signed-in property) with a search field that filters them by unit number. A tap
 * selects one unit; Next hands the selected unit on through [redirectionOnNextButtonClick], which
 * the reservation and assignment flows override. By default the next step is the resident picker
 * (service_type 3: a non-calendar amenity booked for the unit), given the unit and the extras this
 * screen was started with.
 */
open class SelectUnitActivity : BaseActivityWithBackground() {

    /**
     * The view model is scoped to this activity, so it is the same instance across configuration
     * changes.
     */
    private val selectUnitViewModel: SelectUnitViewModel by viewModels()

    //every unit loaded
    var unitList = arrayListOf<UnitModel>()

    //the units matching the search query, the list the adapter shows
    var searchResult = arrayListOf<UnitModel>()

    //the same list in call form (SelectUnitAssignmentsActivity reads it so)
    @JvmName("getSearchResultAlias")
    fun getSearchResult(): ArrayList<UnitModel> = searchResult

    /**
     * Null until `initAdapter` runs. `search` uses a safe call, so filtering before then only
     * rebuilds the list.
     */
    var adapter: UnitsAdapter? = null

    //the amenity being booked, when a reservation flow passes its "service_id"
    var availableReservationsItem: AvailableReservationsItem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_unit_resident)
        // The amenity is looked up only when a reservation flow passes "service_id". Otherwise it
        // stays null.
        intent.getStringExtra("service_id")?.let { serviceId ->
            availableReservationsItem = dbHelper.getObjectById(serviceId, AvailableReservationsItem())
        }
        initUi()
        getUnits()
    }

    override fun initUi() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        setBackGround()
        ivVoiceSearch.setOnClickListener {
            val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
            // Recognition is always asked for in US English, whatever the app locale is.
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US")
            intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.text_voice_searching))
            // The recognised text comes back in onActivityResult with request code 1.
            startActivityForResult(intent, VOICE_SEARCH_REQUEST)
        }
        etSearchQuery.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // Every keystroke re-filters the whole unit list.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                search(s.toString())
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        initAdapter()
        btnNext.setOnClickListener { redirectionOnNextButtonClick() }
    }

    private fun initAdapter() {
        // The adapter receives the `searchResult` list object itself. Replacing `searchResult`
        // with a new list would leave the adapter drawing the old one.
        adapter = UnitsAdapter(searchResult)
        rvData.adapter = adapter
        rvData.layoutManager = WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false)
        RvItemClickSupport.addTo(rvData).setOnItemClickListener { _, position, _ ->
            // One unit at a time: the flags are cleared on every unit, hidden ones included.
            unitList.forEach { it.isSelected = false }
            // Guards against a position outside the current results. In that case every flag has
            // already been cleared, and no unit stays selected.
            if (position in 0 until searchResult.size) {
                searchResult[position].isSelected = true
            }
            adapter?.notifyDataSetChanged()
        }
    }

    private fun getUnits() {
        // A super staff member uses the "property_id" extra, falling back to the signed-in
        // property when the extra is absent. A null `isSuperStaff` counts as not super.
        val propertyId =
            if (dataManager.isSuperStaff == true) intent.getStringExtra("property_id") ?: dataManager.propertyId
            else dataManager.propertyId
        showProgress()
        selectUnitViewModel.getUnitsList(propertyId)?.observe(this, Observer { response ->
            hideProgress()
            // A null emission only hides the progress indicator, and both lists keep their
            // contents.
            if (response == null) return@Observer
            // An error message does not stop processing. When `result` is also null, the list is
            // emptied and the no-results text appears.
            if (response.errorMessage != null) {
                displayErrorSnackBar(response.errorMessage)
            }
            // Clearing first keeps a repeated emission from doubling the list. The sort compares
            // unit numbers as strings, so "101", "20" and "3" come out in that order, with null
            // numbers first.
            unitList.clear()
            // The same objects go in both lists, so a selection survives a change of the query.
            response.result?.sortedBy { it.unitNumber }?.let { unitList.addAll(it) }
            // Reapplies whatever query was typed while loading, so the new units arrive already
            // filtered.
            search(etSearchQuery.text?.toString() ?: "")
            // The message depends on `unitList`, not on the search results. A query that matches
            // nothing shows an empty list without the message.
            if (unitList.isEmpty()) tvNoResults.visible() else tvNoResults.gone()
        })
    }

    /**
     * Rebuilds [searchResult] from every unit: a case-insensitive substring match on the unit
     * number; an empty query matches every unit.
     */
    open fun search(query: String) {
        searchResult.clear()
        // Both sides are lowercased in the app's locale. For example, the query "b2" matches unit
        // "B21".
        val locale = LocaleHelper.getAppLocale()
        for (unit in unitList) {
            // A null unit number is treated as "". Such a unit therefore appears only for an empty
            // query.
            if ((unit.unitNumber ?: "").toLowerCase(locale).contains(query.toLowerCase(locale))) {
                searchResult.add(unit)
            }
        }
        adapter?.notifyDataSetChanged()
    }

    /**
     * Next: with a unit selected, opens the resident picker with the unit and the flow's extras;
     * without one, asks for a unit.
     */
    open fun redirectionOnNextButtonClick() {
        // Only the visible results are searched. A unit selected and then hidden by the query
        // counts as no selection.
        val selectedUnit = searchResult.firstOrNull { it.isSelected }
        if (selectedUnit == null) {
            showAlertDialogSelectUnit()
            return
        }
        val bundle = Bundle()
        bundle.putString("unit_id_extra", selectedUnit.id)
        bundle.putString("unit_number_extra", selectedUnit.unitNumber)
        // The unit's own property wins. The started-with extra is the fallback, and the value may
        // still be null.
        bundle.putString("property_id", selectedUnit.propertyId ?: intent.getStringExtra("property_id"))
        // Absent extras are passed on as 0 for the integers and as null for the strings.
        bundle.putInt("service_type", intent.getIntExtra("service_type", 0))
        bundle.putInt("workorder_type", intent.getIntExtra("workorder_type", 0))
        bundle.putString("service_id", intent.getStringExtra("service_id"))
        bundle.putString("amenity_id", intent.getStringExtra("amenity_id"))
        bundle.putString(
            "amenity_non_calendar_sub_item_id",
            intent.getStringExtra("amenity_non_calendar_sub_item_id")
        )
        hideKeyboard()
        // The resident picker comes with the staff work order screens; it is named here so this
        // screen does not depend on them being built.
        val residentPicker = try {
            // If the class cannot be loaded, `handleError` runs and nothing is opened.
            Class.forName(SELECT_RESIDENT_ACTIVITY)
        } catch (e: ClassNotFoundException) {
            null
        }
        if (residentPicker == null) {
            handleError()
            return
        }
        // `NEXT_STEP_REQUEST` marks this call so that `onActivityResult` can pass its result back.
        BaseUtil.startActivityForResult(this, residentPicker, bundle, NEXT_STEP_REQUEST)
    }

    fun showAlertDialogSelectUnit() {
        // Shown when Next is pressed without a visible selected unit. OK only closes the dialog.
        alert(R.string.common_select_unit_message, R.string.common_alert) {
            positiveButton(R.string.common_ok) { it.dismiss() }
        }.show()
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only the first (most likely) recognition result is used. A cancelled recognition changes
        // nothing.
        if (requestCode == VOICE_SEARCH_REQUEST && resultCode == Activity.RESULT_OK) {
            data?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)?.firstOrNull()?.let {
                // setText runs the search through the text watcher.
                etSearchQuery.setText(it)
            }
        }
        // A finished next step closes this screen too, handing its result back.
        if (requestCode == NEXT_STEP_REQUEST && resultCode == Activity.RESULT_OK) {
            // The next step's data is passed unchanged to whichever screen started this one.
            setResult(resultCode, data)
            finish()
        }
        // The superclass still receives every result, including the ones handled above.
        super.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        /**
         * The two request codes differ so that a voice result is never mistaken for a finished
         * next step.
         */
        private const val VOICE_SEARCH_REQUEST = 1
        private const val NEXT_STEP_REQUEST = 1028
        private const val SELECT_RESIDENT_ACTIVITY =
            "com.garlero.riseliving.ui.staff.workorderAddNormal.selectResident.SelectResidentActivity"
    }
}
