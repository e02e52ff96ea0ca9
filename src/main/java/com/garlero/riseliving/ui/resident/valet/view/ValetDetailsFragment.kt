/*
 * Reads the request id from its arguments, asks ValetViewModel for the details and fills the
 * screen from the LiveData it returns. The cancel button first asks for confirmation;
 * ValetViewModel then cancels, and on success the shared flag is set and the details load again.
 * ValetViewModel is scoped to this fragment, while ValetSharedViewModel is scoped to the host
 * activity, so other screens of that activity see the same flag. Every load observes with the
 * view's lifecycle owner, so getValetDetails may only run while the view exists.
 */
package com.garlero.riseliving.ui.resident.valet.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProvider

import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentValetDetailsBinding
import com.garlero.riseliving.models.resident.valet.ResidentCancelValetResponse
import com.garlero.riseliving.models.resident.valet.ResidentValetDetailsResponse
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.dialogs.ActionAlertDialog
import com.garlero.riseliving.ui.resident.valet.viewmodel.ValetSharedViewModel
import com.garlero.riseliving.ui.resident.valet.viewmodel.ValetViewModel

/**
 * One valet request of the resident, opened with its "service_id": its message, number and state
 * (in progress, completed or canceled), and the cancel button while it is in progress. A cancel is
 * told to the valet list through the activity's ValetSharedViewModel.
 */
class ValetDetailsFragment : BaseFragment() {

    companion object {
        /**
         * The bundle becomes the arguments unchanged; every load and the cancel read "service_id"
         * from it and pass null when it is missing.
         */
        fun newInstance(bundle: Bundle?): ValetDetailsFragment {
            val fragment = ValetDetailsFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Set in onCreateView and null before that; each use goes through a safe call, so it is
     * skipped when there is no view.
     */
    private var binding: FragmentValetDetailsBinding? = null
    private var valetViewModel: ValetViewModel? = null
    private var valetSharedViewModel: ValetSharedViewModel? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentValetDetailsBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        valetViewModel = ViewModelProvider(this).get(ValetViewModel::class.java)
        // With no activity attached the shared model stays null, and a successful cancel then
        // tells no other screen.
        activity?.let { valetSharedViewModel = ViewModelProvider(it).get(ValetSharedViewModel::class.java) }
        binding?.btnCancelRequest?.setOnClickListener { confirmCancel() }
        getValetDetails()
    }

    /** Loads the request again (also on a valet push message while this screen shows). */
    fun getValetDetails() {
        // Each call observes whatever getValetDetail returns, bound to the view's lifecycle, so
        // the observer is dropped when the view is destroyed.
        valetViewModel?.getValetDetail(arguments?.getString("service_id"))?.observe(viewLifecycleOwner, {
            showDetails(it)
        })
    }

    /** A valet push message about request [id]: it loads again when it is the one shown. */
    fun checkPushNotificationUpdate(id: String) {
        // When the arguments hold no "service_id", no push id can match and nothing reloads.
        if (id == arguments?.getString("service_id")) getValetDetails()
    }

    private fun showDetails(response: ResidentValetDetailsResponse) {
        val data = response.serviceData
        // An errorMessage wins even when serviceData is present; with no errorMessage, a null
        // serviceData shows the server's message instead.
        if (!response.errorMessage.isNullOrEmpty() || data == null) {
            displayError(response.errorMessage ?: response.message)
            return
        }
        // In progress only when isSigned is exactly false and nobody cancelled, so a null isSigned
        // counts as not in progress.
        val inProgress = data.isSigned == false && data.cancelledBy == null
        binding?.tvValetMessage?.text = data.message
        binding?.tvServiceNumber?.text = getString(R.string.valet_request_number, data.serviceNumber.orEmpty())
        // cancelledBy is checked first: isSigned false with cancelledBy set shows canceled, while
        // isSigned true or null with no cancelledBy shows completed.
        binding?.tvValetStatus?.text = getString(
            when {
                data.cancelledBy != null -> R.string.common_canceled
                inProgress -> R.string.valet_status_in_progress
                else -> R.string.common_completed
            }
        )
        // Cancel is offered only while in progress, so a completed or canceled request can't be
        // cancelled again from this screen.
        binding?.btnCancelRequest?.setVisible(inProgress)
    }

    private fun confirmCancel() {
        // Nothing opens without a context, and only the action (yes) button gets a listener, which
        // runs cancelRequest.
        context?.let {
            ActionAlertDialog.Builder(it)
                .setTitle(R.string.valet_cancel_request)
                .setMessage(getString(R.string.valet_cancel_request_message))
                .setCancelBtnLabel(R.string.common_no)
                .setActionBtnLabel(R.string.common_yes)
                .build()
                .show(object : ActionAlertDialog.OnActionClickListener {
                    override fun onActionClick() {
                        cancelRequest()
                    }
                })
        }
    }

    private fun cancelRequest() {
        // The progress indicator stays until the LiveData delivers, and it is hidden before the
        // outcome is handled.
        showProgress()
        valetViewModel?.cancelValetRequest(arguments?.getString("service_id"))?.observe(viewLifecycleOwner, {
            hideProgress()
            onCancelResponse(it)
        })
    }

    private fun onCancelResponse(response: ResidentCancelValetResponse) {
        // Success needs both an empty errorMessage and code 200; the flag then tells the list to
        // reload, and this screen reloads to show the new state.
        if (response.errorMessage.isNullOrEmpty() && response.code == 200) {
            valetSharedViewModel?.getOnItemUpdate()?.value = true
            getValetDetails()
        } else {
            // errorMessage is shown when it is set, otherwise the server's message.
            displayError(response.errorMessage ?: response.message)
        }
    }
}
