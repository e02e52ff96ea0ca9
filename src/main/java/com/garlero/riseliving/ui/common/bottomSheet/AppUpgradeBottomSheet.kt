/*
 * Shows a bottom sheet that asks the user to update the app and cannot be cancelled by back press
 * or an outside tap. newInstance packs the force flag, an optional message and a store link into
 * the arguments, and onViewCreated reads them back to fill the text, round the update button and
 * adjust the buttons. In force mode it hides the later option and sets the static
 * isForceDialogShowing flag. Clicks post events on EventBus and open the store link with an
 * ACTION_VIEW intent. Only in the optional case do they clear the stored upgrade preferences
 * through the injected DataManager and close the sheet.
 */
package com.garlero.riseliving.ui.common.bottomSheet

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.setMargins
import com.garlero.riseliving.visible
import com.garlero.riseliving.ui.common.rxBus.Event
import com.garlero.riseliving.ui.common.rxBus.EventBus
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.BaseUtil
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint(com.google.android.material.bottomsheet.BottomSheetDialogFragment::class)
class AppUpgradeBottomSheet : Hilt_AppUpgradeBottomSheet() {

    companion object {
        const val TAG = "AppUpgradeBottomSheet"
        /**
         * Shared by every instance: it is set true when a forced sheet's view is made and false
         * for an optional one, and nothing in this class resets it on dismiss.
         */
        var isForceDialogShowing = false
        /**
         * The argument keys written here are read back in onViewCreated and dismissDialog, so
         * renaming one means changing every place it is read; a null forceUpgradeMsg later falls
         * back to the default description string.
         */
        fun newInstance(
            isForceUpgrade: Boolean, forceUpgradeMsg: String?, playStoreUrl: String
        ): AppUpgradeBottomSheet {
            val fragment = AppUpgradeBottomSheet()
            val args = Bundle()
            args.putBoolean("IS_FORCE_UPGRADE", isForceUpgrade)
            args.putString("UPGRADE_MESSAGE", forceUpgradeMsg)
            args.putString("PLAY_STORE_URL", playStoreUrl)
            fragment.arguments = args
            return fragment
        }
    }

    @Inject
    lateinit var dataManager: DataManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.AppTheme_BottomSheetDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.bottom_sheet_app_upgrade, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With cancelling off, the sheet can only close through the click handlers below.
        isCancelable = false
        requireView().findViewById<TextView>(R.id.tvUpdate)?.let {
            it.background.let { background ->
                if (background is GradientDrawable) {
                    // mutate() gives this view its own copy of the drawable state, so changing the
                    // corner radius does not spread to other views that share the same background
                    // resource.
                    background.mutate()
                    background.cornerRadius = it.resources.getDimensionPixelSize(
                            R.dimen.dimen_6dp
                        ).toFloat()
                }
            }
        }

        // This button is hidden in force mode, so it is only tapped on an optional sheet, where
        // dismissDialog does close the sheet.
        requireView().findViewById<TextView>(R.id.tvNextTime)?.setOnClickListener {
            dismissDialog()
            EventBus.passEvent(Event().getAppUpgradeNextTimeClicked())
            dataManager.clearAppUpgradePreferences()
        }

        requireView().findViewById<TextView>(R.id.tvUpdate)?.setOnClickListener {
            // With no connection the tap does nothing and the sheet stays open.
            if (BaseUtil.checkConnection(context)) {
                dismissDialog()
                // If the URL argument is missing, BaseUtil.playMarketPath is opened instead.
                openAppInPlayStore(
                    arguments?.getString("PLAY_STORE_URL") ?: BaseUtil.playMarketPath
                )
                // A forced upgrade keeps the stored upgrade preferences and, since dismissDialog
                // skips it, the sheet stays on screen; an optional one clears the preferences once
                // the user heads to the store.
                if (arguments?.getBoolean("IS_FORCE_UPGRADE", false) == true) {
                    EventBus.passEvent(Event().getAppForceUpgradeClick())
                } else {
                    EventBus.passEvent(Event().getAppUpgradeClick())
                    dataManager.clearAppUpgradePreferences()
                }
            }
        }

        requireView().findViewById<TextView>(R.id.tvDescription)?.let {
            // A null message falls back to the default update description.
            it.text = arguments?.getString("UPGRADE_MESSAGE")
                ?: context?.resources?.getString(R.string.update_app_description)
        }
        // The force flag is read again here, so the text, the buttons and the shared
        // isForceDialogShowing flag always match the arguments this sheet was built with.
        if (arguments?.getBoolean("IS_FORCE_UPGRADE", false) == true) {
            isForceDialogShowing = true
            requireView().findViewById<TextView>(R.id.tvNextTime)?.let { it.gone() }
            requireView().findViewById<TextView>(R.id.tvUpdate)?.let {
                val margin = context?.resources?.getDimensionPixelSize(R.dimen.dimen_8dp)
                it.setMargins(margin)
            }
        } else {
            isForceDialogShowing = false
            requireView().findViewById<TextView>(R.id.tvNextTime)?.let { it.visible() }
            requireView().findViewById<TextView>(R.id.tvUpdate)?.let {
                val margin = context?.resources?.getDimensionPixelSize(R.dimen.dimen_4dp)
                it.setMargins(margin)
            }
        }
    }

    /**
     * Makes the container around the inflated layout transparent, so only the layout's own
     * background is drawn.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (view?.parent as? View)?.setBackgroundColor(Color.TRANSPARENT)
    }

    /**
     * If no app can open the link, the ActivityNotFoundException is only logged, and the user sees
     * nothing happen.
     */
    private fun openAppInPlayStore(playStoreUrl: String) {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(playStoreUrl)))
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    private fun dismissDialog() {
        // In force mode this does nothing. Otherwise cancel() runs before dismiss(), so any cancel
        // listener on the dialog also fires.
        if (arguments?.getBoolean("IS_FORCE_UPGRADE", false) == false) {
            dialog?.let {
                it.cancel()
                dismiss()
            }
        }
    }

    /**
     * Any exception from show() is swallowed and logged, for example the IllegalStateException
     * raised after the fragment manager has saved its state, so callers need no guard.
     */
    fun showDialog(fragmentManager: FragmentManager, tag: String) {
        try {
            show(fragmentManager, tag)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
