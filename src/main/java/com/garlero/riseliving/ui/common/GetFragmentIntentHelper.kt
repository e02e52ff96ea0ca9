/*
 * Turns an incoming Bundle into the detail fragment named by its "category" string, or into null.
 * getFragment builds a fresh Bundle of flags and ids for the matching screen and passes it to that
 * fragment's newInstance factory. Null input, a missing category or an unrecognised category each
 * yield null.
 */
package com.garlero.riseliving.ui.common

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.garlero.riseliving.R
import com.garlero.riseliving.ResourceProvider
import com.garlero.riseliving.ui.common.events.detail.view.EventDetailsFragment
import com.garlero.riseliving.ui.resident.assignments.assignmentsDetails.AssignmentsDetailsFragment
import com.garlero.riseliving.ui.resident.valet.view.ValetDetailsFragment
import com.garlero.riseliving.ui.staff.taskManager.tasksDetails.view.fragments.TaskDetailFragment

/*
* New Fragment intent helper
* */

class GetFragmentIntentHelper {
    companion object {
        /**
         * Example: category "Tasks" with service_id "7" and property_id "3" gives a
         * TaskDetailFragment that hides the bottom tabs and the default toolbar and carries both
         * ids.
         */
        fun getFragment(intentData: Bundle?): Fragment? {
            // A new Bundle, not intentData, so only the keys chosen below reach the fragment.
            val bundle = Bundle()
            return intentData?.getString("category")?.let {
                // Matching is exact and case-sensitive.
                when (it) {
                    "Assignments" -> {
                        bundle.putBoolean("isVisibleBottomTabs", false)
                        bundle.putBoolean("isDefaultToolbarVisible", false)
                        bundle.putString("service_id", intentData.getString("service_id"))
                        AssignmentsDetailsFragment.newInstance(bundle)
                    }
                    "Tasks" -> {
                        bundle.putBoolean("isVisibleBottomTabs", false)
                        bundle.putBoolean("isDefaultToolbarVisible", false)
                        bundle.putString("service_id", intentData.getString("service_id"))
                        bundle.putString("property_id", intentData.getString("property_id"))
                        TaskDetailFragment.newInstance(bundle)
                    }
                    "Valet" -> {
                        bundle.putBoolean("isVisibleBottomTabs", false)
                        // If ResourceProvider's context is null, the title is stored as null.
                        bundle.putString("title", ResourceProvider.context?.resources?.getString(R.string.valet_request))
                        bundle.putString("toolbarType", "toolbarWithBackIcon")
                        bundle.putString("service_id", intentData.getString("service_id"))
                        ValetDetailsFragment.newInstance(bundle)
                    }
                    "Events" -> {
                        bundle.putBoolean("isVisibleBottomTabs", false)
                        bundle.putBoolean("isDefaultToolbarVisible", false)
                        // Events store the incoming service_id under CONTENT_ID instead.
                        bundle.putString("CONTENT_ID", intentData.getString("service_id"))
                        EventDetailsFragment.newInstance(bundle)
                    }
                    else -> {
                        // Category not recognized
                        null
                    }
                }
            }
        }
    }
}
