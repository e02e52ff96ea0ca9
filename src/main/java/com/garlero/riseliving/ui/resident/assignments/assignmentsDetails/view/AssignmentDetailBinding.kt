/*
 * Data-binding adapters for the assignment detail screen. One turns an active flag into a
 * localized status label, and the other passes description text to an expandable text view.
 */
package com.garlero.riseliving.ui.resident.assignments.assignmentsDetails.view

import android.widget.TextView

import androidx.databinding.BindingAdapter

import com.garlero.riseliving.R
import com.garlero.riseliving.utils.views.ExpandCollapseTextView

@BindingAdapter("status")
fun bindAssignmentStatus(view: TextView, assignmentStatus: Boolean?) {
    // A null status leaves whatever text the view already showed.
    if (assignmentStatus != null) {
        val status = if (assignmentStatus == true) {
            view.context.resources?.getString(R.string.common_active)
        } else {
            view.context.resources?.getString(R.string.common_deactivated)
        }
        view.text = status
    }
}

@BindingAdapter("assignmentDescription")
fun bindAssignmentDescription(tvDescription: ExpandCollapseTextView, assignmentDescription: String?) {
    tvDescription.displayExpandableText(assignmentDescription)
}
