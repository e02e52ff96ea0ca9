/*
 * Builds a dialog that shows the details of one mobile access key and lets the user ask for that
 * key's credentials to be regenerated or, for VingCard keys, revoked. The caller passes the key
 * through updateMobileKey before the dialog is created, because onCreateDialog reads it only once
 * while it fills the inflated layout. The dialog does no regeneration or revocation itself: each
 * button checks for a connection, dismisses the dialog and posts the key's hardware type through
 * the activity-scoped MkaViewModel, where other code can observe it. setKeyInfo fills the static
 * captions; the key's values are filled in onCreateDialog.
 */
package com.garlero.riseliving.ui.resident.automation.ui.view

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.setMargins
import com.garlero.riseliving.ui.resident.automation.ui.model.MobileAccessKey
import com.garlero.riseliving.ui.resident.automation.ui.viewModel.MkaViewModel
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.utils.views.SnackbarUtil
import com.garlero.riseliving.visible

class MkaKeyDetailFragment : DialogFragment() {

    /**
     * The key being shown. If it is still null when the dialog is built, the value fields keep
     * their layout defaults and the revoke button stays hidden.
     */
    private var mobileAccessKey: MobileAccessKey? = null
    /**
     * Obtained from the activity's ViewModelProvider, so it is the same instance the activity and
     * its other fragments see. This is how posted requests reach their observers.
     */
    private var mkaViewModel: MkaViewModel? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        activity?.let {
            // With no attached activity this stays null, and the button handlers then dismiss
            // without posting anything.
            mkaViewModel = ViewModelProvider(it).get(MkaViewModel::class.java)
        }
        val builder = AlertDialog.Builder(activity)
        val dialogView = LayoutInflater.from(context)
            .inflate(R.layout.info_table, null)
        builder.setView(dialogView)

        // Hidden by default. Only the TYPE_VINGCARD branch further down makes it visible again.
        dialogView.findViewById<TextView>(R.id.btnRevokeKey).gone()
        dialogView.findViewById<TextView>(R.id.btnRegenerateCreds)
            .setOnClickListener {
                // When offline, the dialog stays open and a snackbar anchored to the dialog's own
                // view asks the user to enable internet.
                if (BaseUtil.checkConnection(context)) {
                    dismiss()
                    // Only the hardware type is posted, not the whole key, so observers act on the
                    // key type. postValue hands the value to observers on a later main-thread
                    // pass, after the dismiss.
                    mkaViewModel?.observeOnMkaKeyRegeneration()?.postValue(mobileAccessKey?.hardwareType)
                } else {
                    SnackbarUtil.displaySnackbar(
                        dialogView,
                        context?.resources?.getString(R.string.common_enable_internet)
                    )
                }
            }

        // The whole value-filling block is skipped when either the access key or its inner
        // mobileKey is null.
        mobileAccessKey?.let {
            it.mobileKey?.let { mobileKey ->
                dialogView.findViewById<TextView>(R.id.tvIdentifier).text = mobileKey.identifier.value()
                dialogView.findViewById<TextView>(R.id.tvExternalID).text = mobileKey.externalId
                dialogView.findViewById<TextView>(R.id.tvLabel).text = mobileKey.label
                dialogView.findViewById<TextView>(R.id.tvType).text = mobileKey.type
                dialogView.findViewById<TextView>(R.id.tvTypeLabel).text =
                    Utils.getStringLabelWithColon(context, R.string.common_type)
                // The issuer row appears only for a non-empty issuer, so a null issuer and an
                // empty issuer both hide it.
                if (!mobileKey.issuer.isNullOrEmpty()) {
                    dialogView.findViewById<TextView>(R.id.tvIssuer).text = mobileKey.issuer
                    dialogView.findViewById<LinearLayout>(R.id.llIssuer).visible()
                } else {
                    dialogView.findViewById<LinearLayout>(R.id.llIssuer).gone()
                }
                // An absent or empty card number shows the localized "none" string instead of a
                // blank field.
                dialogView.findViewById<TextView>(R.id.tvCardNumber).text =
                    if (!mobileKey.cardNumber.isNullOrEmpty()) {
                        mobileKey.cardNumber
                    } else {
                        context?.resources?.getString(R.string.none)
                    }
                // beginDate.time.time is passed as epoch milliseconds. The flags combine date,
                // time and year into one string; a missing date shows the "not set" text.
                dialogView.findViewById<TextView>(R.id.tvTimeFrom).text = if (mobileKey.beginDate != null) {
                    DateUtils.formatDateTime(
                        context,
                        mobileKey.beginDate.time.time,
                        DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_TIME or DateUtils.FORMAT_SHOW_YEAR
                    )
                } else {
                    context?.resources?.getString(R.string.mka_not_set)
                }
                dialogView.findViewById<TextView>(R.id.tvTimeTo).text = if (mobileKey.endDate != null) {
                    DateUtils.formatDateTime(
                        context, mobileKey.endDate.time.time,
                        DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_TIME or DateUtils.FORMAT_SHOW_YEAR
                    )
                } else {
                    context?.resources?.getString(R.string.mka_not_set)
                }

                // The URL is wrapped in an HTML anchor whose text is the localized "click here"
                // string, and ViewUtil renders it into the TextView. The row is hidden when there
                // is no URL.
                if (!mobileKey.configurationURL.isNullOrEmpty()) {
                    ViewUtil.loadHtmlData(
                        dialogView.findViewById<TextView>(R.id.tvConfigurationURL),
                        "<a href=\"${mobileKey.configurationURL}\">" +
                                "${context?.resources?.getString(R.string.click_here)}</a>"
                    )
                    dialogView.findViewById<LinearLayout>(R.id.llConfigurationUrl).visible()
                } else {
                    dialogView.findViewById<LinearLayout>(R.id.llConfigurationUrl).gone()
                }

                // Same anchor-and-hide handling as the configuration URL, but for the readback URL
                // row.
                if (!mobileKey.readbackURL.isNullOrEmpty()) {
                    ViewUtil.loadHtmlData(
                        dialogView.findViewById<TextView>(R.id.tvReadBackUrl),
                        "<a href=\"${mobileKey.readbackURL}\">" +
                                "${context?.resources?.getString(R.string.click_here)}</a>"
                    )
                    dialogView.findViewById<LinearLayout>(R.id.llReadBackUrl).visible()
                } else {
                    dialogView.findViewById<LinearLayout>(R.id.llReadBackUrl).gone()
                }
            }
        }

        // VingCard keys can also be revoked from this dialog
        if (mobileAccessKey?.hardwareType == "TYPE_VINGCARD") {
            // Despite its name, this holds a pixel size. When the revoke button sits beside the
            // regenerate button, the regenerate button gets a 4dp margin; when it stands alone, it
            // gets the 8dp margin in the else branch.
            val density = context?.resources?.getDimensionPixelSize(R.dimen.dimen_4dp)
            dialogView.findViewById<TextView>(R.id.btnRegenerateCreds).setMargins(density)
            dialogView.findViewById<TextView>(R.id.btnRevokeKey).visible()
            // Same connection check and dismiss-then-post order as the regenerate button, but
            // posting to the revoke channel.
            dialogView.findViewById<TextView>(R.id.btnRevokeKey).setOnClickListener {
                if (BaseUtil.checkConnection(context)) {
                    dismiss()
                    mkaViewModel?.observeOnMkaKeyRevoke()?.postValue(mobileAccessKey?.hardwareType)
                } else {
                    SnackbarUtil.displaySnackbar(
                        dialogView,
                        context?.resources?.getString(R.string.common_enable_internet)
                    )
                }
            }
        } else {
            val density = context?.resources?.getDimensionPixelSize(R.dimen.dimen_8dp)
            dialogView.findViewById<TextView>(R.id.btnRegenerateCreds).setMargins(density)
        }

        // Captions do not depend on the key, so they are set even when no key was supplied.
        setKeyInfo(dialogView)

        return builder.create()
    }

    /**
     * Sets each caption from a string resource through Utils.getStringLabelWithColon. The type
     * caption is set in onCreateDialog, not here.
     */
    private fun setKeyInfo(view: View) {
        view.findViewById<TextView>(R.id.tvIdentifierLabel).text =
            Utils.getStringLabelWithColon(context, R.string.key_info_identifier)
        view.findViewById<TextView>(R.id.tvExternalIDLabel).text =
            Utils.getStringLabelWithColon(context, R.string.key_info_external_id)
        view.findViewById<TextView>(R.id.tvLabelPlaceholder).text =
            Utils.getStringLabelWithColon(context, R.string.key_info_label)
        view.findViewById<TextView>(R.id.tvIssuerLabel).text =
            Utils.getStringLabelWithColon(context, R.string.key_info_issuer)
        view.findViewById<TextView>(R.id.tvCardNumberLabel).text =
            Utils.getStringLabelWithColon(context, R.string.key_info_card_number)
        view.findViewById<TextView>(R.id.tvConfigurationLabel).text =
            Utils.getStringLabelWithColon(context, R.string.key_info_configuration_url)
        view.findViewById<TextView>(R.id.tvReadBackUrlLabel).text =
            Utils.getStringLabelWithColon(context, R.string.key_info_readback_url)
        view.findViewById<TextView>(R.id.tvValidFrom).text =
            Utils.getStringLabelWithColon(context, R.string.key_info_valid_from)
        view.findViewById<TextView>(R.id.tvValidTo).text =
            Utils.getStringLabelWithColon(context, R.string.key_info_valid_to)
    }

    /**
     * Only stores the reference. It must run before the dialog is shown, because a dialog that was
     * already built is not refreshed by later calls.
     */
    fun updateMobileKey(mobileAccessKey: MobileAccessKey) {
        this.mobileAccessKey = mobileAccessKey
    }

}
