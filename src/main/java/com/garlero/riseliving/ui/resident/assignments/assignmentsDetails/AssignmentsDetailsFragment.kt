package com.garlero.riseliving.ui.resident.assignments.assignmentsDetails

import android.os.Bundle

import androidx.fragment.app.Fragment

/**
 * Filled in by the sign-in/home work.
 */
class AssignmentsDetailsFragment : Fragment() {

    companion object {
        fun newInstance(bundle: Bundle?): AssignmentsDetailsFragment {
            val fragment = AssignmentsDetailsFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
