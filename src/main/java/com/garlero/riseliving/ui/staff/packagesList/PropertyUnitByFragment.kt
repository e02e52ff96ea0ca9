/*
 * Lists the property's units from the local database in a dialog, sorted by unit number, and
 * records the pick as the isSelected flag in unitList. The caller reads that flag after
 * onUnitSelect. The list is rebuilt each time the view is created, marking the unit passed to
 * setListener as selected.
 */
package com.garlero.riseliving.ui.staff.packagesList

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.models.staff.UnitModel
import com.garlero.riseliving.network.constants.AnalyticsNames
import com.garlero.riseliving.ui.base.BaseDialogFragment
import com.garlero.riseliving.ui.common.typedef.FilterAdapterTypeDef
import com.garlero.riseliving.ui.staff.common.selectUnit.views.UnitsAdapter
import com.garlero.riseliving.utils.RvItemClickSupport
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager

/**
 * The property's units (as the app keeps them) to pick one from: for the package search
 * (UNIT_PACKAGE_SEARCH) or for a new package (UNIT_PACKAGE_CREATE). The unit chosen before shows
 * as selected; a tap marks that unit selected in [unitList], closes the dialog and tells the
 * listener.
 */
class PropertyUnitByFragment(
    private val unitType: String = FilterAdapterTypeDef.UNIT_PACKAGE_SEARCH
) : BaseDialogFragment() {

    /**
     * Public so the caller can find the selected unit after the callback; emptied and refilled on
     * every view creation.
     */
    val unitList = ArrayList<UnitModel>()
    private var listener: Listener? = null
    private var unitId = ""
    private var analyticsNames: AnalyticsNames? = null

    interface Listener {
        fun onUnitSelect()
    }

    /**
     * Must be called before the dialog is shown: unitId is read in onViewCreated to mark the
     * current choice, and an empty ID marks none.
     */
    fun setListener(analyticsNames: AnalyticsNames, listener: Listener, unitId: String) {
        this.analyticsNames = analyticsNames
        this.listener = listener
        this.unitId = unitId
    }

    fun clearList() {
        unitList.clear()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_package_select_by, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tvTitle).text = getString(R.string.common_unit)
        view.findViewById<ImageView>(R.id.ivClose).setOnClickListener { dismiss() }
        unitList.clear()
        val units = dbHelper.getObjectListByClass(UnitModel())?.filterIsInstance<UnitModel>()
        // copyFromRealm gives detached copies, so isSelected can be set without a Realm write
        // transaction. Units lacking an ID or number are dropped. The sort is by string, so "10"
        // comes before "9".
        units?.let { mRealm.copyFromRealm(it) }?.filter { it.id != null && it.unitNumber != null }
            ?.sortedBy { it.unitNumber }
            ?.forEach {
                it.isSelected = it.id == unitId
                unitList.add(it)
            }
        val rvData = view.findViewById<RecyclerView>(R.id.rvData)
        rvData.layoutManager = WrapContentLinearLayoutManager(context, RecyclerView.VERTICAL, false)
        rvData.adapter = UnitsAdapter(unitList)
        // Taps outside the list's range are ignored. All flags are cleared first so only one unit
        // stays selected, and the dialog is dismissed before the listener runs.
        RvItemClickSupport.addTo(rvData).setOnItemClickListener { _, position, _ ->
            if (position in unitList.indices) {
                unitList.forEach { it.isSelected = false }
                unitList[position].isSelected = true
                dismiss()
                listener?.onUnitSelect()
            }
        }
    }
}
