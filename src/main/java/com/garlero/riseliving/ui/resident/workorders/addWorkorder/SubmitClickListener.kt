/*
 * Handles the submit button. Without a connection it only shows a toast. Otherwise it hides the
 * keyboard, and a new work order is left wholly to the activity's addWorkorder. In edit mode it
 * checks, in order, the validation fields, the notify e-mails, the equipment category, the
 * equipment and the location. It stops at the first failure with an alert. Then it sends the
 * questions to the presenter's editWorkorder for the intent's service id.
 */
package com.garlero.riseliving.ui.resident.workorders.addWorkorder

import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.Toast

import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.workorders.Questions
import com.garlero.riseliving.models.resident.workorder.AddNormalWorkorderResponse
import com.garlero.riseliving.ui.resident.workorders.IS_EDIT_ITEM
import com.garlero.riseliving.ui.resident.workorders.ValidationFieldItem
import com.garlero.riseliving.utils.TextInputAutoCompleteTextView

internal class SubmitClickListener(private val activity: AddWorkorderActivity) : View.OnClickListener {

    override fun onClick(mView: View?) {
        if(activity.checkConnection()) {
            activity.hideKeyboard()
            if (activity.intent.getBooleanExtra(IS_EDIT_ITEM, false)) {
                // Only Questions items are kept; they are sent as the answers.
                val answers = activity.questionItems.filter {
                    it is Questions
                }.map {
                    it as Questions
                }
                // Edit mode reads the per-field flags directly rather than the combined flag the
                // add path uses.
                if (activity.validationFields.any { !it.isValid }) {
                    val invalidField = activity.validationFields.firstOrNull {
                        !it.isValid
                    }
                    invalidField?.textError?.let {
                        activity.showDialogAlert(
                            it,
                            activity.resources.getString(R.string.common_alert)
                        )
                    }
                    return
                }

                if (!activity.checkEmails()) {
                    activity.showDialogAlert(
                        activity.resources.getString(R.string.please_enter_valid_all_email),
                        activity.resources.getString(R.string.common_alert)
                    )
                    return
                }

                // Each dropdown field passes when empty or holding an offered name exactly. Typed
                // text that was not offered stops the edit with its own alert, even for location,
                // which the add path accepts freely.
                if (!activity.checkFieldIsValid(
                        activity.findViewById<AutoCompleteTextView>(R.id.edEquipmentsCategory),
                        activity.mPresenter.equipmentCategoryNames
                    )
                ) {
                    activity.showDialogAlert(
                        activity.resources.getString(R.string.message_enter_valid_equipment_category),
                        activity.resources.getString(R.string.common_alert)
                    )
                    return
                }

                if (!activity.checkFieldIsValid(
                        activity.findViewById<AutoCompleteTextView>(R.id.edEquipment),
                        activity.mPresenter.equipmentNames
                    )
                ) {
                    activity.showDialogAlert(
                        activity.resources.getString(R.string.message_enter_valid_equipment_name),
                        activity.resources.getString(R.string.common_alert)
                    )
                    return
                }

                if (!activity.checkFieldIsValid(
                        activity.findViewById<TextInputAutoCompleteTextView>(R.id.edLocation),
                        activity.mPresenter.locationsName
                    )
                ) {
                    activity.showDialogAlert(
                        activity.resources.getString(R.string.message_enter_valid_location_name),
                        activity.resources.getString(R.string.common_alert)
                    )
                    return
                }

                // Cancelable here, unlike the add path.
                activity.showProgress()
                var editWorkorderListener = object :
					AddWorkorderPresenter.AddWorkorderPresenterListener {
                    override fun addWorkorderFinished(workorderResponse: AddNormalWorkorderResponse?) {}

                    // The edit result only hides progress and shows the server's message; the
                    // screen stays open.
                    override fun editWorkorderFinished(workorderResponse: AddNormalWorkorderResponse) {
                        activity.hideProgress()
                        workorderResponse.message?.let { activity.showDialogAlert(it, activity.resources.getString(R.string.common_alert)) }
                    }

                    override fun onError() {
                        activity.handleError()
                        activity.hideProgress()
                    }
                }
                // The edit is sent only when the intent carries a service id.
                activity.intent.getStringExtra("service_id")?.let {
                    activity.mPresenter.editWorkorder(it,answers,editWorkorderListener)
                }

            } else {
                activity.addWorkorder()
            }
        }else{
            Toast.makeText(activity,activity.resources.getString(R.string.common_enable_internet), Toast.LENGTH_SHORT)
                .show()
        }
    }
}
