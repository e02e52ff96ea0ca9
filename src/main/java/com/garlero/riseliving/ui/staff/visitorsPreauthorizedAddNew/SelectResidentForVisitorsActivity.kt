/*
 * Reuses the resident search screen of SelectResidentAtUnitActivity and only replaces what Next
 * does, which is to pass the chosen resident on to a visitor entry screen. The is_bulk_add intent
 * flag chooses BulkGuestsActivity for bulk guests or AddNewGuestActivity for a single guest.
 */
package com.garlero.riseliving.ui.staff.visitorsPreauthorizedAddNew

import android.os.Bundle
import android.widget.TextView
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.resident.visitors.bulkGuests.addGuestList.BulkGuestsActivity
import com.garlero.riseliving.ui.staff.workorderAddNormal.selectResident.SelectResidentAtUnitActivity
import com.garlero.riseliving.utils.BaseUtil

class SelectResidentForVisitorsActivity : SelectResidentAtUnitActivity() {
    override fun setOnNextButtonListener() {
        findViewById<TextView>(R.id.btnNext).setOnClickListener {
            val bundle = Bundle()
            // Each field takes the first selected result, so when several are selected only the
            // first counts. With none selected the values are null, but then the bundle is never
            // used.
            bundle.putString("unit_id_extra", searchResult.firstOrNull { it.isSelected }?.unitsId)
            bundle.putString("unit_number_extra", searchResult.firstOrNull { it.isSelected }?.unit?.unitNumber)
            bundle.putString("resident_id", searchResult.firstOrNull { it.isSelected }?.id)
            bundle.putString("resident_name", searchResult.firstOrNull { it.isSelected }?.userDisplayName)
            if (searchResult.none { it.isSelected }) {
                showDialogAlert(
                    getString(R.string.common_select_resident_validation),
                    ""
                )
            } else {
                if (intent.getBooleanExtra("is_bulk_add", false)) {
                    // Both starts use the application context rather than the activity.
                    BaseUtil.startActivity(
                        this.applicationContext,
                        BulkGuestsActivity::class.java,
                        bundle
                    )
                } else {
                    BaseUtil.startActivityWhithoutHistory(this.applicationContext, AddNewGuestActivity::class.java, bundle)
                }
            }
        }
    }
}
