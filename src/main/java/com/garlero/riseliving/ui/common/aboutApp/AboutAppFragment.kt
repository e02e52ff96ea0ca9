package com.garlero.riseliving.ui.common.aboutApp

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentAboutAppBinding
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseFragment

/**
 * The app's name and installed version.
 */
class AboutAppFragment : BaseFragment() {

    companion object {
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

        val versionName = try {
            val mContext = requireContext()
            mContext.packageManager.getPackageInfo(mContext.packageName, 0).versionName
        } catch (e: Exception) {
            null
        }
        binding.tvAppVersion.setVisible(!versionName.isNullOrEmpty())
        binding.tvAppVersion.text = getString(R.string.about_app_version, versionName ?: "")
    }
}
