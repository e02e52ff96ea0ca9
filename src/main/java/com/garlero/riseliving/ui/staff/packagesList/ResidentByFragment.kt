/*
 * Shows the property's residents in a dialog, optionally only those of one unit, and records the
 * pick as the isSelected flag in residentList. The list is filled asynchronously from the database
 * helper after the adapter is attached, and is refreshed when results arrive. A pick also computes
 * isSetInUnitPackageLocation for new packages, then dismisses and notifies the listener.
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
import com.garlero.riseliving.models.common.UserContact
import com.garlero.riseliving.ui.base.BaseDialogFragment
import com.garlero.riseliving.ui.common.typedef.FilterAdapterTypeDef
import com.garlero.riseliving.ui.staff.workorderAddNormal.selectResident.ResidentsAdapter
import com.garlero.riseliving.ui.util.data.BaseServerDataHelper
import com.garlero.riseliving.utils.RvItemClickSupport
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager

/**
 * The property's residents (those of one unit when a unit is given) to pick one from: for the
 * package search (RESIDENT_PACKAGE_SEARCH) or for a new package (RESIDENT_PACKAGE_CREATE). A tap
 * marks that resident selected in [residentList], closes the dialog and tells the listener.
 */
class ResidentByFragment(
    private val residentType: String = FilterAdapterTypeDef.RESIDENT_PACKAGE_SEARCH
) : BaseDialogFragment() {

    /**
     * Public so the caller can find the selected resident after onResidentSelect; it keeps its
     * contents between openings until results replace them or clearList runs.
     */
    val residentList = ArrayList<UserContact>()

    /** Set on a pick for a new package when the property and the resident's unit take packages in the unit. */
    var isSetInUnitPackageLocation = false
    private var listener: Listener? = null
    private var unitId = ""

    interface Listener {
        fun onResidentSelect()
    }

    /**
     * An empty unitId loads every resident; a non-empty one restricts the query to that unit.
     */
    fun setListener(listener: Listener, unitId: String) {
        this.listener = listener
        this.unitId = unitId
    }

    fun clearList() {
        residentList.clear()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_package_select_by, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tvTitle).text = getString(R.string.common_resident)
        view.findViewById<ImageView>(R.id.ivClose).setOnClickListener { dismiss() }
        val rvData = view.findViewById<RecyclerView>(R.id.rvData)
        // The adapter wraps residentList itself, so refilling the list and notifying is enough to
        // show new data.
        val adapter = ResidentsAdapter(residentList)
        rvData.layoutManager = WrapContentLinearLayoutManager(context, RecyclerView.VERTICAL, false)
        rvData.adapter = adapter
        RvItemClickSupport.addTo(rvData).setOnItemClickListener { _, position, _ ->
            if (position in residentList.indices) {
                residentList.forEach { it.isSelected = false }
                val resident = residentList[position]
                resident.isSelected = true
                // Recomputed on each pick and always false for the search type; a null setting on
                // the property or the unit counts as false because of the == true checks.
                isSetInUnitPackageLocation = residentType == FilterAdapterTypeDef.RESIDENT_PACKAGE_CREATE &&
                        dataManager.isInUnitPackageEnable == true && resident.unit?.isUnitEnable == true
                dismiss()
                listener?.onResidentSelect()
            }
        }
        // The residents of the chosen unit only, when a unit is chosen; by unit number.
        dbHelper.getAllResidents("userTypeId", "4", if (unitId.isEmpty()) "" else "unitsId", unitId, "unit.unitNumber",
            UserContact(),
            object : BaseServerDataHelper.UsersDataListener {
                override fun onUsersLoaded(result: ArrayList<UserContact>?) {
                    // Results replace the list; a null result leaves it empty.
                    residentList.clear()
                    result?.let { residentList.addAll(it) }
                    adapter.notifyDataSetChanged()
                }

                // On failure the list is left as it was, so a reopened dialog may still show an
                // earlier load.
                override fun onUserDataFailed() {}
            })
    }
}
