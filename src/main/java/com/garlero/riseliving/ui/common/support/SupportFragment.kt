/*
 * Shows a support screen with rows for getting help, opening an idea-submission web page and three
 * mobile-access tools. The tool rows are shown or hidden once, when the view is created, based on
 * a stored feature flag and the user's and property's state. Every clickable view shares one
 * `onClick` that dispatches by view id. Before each tool action, the shared `IntegrationHelper` is
 * refreshed with the current app, activity and data helpers. `onResume` logs a screen view whose
 * name depends on whether the user is a resident.
 */
package com.garlero.riseliving.ui.common.support

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.garlero.riseliving.App
import com.garlero.riseliving.databinding.FragmentSupportBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.resident.automation.IntegrationHelper
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.visible

class SupportFragment : BaseFragment(), View.OnClickListener {

    private lateinit var binding: FragmentSupportBinding

    companion object {
        /**
         * The arguments are set before the fragment is returned, so they are in place before it is
         * attached to a host.
         */
        fun newInstance(args: Bundle): SupportFragment {
            val fragment = SupportFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        // The view is not attached to the container here. `binding` is `lateinit`, so any member
        // that reads it before this runs throws `UninitializedPropertyAccessException`.
        binding = FragmentSupportBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        if (dataManager.isResident)
            sendFirebaseAnalyticsScreenView(analyticsNames.residentMyProfileSupport)
        else
            sendFirebaseAnalyticsScreenView(analyticsNames.staffMyProfileSupport)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initValidations()
        setOnClickListeners()
    }

    private fun initValidations() {
        // All three tool rows stay hidden unless the `mob_access_key` feature exists and either a
        // resident has opted in or the staff integration check passes. `== true` treats a null
        // opt-in as not opted in. Example: a staff user whose property has staff integration
        // enabled sees only the reset row, because the other two rows also require `isResident`.
        if (dbHelper.getFeatureBySlugFromDB("mob_access_key") != null &&
                ((dataManager.isResident && dataManager.isUserWantsUseMobileAccess == true)
                        || dbHelper.isStaffIntegrationEnabledProperty(!dataManager.isResident))) {
            binding.clResetMobileAccess.visible()
            binding.clSendLockFeedback.setVisible(dataManager.isResident
                    && dbHelper.isOpenPathProperty && dataManager.isOpenPathUserRegistered == true)
            binding.clExportKastleLogs.setVisible(dataManager.isResident
                && dbHelper.isKastleProperty && !dataManager.kastleUserGUID.isNullOrEmpty())
        } else {
            binding.clResetMobileAccess.gone()
            binding.clSendLockFeedback.gone()
            binding.clExportKastleLogs.gone()
        }
    }

    private fun setOnClickListeners() {
        binding.ivBack.setOnClickListener(this)
        binding.tvGetSupport.setOnClickListener(this)
        binding.tvSubmitYourIdea.setOnClickListener(this)
        binding.tvResetMobileAccess.setOnClickListener(this)
        binding.tvSendLockFeedback.setOnClickListener(this)
        binding.tvExportKastleLogs.setOnClickListener(this)
    }

    /**
     * A null view gives a null id, so no branch matches and the click does nothing.
     */
    override fun onClick(view: View?) {
        val id = view?.id
        when (id) {
            binding.ivBack.id -> activity?.onBackPressed()

            binding.tvGetSupport.id -> context?.let { mContext ->
                BaseUtil.startRiseSupport(mContext, dataManager)
            }

            binding.tvSubmitYourIdea.id -> context?.let { mContext ->
                val url = "https://www.company.example/submit-idea"
                BaseUtil.showWebPage(url, mContext)
            }

            // If the host is not a `BaseActivity`, the click is ignored and the helper is not
            // refreshed.
            binding.tvResetMobileAccess.id -> {
                (activity as? BaseActivity)?.let { baseActivity ->
                    updateIntegrationHelperComponent()
                    IntegrationHelper.getInstance(baseActivity.applicationContext).showResetMobileAccessOption()
                }
            }

            binding.tvSendLockFeedback.id -> {
                (activity as? BaseActivity)?.let { baseActivity ->
                    updateIntegrationHelperComponent()
                    IntegrationHelper.getInstance(baseActivity.applicationContext).sendLockFeedback()
                }
            }

            binding.tvExportKastleLogs.id -> {
                (activity as? BaseActivity)?.let { baseActivity ->
                    updateIntegrationHelperComponent()
                    IntegrationHelper.getInstance(baseActivity.applicationContext).exportKastleLogs()
                }
            }
        }
    }

    /**
     * The singleton receives the app first, then the activity link and then the data helpers, and
     * the tool calls that follow rely on all three. The `as App` cast requires the host
     * application to be an `App`.
     */
    private fun updateIntegrationHelperComponent() {
        val mActivity = activity as? BaseActivity
        mActivity?.let {
            IntegrationHelper.getInstance(mActivity.applicationContext).initApp(mActivity.application as App)
            IntegrationHelper.getInstance(mActivity.applicationContext).updateActivityLink(mActivity)
            IntegrationHelper.getInstance(mActivity.applicationContext).initDataHelper(dbHelper, dataManager)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Prevent screenshots of the host activity's window
        activity?.window?.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
    }

}
