/*
 * Shows the supported languages in a list, lets the user pick one, and applies the change only
 * after ChangeLanguageViewModel reports success. Tapping a row stores that LanguageMaster in the
 * activity-scoped SharedViewModel and starts the update. The fragment observes the update event:
 * Loading shows a progress dialog and Failure shows an alert. Success saves the locale returned by
 * the server and switches the app language to the shared selection. It then moves the check mark
 * and, once the snackbar is dismissed, starts the resident or staff host activity.
 */
package com.garlero.riseliving.ui.common.change_language

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentChangeLanguageBinding
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.shared.SharedViewModel
import com.garlero.riseliving.ui.resident.homeNavigation.ResidentHostActivity
import com.garlero.riseliving.ui.staff.homeNavigation.StaffHostActivity
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.views.SnackbarUtil

@Suppress("DEPRECATION")
class ChangeLanguageFragment : BaseFragment(), View.OnClickListener {

    companion object {
        fun newInstance(args: Bundle): ChangeLanguageFragment {
            val fragment = ChangeLanguageFragment()
            fragment.arguments = args
            return fragment
        }
    }

    lateinit var binding: FragmentChangeLanguageBinding
    val viewModel: ChangeLanguageViewModel by viewModels<ChangeLanguageViewModel>()
    /**
     * Scoped to the host activity, so the adapter and this fragment see the same
     * userSelectedLocale that the Success branch reads.
     */
    val sharedViewModel: SharedViewModel by activityViewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching to the container; binding is lateinit, so nothing may touch
        // it before this runs.
        binding = FragmentChangeLanguageBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter has to be in place before observing, because the Success branch casts
        // rvChangeLanguage.adapter to ChangeLanguageRVAdapter.
        setUpChangeLanguageAdapter()
        setOnClickListeners()
        observeLiveData()
    }

    private fun setOnClickListeners() {
        binding.ivBack.setOnClickListener(this)
    }

    private fun observeLiveData() {
        // Tied to viewLifecycleOwner so events stop arriving once the view is destroyed, which
        // keeps binding access valid.
        viewModel.getChangeLanguageEvent().observe(viewLifecycleOwner, Observer {
            when (it) {
                is Result.Failure -> {
                    loadingProgressDialog?.dismiss()
                    // Uses the exception message, falling back to the generic string when it is
                    // null.
                    showDialogAlert(
                        alertMessage = it.exception.message
                            ?: context?.resources?.getString(R.string.something_went_wrong),
                        alertTitle = ""
                    )
                }
                is Result.Loading ->
                    showProgress(
                        context?.resources?.getString(
                            R.string.update_language_please_wait
                        )
                    )
                is Result.Success -> {
                    loadingProgressDialog?.dismiss()
                    // Any missing view, context or shared selection silently ends the success
                    // handling; the progress dialog is already dismissed by then.
                    val view = view ?: return@Observer
                    val mContext = context ?: return@Observer
                    val locale = sharedViewModel.userSelectedLocale?.locale ?: return@Observer
                    // Stores the locale string from the server response, which may be null.
                    updateUserLocale(it.data.data?.locale)
                    // The app language comes from the tapped LanguageMaster, not from the server's
                    // returned locale.
                    LocaleHelper.changeAppLanguage(
                        userSelectedLocale = locale,
                        dataManager = dataManager
                    )
                    // The restart Intents below are built from this wrapped context.
                    val context = LocaleHelper.wrapContext(mContext)
                    val adapter = binding.rvChangeLanguage.adapter as ChangeLanguageRVAdapter
                    // Unselect previous selected item
                    adapter.languageList.filter { languageMaster ->
                        languageMaster.isSelected == true
                    }.map { languageMaster ->
                        languageMaster.isSelected = false
                    }
                    // Select current selected item
                    sharedViewModel.userSelectedLocale?.isSelected = true
                    adapter.notifyDataSetChanged()
                    SnackbarUtil.displaySnackbarShortWithListener(
                        mContext, view,
                        "${it.data.msg}",
                        object :
                            SnackbarUtil.OnSnackbarDismissListener {
                            override fun onSnackbarDismissed() {
                                // Restarts only while the fragment is attached and its activity is
                                // not finishing, so nothing starts from a detached fragment.
                                if (isAdded && (activity == null || !requireActivity().isFinishing)) {
                                    // The user type stored in dataManager decides which host
                                    // activity is restarted.
                                    if (dataManager.isResident) {
                                        startActivity(
                                            Intent(
                                                context,
                                                ResidentHostActivity::class.java
                                            )
                                        )
                                    } else {
                                        startActivity(
                                            Intent(
                                                context,
                                                StaffHostActivity::class.java
                                            )
                                        )
                                    }
                                }
                            }
                        })
                }
            }
        })
    }

    private fun updateUserLocale(locale: String?) {
        dataManager.setUserLocale(locale = locale)
    }

    private fun setUpChangeLanguageAdapter() {
        // Pre-checks every language whose abbreviation equals the current app locale's language,
        // e.g. rows with "en" when the app runs in English.
        val languageArrayList = LocaleHelper.getSupportedLanguages()
        languageArrayList.filter { languageMaster ->
            languageMaster.languageAbbreviation == LocaleHelper.getAppLocale().language
        }.map { languageMaster ->
            languageMaster.isSelected = true
        }
        binding.rvChangeLanguage.adapter =
            ChangeLanguageRVAdapter(languageArrayList, viewModel, sharedViewModel, dataManager)

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            binding.ivBack.id -> {
                // The back icon delegates to the activity's back handling.
                activity?.onBackPressed()
            }
        }
    }
}
