/*
 * Draws the profile first from dataManager's stored values, then asks sharedViewModel for a home
 * check and redraws whenever homeCheckEvent reports a load. Taps, the adapter's options included,
 * go to UserProfileViewModel and come back as events: a screen number, an activity label, a
 * sign-out Result, a message or a screenshot state. This fragment only reacts to those events.
 * They are observed with viewLifecycleOwner, so they stop when the view is destroyed and resume
 * with a new view.
 */
package com.garlero.riseliving.ui.common.userProfile

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentUserProfileBinding
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.ScreenshotState
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.editProfile.EditProfileFragment
import com.garlero.riseliving.ui.common.shared.SharedViewModel
import com.garlero.riseliving.ui.common.welcome.WelcomeActivity
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.ui.resident.concierge.orderHistoryList.list.OrderHistoryListActivity
import com.garlero.riseliving.ui.resident.profile.myPosts.MyPostsActivity
import com.garlero.riseliving.ui.resident.rent.cards.CardsListActivity
import com.garlero.riseliving.ui.util.ImageLoader
import com.garlero.riseliving.utils.BaseUtil

/**
 * The signed-in user's profile: picture, name, email, unit, the way to edit them (screen
 * [EDIT_PROFILE]) and the options of [UserProfileRVAdapter]; it asks the server for the user
 * again when it opens and shows each newer answer. Signing out ends the session and starts the
 * app again from the welcome screen.
 */
class UserProfileFragment : BaseFragment() {

    companion object {
        /** The screen number UserProfileViewModel.openScreen takes for the edit profile screen. */
        const val EDIT_PROFILE = 1

        /**
         * The arguments go straight to the fragment; newInstance reads none of them itself.
         */
        fun newInstance(bundle: Bundle): UserProfileFragment {
            val fragment = UserProfileFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    private lateinit var binding: FragmentUserProfileBinding
    /**
     * sharedViewModel is scoped to the activity, so fragments in the same activity share one
     * instance and its events.
     */
    private val viewModel: UserProfileViewModel by viewModels()
    private val sharedViewModel: SharedViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentUserProfileBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Drawn from stored values before any call, so the screen is filled at once.
        showUser()
        binding.ivBack.setOnClickListener { activity?.onBackPressed() }
        binding.tvEditProfile.setOnClickListener { viewModel.openScreen(EDIT_PROFILE) }
        setUpOptions()
        observeLiveData()
        // The answer comes back through homeCheckEvent, which observeLiveData handles.
        sharedViewModel.homeCheckApi()
    }

    private fun showUser() {
        binding.tvUserName.text = dataManager.userName
        binding.tvUserEmail.text = dataManager.userEmail
        val unitNumber = dataManager.unitNumber
        // With no unit the label is hidden, but its text is still set with an empty unit, so the
        // view never keeps an earlier value.
        binding.tvUnit.setVisible(!unitNumber.isNullOrEmpty())
        binding.tvUnit.text = getString(R.string.profile_unit, unitNumber.orEmpty())
        ImageLoader.loadAvatarImage(
            dataManager.avatar,
            dataManager.symbolName,
            binding.ivProfilePicture,
            requireContext(),
            isResize = false
        )
    }

    private fun setUpOptions() {
        // These labels are also the keys that openActivityEvent matches below, so a label changed
        // here must match there.
        val options = arrayListOf(
            getString(R.string.my_orders),
            getString(R.string.my_posts),
            getString(R.string.manage_payment_methods),
            getString(R.string.settings),
            getString(R.string.about_the_app),
            getString(R.string.support),
            getString(R.string.sign_out_text)
        )
        // The adapter gets the view model, so taps on options reach its events.
        binding.rvUserProfile.adapter =
            UserProfileRVAdapter(requireContext(), dbHelper, options, dataManager, viewModel)
    }

    private fun observeLiveData() {
        // A home check (this screen's, or the edit screen's after a save) stored the user anew.
        sharedViewModel.homeCheckEvent.observe(viewLifecycleOwner) { loaded ->
            if (loaded) showUser()
        }

        viewModel.openScreenEvent.observe(viewLifecycleOwner) { screen ->
            if (screen == EDIT_PROFILE) {
                // Screenshots are allowed before the edit screen opens; see the screenshotEvent
                // observer below.
                viewModel.enableScreenshot()
                val bundle = Bundle()
                // These are the toolbar and tab settings for the edit screen, passed as its
                // arguments.
                bundle.putString("toolbarType", "toolbarWithBackIcon")
                bundle.putBoolean("isDefaultToolbarVisible", false)
                bundle.putBoolean("isVisibleBottomTabs", false)
                HandleBackStack.addFragmentAndBackStack(HandleBackStack.activeMenu, EditProfileFragment.newInstance(bundle))
            }
        }

        // Loading shows progress. Success and Failure both hide it; Success then opens the welcome
        // screen, and Failure shows the error message or a generic text.
        viewModel.logOutEvent.observe(viewLifecycleOwner) { result ->
            when (result) {
                is Result.Loading -> showProgress()
                is Result.Success -> {
                    hideProgress()
                    openWelcomeScreen()
                }
                is Result.Failure -> {
                    hideProgress()
                    showDialogAlert(
                        result.exception.message ?: getString(R.string.something_went_wrong),
                        ""
                    )
                }
            }
        }

        // The view model sets the message and then clears it, so an empty value is skipped.
        viewModel.snackBarEvent.observe(viewLifecycleOwner) { message ->
            if (!message.isNullOrEmpty()) {
                showDialogAlert(message, "")
            }
        }

        viewModel.openActivityEvent.observe(viewLifecycleOwner) { name ->
            when (name) {
                // Only these three labels open activities here; this observer ignores any other
                // label.
                getString(R.string.my_orders) ->
                    BaseUtil.startActivity(context, OrderHistoryListActivity::class.java, null)
                getString(R.string.manage_payment_methods) ->
                    BaseUtil.startActivity(context, CardsListActivity::class.java, null)
                getString(R.string.my_posts) ->
                    BaseUtil.startActivity(context, MyPostsActivity::class.java, null)
            }
        }

        // Screens opened from here, and the sign out, may be captured; SettingsFragment and
        // SupportFragment block captures again when they close.
        viewModel.screenshotEvent.observe(viewLifecycleOwner) { state ->
            if (state == ScreenshotState.Enabled) {
                // Only Enabled acts here, and clearing FLAG_SECURE lets the window be captured.
                // Other states change nothing in this fragment.
                activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
            }
        }
    }

    /**
     * The welcome screen starts a new task so that none of the signed-in screens stay behind it.
     */
    private fun openWelcomeScreen() {
        // Once the fragment is detached there is no context, so nothing is started.
        val mContext = context ?: return
        val intent = Intent(mContext, WelcomeActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
        activity?.finish()
    }
}
