/*
 * Extends the unit picker into the first step of a two-screen flow. On Next it passes the selected
 * unit and the incoming category extras to SelectResidentAssignmentsActivity and waits for its
 * result. Whatever that screen returns, this one finishes too, forwarding the data only on
 * RESULT_OK.
 */
package com.garlero.riseliving.ui.resident.assignments.addAssignment

import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import com.garlero.riseliving.ui.staff.common.selectUnit.views.SelectUnitActivity

open class SelectUnitAssignmentsActivity : SelectUnitActivity() {

    /**
     * Registered in a property initializer, so registration happens during construction, before
     * the activity starts, as the result API requires.
     */
    private var resultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            // On any other result code nothing is set, so this activity's own caller receives the
            // default cancelled result.
            setResult(RESULT_OK, result.data)
        }
        finish()
    }

    override fun redirectionOnNextButtonClick() {
        if (getSearchResult().any { it.isSelected }) {
            val bundle = Bundle()
            bundle.putString(
                "unit_id_extra", getSearchResult().find {
                    it.isSelected
                }?.id
            )
            bundle.putString(
                "unit_number_extra", getSearchResult().find {
                    it.isSelected
                }?.unitNumber
            )
            bundle.putString("category_name", intent.getStringExtra("category_name"))
            bundle.putString("category_id", intent.getStringExtra("category_id"))
            // A missing flag is passed on as true, matching the default the resident screen reads,
            // so a resident must be selected unless the caller says otherwise.
            bundle.putBoolean("is_resident_facing", intent.getBooleanExtra("is_resident_facing", true))
            val intent = Intent(this, SelectResidentAssignmentsActivity::class.java)
            intent.putExtras(bundle)

            resultLauncher.launch(intent)
        } else {
            // Nothing is launched until a unit is selected.
            showAlertDialogSelectUnit()
        }
    }
}
