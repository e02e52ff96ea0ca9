/*
 * The layout is inflated through view binding. onViewCreated wires the back arrow to the host
 * activity and fills in the version from the package manager. It also makes the two links open
 * WebActivity, passing the page address and a localized title as extras named url and page_title.
 */
package com.garlero.riseliving.ui.common.aboutApp

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentAboutAppBinding
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.webview.WebActivity

/**
 * The app's name and installed version, and its privacy policy and terms, each opened in WebActivity.
 */
class AboutAppFragment : BaseFragment() {

    companion object {
        // The pages the payment terms (BaseActivity) open too.
        private const val PRIVACY_POLICY_URL = "https://www.property-portal.example/privacy-policy"
        private const val TERMS_URL = "https://www.property-portal.example/terms-and-conditions"

        /**
         * The bundle becomes the fragment's arguments, which the framework keeps when it recreates
         * the fragment.
         */
        fun newInstance(bundle: Bundle): AboutAppFragment {
            val fragment = AboutAppFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    private lateinit var binding: FragmentAboutAppBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentAboutAppBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.ivBack.setOnClickListener { activity?.onBackPressed() }

        // Any failure to read the package info gives null instead of a crash.
        val versionName = try {
            val mContext = requireContext()
            mContext.packageManager.getPackageInfo(mContext.packageName, 0).versionName
        } catch (e: Exception) {
            null
        }
        // The version line is hidden when there is no version, yet its text is still set, with an
        // empty string in place of the version.
        binding.tvAppVersion.setVisible(!versionName.isNullOrEmpty())
        binding.tvAppVersion.text = getString(R.string.about_app_version, versionName ?: "")
        binding.tvPrivacyPolicy.setOnClickListener { openPage(PRIVACY_POLICY_URL, R.string.about_privacy_policy) }
        binding.tvTermsAndConditions.setOnClickListener { openPage(TERMS_URL, R.string.about_terms_and_conditions) }
    }

    private fun openPage(url: String, title: Int) {
        // If the fragment is no longer attached there is no context, and the tap opens nothing.
        val intent = Intent(context ?: return, WebActivity::class.java)
        intent.putExtra("url", url)
        intent.putExtra("page_title", getString(title))
        startActivity(intent)
    }
}
