/*
 * Shows one assignment's details, loaded through the activity-scoped AssignmentsViewModel.
 * onViewCreated sets up the toolbar and the custom-field list, starts observing the details
 * LiveData, and then asks the view model to load the id found in the arguments. A Success result
 * fills the data-bound layout and the custom-field adapter; a Failure hides the progress bar and
 * shows the error message. The view model is shared with the activity, so a result it already
 * holds reaches the observer as soon as the observer attaches.
 */
package com.garlero.riseliving.ui.resident.assignments.assignmentsDetails

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.activityViewModels
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentAssignmentsDetailsBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.assignments.AssignmentDetailResponse
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.assignments.viewModel.AssignmentsViewModel
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager

/**
 * One assignment of the list ("service_id"): its name, category, status, expiration date, who added
 * it, its description and its custom fields, as the backend holds them.
 */
class AssignmentsDetailsFragment : BaseFragment() {

    /**
     * Scoped to the hosting activity, so this screen shares the assignment data with the other
     * screens of that activity.
     */
    private val assignmentsViewModel: AssignmentsViewModel by activityViewModels()
    private var binding: FragmentAssignmentsDetailsBinding? = null

    companion object {
        /**
         * The bundle should carry the assignment's id under "service_id"; without it,
         * getAssignmentDetail makes no request.
         */
        fun newInstance(bundle: Bundle?): AssignmentsDetailsFragment {
            val fragment = AssignmentsDetailsFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentAssignmentsDetailsBinding.inflate(inflater, container, false)
        // Returns null only if inflation left binding unset; the layout's root is the fragment's
        // view.
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (binding?.toolbar?.root as? Toolbar)?.apply {
            title = getString(R.string.assignments)
            setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material)
            setNavigationOnClickListener { activity?.onBackPressed() }
        }
        // The wrap-content manager lets the custom-field list size itself to its rows.
        binding?.rvCustomFields?.layoutManager = WrapContentLinearLayoutManager(context)
        binding?.commentLayout?.root?.gone()
        // Observed before the load call so the result of that call is delivered here; any other
        // Result type falls to the empty branch and changes nothing.
        assignmentsViewModel.getGetAssignmentDataDetails().observe(viewLifecycleOwner) { result ->
            when (result) {
                is Result.Success -> showDetails(result.data)
                is Result.Failure -> {
                    // The progress bar is hidden on failure too, so it does not spin beside the
                    // error.
                    binding?.progressBar?.gone()
                    displayError(result.exception.message)
                }
                else -> {}
            }
        }
        // Runs after the observer is attached, in the order the code requires.
        getAssignmentDetail()
    }

    /** Loads the assignment again (also on a push message about it while this screen shows). */
    fun getAssignmentDetail() {
        // A missing arguments bundle or a missing id skips the call, with no error shown.
        arguments?.getString("service_id")?.let { assignmentsViewModel.getAssignmentDetail(it) }
    }

    private fun showDetails(details: AssignmentDetailResponse) {
        binding?.progressBar?.gone()
        // This is the layout's binding variable; the category name and the custom-field list are
        // filled in directly below it.
        binding?.assignmentDetailResponse = details
        binding?.tvCategory?.text = details.assignmentCategory?.name
        // A new adapter replaces the old one on every result. It is skipped when the fragment has
        // no context.
        context?.let { binding?.rvCustomFields?.adapter = CustomFieldsAdapter(details.assignmentCustomFields, it) }
        // Applies the new binding variable at once rather than on the next frame, so it shows
        // together with the fields set directly.
        binding?.executePendingBindings()
    }
}
