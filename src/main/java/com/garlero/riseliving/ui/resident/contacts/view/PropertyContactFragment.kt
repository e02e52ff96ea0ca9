/*
 * Shows the property's contacts in a scrolling list and lets the user email or dial each one.
 * initAdapter routes row taps to sendMail or runCall. getListData attaches an observer to the view
 * model's LiveData and then starts a fetch. On each Success the observer clears and refills
 * propertyContactsList in place, refreshes the adapter and shows or hides the no-results label. A
 * Failure shows an error message instead. The list handed to the adapter is the same object the
 * observer mutates, and it is never reassigned.
 */
package com.garlero.riseliving.ui.resident.contacts.view

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import com.garlero.riseliving.R
import com.garlero.riseliving.capitalizeFirstCharacter
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.databinding.FragmentPropertyContactBinding
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.ui.base.BaseFragmentWithScrollRecyclerView
import com.garlero.riseliving.ui.resident.contacts.model.PropertyContact
import com.garlero.riseliving.ui.resident.contacts.model.PropertyContactResponse
import com.garlero.riseliving.ui.resident.contacts.viewmodel.PropertyContactViewModel
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager

class PropertyContactFragment : BaseFragmentWithScrollRecyclerView() {

    /**
     * Nullable because it is only set in onCreateView, so every use goes through safe calls.
     */
    private var binding: FragmentPropertyContactBinding? = null
    private var propertyContactsList = arrayListOf<PropertyContact>()
    private val propertyContactViewModel: PropertyContactViewModel by viewModels()

    companion object {
        fun newInstance(args: Bundle?) = PropertyContactFragment().apply {
            arguments = args
        }
    }

    /**
     * Always returns true, whatever the list holds.
     */
    override fun isLoadMoreInProgress(): Boolean {
        return true
    }

    override fun getLayoutManager(): WrapContentLinearLayoutManager {
        return WrapContentLinearLayoutManager(context)
    }

    /**
     * Row callbacks are keyed by string. "email" opens the mail chooser for the whole contact,
     * "call" dials its contact number, and any other key is ignored.
     */
    override fun initAdapter() {
        recyclerViewAdapter = PropertyContactAdapter(propertyContactsList) { clickType, bean ->
            when (clickType) {
                "email" -> {
                    sendMail(bean)
                }

                "call" -> runCall(bean.contact)
            }
        }
    }

    /**
     * The page argument is not used. Each call fetches the full list, and the observer replaces
     * whatever is shown.
     */
    override fun getListData(page: Int) {
        propertyContactViewModel.getPropertyContactListEvent.observe(viewLifecycleOwner) { result: Result<PropertyContactResponse> ->
            when (result) {
                is Result.Loading -> {
                }

                is Result.Success -> {
                    onContentLoadEnd()
                    // Clearing before adding keeps only the latest response. A null
                    // propertyContactList leaves the list empty, so the no-results label becomes
                    // visible.
                    propertyContactsList.clear()
                    result.data.propertyContactList?.let { propertyContactList ->
                        propertyContactsList.addAll(propertyContactList)
                    }

                    recyclerViewAdapter?.notifyDataSetChanged()
                    // Visible exactly when the response yielded no contacts.
                    binding?.tvNoResults?.setVisible(propertyContactsList.isEmpty())
                }

                is Result.Failure -> {
                    onContentLoadEnd()
                    // Falls back to the generic resource text when the exception carries no
                    // message.
                    displayError(
                        result.exception.message ?: context?.resources?.getString(R.string.something_went_wrong)
                    )
                }

                else -> {}
            }
        }
        // The observer is attached before the fetch starts, so the Loading and result values from
        // this fetch reach it.
        propertyContactViewModel.getPropertyContactList()
    }

    override fun getDataListSize(): Int {
        return propertyContactsList.size
    }

    // region ================ Lifecycle Methods ================

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentPropertyContactBinding.inflate(inflater, container, false)
        context?.let {
            return binding?.root
        }
        return binding?.root
    }

    // endregion

    // region ================ Helper Methods ================

    private fun runCall(number: String?) {
        // Null and "" both take the alert path, so no dial intent is built for a missing number.
        if (number.isNullOrEmpty()) {
            showDialogAlert(
                getString(R.string.empty_phone_number_msg), getString(R.string.common_alert)
            )
        } else {
            // ACTION_DIAL only opens the dialer with the number filled in, so the user still
            // presses call. For example, "0123" becomes "tel:0123".
            val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number")).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }

            // With no attached context nothing happens. A device with no dialer app only logs the
            // ActivityNotFoundException.
            context?.let {
                try {
                    ContextCompat.startActivity(it, intent, null)
                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()
                }
            }
        }
    }

    private fun sendMail(propertyContact: PropertyContact) {
        val mIntent = Intent(Intent.ACTION_SENDTO)
        mIntent.data =
            Uri.parse(context?.resources?.getString(R.string.mailto) + ":") //only email apps should handle this

        // EXTRA_EMAIL takes a String array, so the single address is wrapped in a one-element
        // array.
        val emailAddress = arrayOf(propertyContact.contactEmail)
        mIntent.putExtra(Intent.EXTRA_EMAIL, emailAddress)

        val listOfCCEmail: List<String>? = propertyContact.ccEmailList
        // CC is attached only when the list has at least one address. A null or empty list sends
        // the mail with no CC extra.
        if (!listOfCCEmail.isNullOrEmpty()) {
            val ccList = listOfCCEmail.toTypedArray()
            mIntent.putExtra(Intent.EXTRA_CC, ccList)
        }
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        try {
            // A chooser lets the user pick the mail app. Its title is the send-email text passed
            // through Utils.getStringWithEllipsize and then capitalizeFirstCharacter.
            startActivity(
                Intent.createChooser(
                    mIntent,
                    capitalizeFirstCharacter(
                        Utils.getStringWithEllipsize(
                            context, R.string.common_send_email
                        )
                    )
                )
            )
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    // endregion
}
