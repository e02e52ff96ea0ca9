/*
 * Shows a profile settings screen whose switches are filled from dataManager values. When the save
 * control is tapped, it sends the chosen chat, visitor-call and kiosk flags to the server through
 * SettingsViewModel. onViewCreated runs setOnClickListeners, initValidations and observeLiveData
 * in that order, and all three read the binding that onCreateView assigns. The view model's
 * updateSettingsEvent drives a progress indicator, an error dialog or a success snackbar; after
 * success, the screen backs out once the snackbar is dismissed. A separate proximity switch starts
 * the beacon service, or stops it after the user confirms.
 */
package com.garlero.riseliving.ui.common.settings

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentSettingsBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.resident.common.UpdateUserProfileRequest
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.beacon.BeaconHelper
import com.garlero.riseliving.ui.common.change_language.ChangeLanguageFragment
import com.garlero.riseliving.ui.common.shared.SharedViewModel
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.ui.resident.profile.notificationsSettings.NotificationsSettingsActivity
import com.garlero.riseliving.utils.views.SnackbarUtil
import com.garlero.riseliving.visible
import org.jetbrains.anko.alert

/**
 * One instance handles clicks for every tappable row, and onClick tells the rows apart by view id.
 */
class SettingsFragment : BaseFragment(), View.OnClickListener {

    /**
     * Assigned in onCreateView; touching it before that throws.
     */
    private lateinit var binding: FragmentSettingsBinding
    private val viewModel: SettingsViewModel by viewModels()
    /**
     * Scoped to the host activity, so other fragments of the same activity get this same instance.
     */
    internal val sharedViewModel: SharedViewModel by activityViewModels()

    override fun onDestroy() {
        super.onDestroy()
        // Passing FLAG_SECURE as both value and mask sets only that bit on the host window and
        // leaves its other flags as they were.
        activity?.window?.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentSettingsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back from notification settings or the system app
        // details page logs the screen view again.
        if (dataManager.isResident()) {
            sendFirebaseAnalyticsScreenView(analyticsNames.residentMyProfileSettings)
        } else {
            sendFirebaseAnalyticsScreenView(analyticsNames.staffMyProfileSettings)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setOnClickListeners()
        initValidations()
        observeLiveData()
    }

    private fun observeLiveData() {
        viewModel.apply {
            // Tied to viewLifecycleOwner, so results stop arriving once this fragment's view is
            // destroyed.
            updateSettingsEvent.observe(viewLifecycleOwner) { response ->
                when (response) {
                    is Result.Failure -> {
                        // Uses the generic message when the exception has none; if context is also
                        // null, errorMsg stays null.
                        var errorMsg = response.exception.message
                        if (errorMsg == null) {
                            errorMsg = context?.resources?.getString(R.string.oops_something_went_wrong)
                        }

                        showDialogAlert(
                            errorMsg,
                            ""
                        )

                        hideProgress()
                    }

                    is Result.Loading -> {
                        showProgress()
                    }

                    is Result.Success -> {
                        // Asks the activity-scoped view model to re-run its home check, so other
                        // screens of the activity can pick up the saved settings.
                        sharedViewModel.homeCheckApi()
                        hideProgress()

                        // If the view or context is already gone, neither the snackbar nor the
                        // automatic back navigation happens.
                        view?.let {
                            context?.let { contextLet ->
                                val msgSaved =
                                    contextLet.resources.getString(R.string.message_settings_updated)

                                SnackbarUtil.displaySnackbarShortWithListener(
                                    contextLet,
                                    it,
                                    msgSaved,
                                    object : SnackbarUtil.OnSnackbarDismissListener {
                                        override fun onSnackbarDismissed() {
                                            // The snackbar can be dismissed after the activity has
                                            // started finishing, and this check skips the back
                                            // press in that case.
                                            if (activity != null && !activity!!.isFinishing) {
                                                activity?.onBackPressed()
                                            }
                                        }
                                    }
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /*
    * Sets the click listeners of the settings screen
    * */
    private fun setOnClickListeners() {
        binding.apply {
            ivBack.setOnClickListener(this@SettingsFragment)
            tvSaveSettings.setOnClickListener(this@SettingsFragment)
            clManageLocationSettings.setOnClickListener(this@SettingsFragment)
            clManageNotificationSetting.setOnClickListener(this@SettingsFragment)
            clChangeLanguage.setOnClickListener(this@SettingsFragment)
        }
    }

    private fun initValidations() {

        // Language change is only offered on this one server
        binding.clChangeLanguage.setVisible("https://staging5.app.example/" == dataManager.getBaseUrl())

        // For user type "3" the visitor and messaging sections are hidden and their switches are
        // not filled in, but on save they are still read in whatever state the layout gives them.
        if ("3" == dataManager.getUserType()) {
            binding.clVisitors.gone()
            binding.clMessaging.gone()
        } else {
            binding.apply {
                // Comparing with true turns a null stored value into an unchecked switch.
                switchGroupChat.isChecked = true == dataManager.getAvailableForGroupChat()
                switchPublicChat.isChecked = true == dataManager.getAvailableForChat()
                switchDisplayOnVisitorKiosk.isChecked = dataManager.isAllowedInKiosk()

                // The video call row is hidden unless the property enables it;
                // switchVisitorCallVideo is still sent on save either way.
                if (true == dataManager.isPropertyEnableCallForVisitorVideo()) {
                    llVisitorCallVideo.visible()
                    switchVisitorCallVideo.isChecked = true == dataManager.isUserEnableCallForVisitorVideo()
                } else {
                    llVisitorCallVideo.gone()
                }

                if (true == dataManager.isPropertyEnableCallForVisitorPhone()) {
                    switchVisitorCall.isChecked = true == dataManager.isUserEnableCallForVisitorPhone()
                    llVisitorCall.visible()
                } else {
                    llVisitorCall.gone()
                }
            }
        }
        // The proximity row appears only for residents whose beacon flag is true; in every other
        // case it is hidden and no listeners are attached.
        if (dataManager.isResident() && dataManager.isBeaconEnable() != null && true == dataManager.isBeaconEnable()) {
            binding.clProximityNotification.visible()
            binding.switchProximityNotification.isChecked = dataManager.isBeaconBackGroundPermissionGranted()
            // Tapping the row flips the switch, which fires the checked listener below, so the row
            // and the switch follow one path.
            binding.clProximityNotification.setOnClickListener {
                binding.switchProximityNotification.isChecked = !binding.switchProximityNotification.isChecked
            }
            // This listener is attached after the switch has been filled in on the line above, so
            // filling it in does not start or stop anything.
            binding.switchProximityNotification.setOnCheckedChangeListener { _, isChecked ->

                if (isChecked) {
                    // The flag is stored in every case, but the service and permission checks run
                    // only when the host activity is a BaseActivity.
                    dataManager.setBeaconBackGroundPermissionGranted(true)
                    val activity = activity as? BaseActivity
                    activity?.let {
                        BeaconHelper.getInstance(it.applicationContext).checkBeaconService(
                            dataManager
                        )
                        BeaconHelper.getInstance(it.applicationContext)
                            .checkBeaconLocationPermission(
                                it,
                                true
                            )
                    }
                } else {
                    // Unchecking does not clear the flag yet; only the confirm button does that.
                    showBeaconStopConfirmation()
                }
            }
        } else {
            binding.clProximityNotification.gone()
        }
    }

    /**
     * Confirm stores false and stops the service. Cancel restores the switch instead of clearing
     * the flag.
     */
    private fun showBeaconStopConfirmation() {
        activity?.let {
            it.alert(
                it.resources.getString(R.string.beacon_permission_deny_confirmation),
                context?.resources?.getString(R.string.beacon_alert)
            ) {
                positiveButton(it.resources.getString(R.string.common_confirm)) { dialog ->
                    dialog.dismiss()
                    dataManager.setBeaconBackGroundPermissionGranted(false)
                    BeaconHelper.getInstance(it.applicationContext).stopBeaconService()
                }
                negativeButton(it.resources.getString(R.string.common_cancel)) { dialog ->
                    dialog.dismiss()
                    // Setting the switch back to checked fires its listener again, so the flag is
                    // written true and the beacon service and permission checks run once more.
                    binding.switchProximityNotification.isChecked = true
                }
            }.show()
        }
    }

    override fun onClick(v: View?) {
        // A null view matches no branch and does nothing.
        when (v?.id) {
            binding.ivBack.id -> {
                activity?.onBackPressed()
            }

            binding.clManageNotificationSetting.id -> {
                startActivity(
                    Intent(
                        context,
                        NotificationsSettingsActivity::class.java
                    )
                )
            }

            binding.clManageLocationSettings.id -> {
                val intent = Intent()
                // Opens the system app details page for this package, built as a
                // "package:<packageName>" URI.
                intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                val uri = Uri.fromParts("package", context?.packageName, null)
                intent.data = uri
                startActivity(intent)
            }

            binding.tvSaveSettings.id -> {
                // Only these five fields are copied from the switches; any other field of the
                // request keeps its default value.
                val request = UpdateUserProfileRequest()
                request.availableForChat = binding.switchPublicChat.isChecked
                request.availableForGroupChat = binding.switchGroupChat.isChecked
                request.enableCallForVisitor = binding.switchVisitorCall.isChecked
                request.enableCallForVisitorVideo = binding.switchVisitorCallVideo.isChecked
                request.allowedInKiosk = binding.switchDisplayOnVisitorKiosk.isChecked

                // When checkConnection returns false, nothing is sent and no progress is shown.
                if (checkConnection(context)) {
                    viewModel.uploadSettingsToServer(request)
                }
            }
            binding.clChangeLanguage.id -> {
                // Arguments for ChangeLanguageFragment: a toolbar with a back icon, with the
                // default toolbar and the bottom tabs hidden.
                val bundle = Bundle().apply {
                    putString("toolbarType", "toolbarWithBackIcon")
                    putBoolean("isDefaultToolbarVisible", false)
                    putBoolean("isVisibleBottomTabs", false)
                }
                // The language screen is pushed onto the back stack of whichever menu tab is
                // active.
                HandleBackStack.addFragmentAndBackStack(
                    HandleBackStack.getActiveMenu(),
                    ChangeLanguageFragment.newInstance(bundle)
                )
            }

        }
    }

    companion object {
        fun newInstance(bundle: Bundle): SettingsFragment {
            val fragment = SettingsFragment()
            // Fragment arguments are restored when the system recreates the fragment, unlike
            // constructor parameters.
            fragment.arguments = bundle
            return fragment
        }
    }
}
