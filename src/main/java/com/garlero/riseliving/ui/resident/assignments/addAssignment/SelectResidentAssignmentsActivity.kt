/*
 * Extends the resident picker so that the Next button returns a result instead of navigating
 * further. It copies the unit and category extras it was started with and adds the selected
 * resident's id and display name. It then finishes with RESULT_OK. A resident must be selected
 * only when the incoming is_resident_facing extra is true or absent.
 */
package com.garlero.riseliving.ui.resident.assignments.addAssignment

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.staff.workorderAddNormal.selectResident.SelectResidentActivity

open class SelectResidentAssignmentsActivity : SelectResidentActivity() {

    override fun setOnNextButtonListener() {
        findViewById<TextView>(R.id.btnNext).setOnClickListener {
            val bundle = Bundle()
            bundle.putString("unit_id_extra", intent.getStringExtra("unit_id_extra"))
            bundle.putString("unit_number_extra", intent.getStringExtra("unit_number_extra"))
            val searchResult = this.searchResult
            // find takes the first selected resident; with none selected, both resident entries
            // are stored as null.
            bundle.putString("resident_id", searchResult.find {
                it.isSelected
            }?.id)
            bundle.putString("resident_name", searchResult.find {
                it.isSelected
            }?.userDisplayName)
            bundle.putString("category_name", intent.getStringExtra("category_name"))
            bundle.putString("category_id", intent.getStringExtra("category_id"))
            // For example, a category started with is_resident_facing false and no resident
            // selected still proceeds, returning a null resident id and name.
            if(searchResult.none { it.isSelected } && intent.getBooleanExtra("is_resident_facing", true)) {
                showDialogAlert(getString(R.string.common_select_resident_message), "Alert")
            } else {
                openAddAssignmentFragment(bundle)
            }
        }
    }

    private fun openAddAssignmentFragment(bundle: Bundle) {
        // These display flags travel in the same result bundle as the selection data, for whoever
        // receives the result.
        bundle.putString("toolbarType", "toolbarWithBackIcon")
        bundle.putBoolean("isDefaultToolbarVisible", false)
        bundle.putBoolean("isVisibleBottomTabs", false)
        bundle.putBoolean("isDisplaySearchIcon", false)
        // A fresh Intent carries the bundle back as the result; the activity's own launch intent
        // is left unchanged.
        val intent = Intent()
        intent.putExtras(bundle)
        setResult(RESULT_OK, intent)
        finish()
    }
}
