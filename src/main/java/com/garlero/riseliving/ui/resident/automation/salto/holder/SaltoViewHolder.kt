/*
 * Connects the Salto key row to three view-model streams and to SaltoHelper's lock events. init
 * waits for the SDK key response only when DataManager has no key stored, and it registers this
 * holder as a lock listener straight away. The register and login dialogs are found again by their
 * tags, so the constants below must match the ones used when showing them. Lock events change the
 * text through View.post, which runs the change on the main thread.
 */
package com.garlero.riseliving.ui.resident.automation.salto.holder

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.resident.automation.salto.SaltoHelper
import com.garlero.riseliving.ui.resident.automation.salto.interfaces.SaltoLockListener
import com.garlero.riseliving.ui.resident.automation.salto.view.SaltoLoginDialogFragment
import com.garlero.riseliving.ui.resident.automation.salto.view.SaltoRegisterDialogFragment
import com.garlero.riseliving.ui.resident.automation.salto.viewModel.SaltoViewModel
import com.garlero.riseliving.ui.resident.automation.ui.viewModel.MkaViewModel
import com.garlero.riseliving.ui.util.data.DataManager
import com.myclay.claysdk.api.error.ClayException

/**
 * The mobile key list's row of the Salto key: it listens to the Salto helper's lock and shows
 * when a lock is in range, opened or refused. It gets the property's Salto SDK key for the
 * helper; a tap on it registers a user without a Salto account (the register dialog, then the
 * login dialog), signs in a user whose key needs a login, or opens the lock in range.
 */
@Suppress("UNUSED_PARAMETER")
class SaltoViewHolder(
    private val context: Context,
    itemView: View,
    private val dataManager: DataManager,
    private val fragmentManager: FragmentManager,
    saltoViewModel: SaltoViewModel?,
    mkaViewModel: MkaViewModel?,
    lifecycleOwner: LifecycleOwner,
) : RecyclerView.ViewHolder(itemView), SaltoLockListener {

    private val tvKeyState: TextView = itemView.findViewById(R.id.tvKeyState)

    init {
        itemView.findViewById<TextView>(R.id.tvKeyTitle).text = context.getString(R.string.mka_door_key)
        // When a key is already stored, nothing is observed and SaltoHelper is not initialized
        // from here.
        if (dataManager.saltoSdkApiKey.isNullOrEmpty()) {
            saltoViewModel?.observeOnSaltoSdkApiKey()?.observe(lifecycleOwner) { response ->
                val apiKey = response?.data?.saltoApiKey
                // For a null or empty key, the error text is shown and nothing is stored, so the
                // next holder created observes again.
                if (apiKey.isNullOrEmpty()) {
                    tvKeyState.text = response?.errorMessage
                } else {
                    // Stored first, so later holders skip this observer.
                    dataManager.saltoSdkApiKey = apiKey
                    SaltoHelper.getInstance(context).initializeClaySDK()
                }
            }
        }
        // After a registration, the register dialog (found by its tag) is closed and the login
        // dialog is opened; false or null does nothing.
        saltoViewModel?.observeOnRegistrationSuccess()?.observe(lifecycleOwner) {
            if (it == true) {
                (fragmentManager.findFragmentByTag(TAG_REGISTER) as? DialogFragment)?.dismiss()
                SaltoLoginDialogFragment().show(fragmentManager, TAG_LOGIN)
            }
        }
        saltoViewModel?.observeOnLoginSuccess()?.observe(lifecycleOwner) {
            // The listener is added again after login, so lock events reach this row.
            if (it == true) SaltoHelper.getInstance(context).addSaltoLockListener(this)
        }
        itemView.setOnClickListener { signInOrOpen() }
        // Registered at once; a user who still has to register or log in is led there by a tap.
        SaltoHelper.getInstance(context).addSaltoLockListener(this)
    }

    private fun signInOrOpen() {
        when {
            // Checked in order. Not registered with no login required opens the register dialog.
            // Login required, or registered with no stored key data, opens the login dialog.
            // Otherwise the holder re-attaches as the listener.
            !dataManager.isSaltoUserRegistered && !dataManager.isSaltoLoginRequired ->
                SaltoRegisterDialogFragment().show(fragmentManager, TAG_REGISTER)
            dataManager.isSaltoLoginRequired || SaltoHelper.getInstance(context).getSaltoMkeyData().isNullOrEmpty() ->
                SaltoLoginDialogFragment().show(fragmentManager, TAG_LOGIN)
            else -> SaltoHelper.getInstance(context).addSaltoLockListener(this)
        }
    }

    fun removeSaltoLockListener() {
        SaltoHelper.getInstance(context).removeSaltoLockListener()
    }

    override fun onSaltoLockFound() {
        tvKeyState.post { tvKeyState.text = context.getString(R.string.mka_lock_in_range) }
    }

    override fun onLockOpenSuccess() {
        tvKeyState.post { tvKeyState.text = context.getString(R.string.mka_lock_opened) }
    }

    override fun onFailure(exception: ClayException?) {
        // A null exception sets null text, which a TextView shows as empty.
        tvKeyState.post { tvKeyState.text = exception?.message }
    }

    override fun onUserLoggedOut() {
        tvKeyState.post { tvKeyState.text = context.getString(R.string.mka_lock_signed_out) }
    }

    private companion object {
        /**
         * Used both by show() and by findFragmentByTag, so they must stay identical for the
         * register dialog to be dismissed.
         */
        const val TAG_REGISTER = "salto_register"
        const val TAG_LOGIN = "salto_login"
    }
}
