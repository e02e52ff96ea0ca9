/*
 * Lets the user edit their profile fields and avatar, and links on to the change-password screen.
 * When the view is created, the layout is bound to dataManager, the current avatar is loaded, one
 * click listener is attached to six views, and the view model's events are observed. A gallery
 * pick or a camera shot stores its image uri in viewModel.uri. Save then sends the text fields and
 * a base64 copy of that image to the view model. The view model's updateUserEvent drives the
 * progress indicator, an error dialog, or a success snackbar that leads back to the previous
 * screen.
 */
package com.garlero.riseliving.ui.common.editProfile

import android.Manifest
import android.app.AlertDialog
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentEditProfileBinding
import com.garlero.riseliving.hideKeyboard
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.resident.common.UpdateUserProfileRequest
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.changePassword.ChangePasswordFragment
import com.garlero.riseliving.ui.common.shared.SharedViewModel
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.ui.util.CommonContract
import com.garlero.riseliving.ui.util.ImageLoader
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.utils.views.SnackbarUtil
import kotlinx.coroutines.launch

class EditProfileFragment : BaseFragment(), View.OnClickListener {

    companion object {
        fun newInstance(args: Bundle): EditProfileFragment {
            return EditProfileFragment().apply { arguments = args }
        }
    }

    private val viewModel by viewModels<EditProfileViewModel>()
    private val sharedViewModel by activityViewModels<SharedViewModel>()
    /**
     * Set in onCreateView, so it must not be read before the view exists.
     */
    lateinit var binding: FragmentEditProfileBinding

    // Permissions results launchers for requested permissions
    private val permissionResult = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
        // Runs clickPicture only when the result map exists and holds no denied permission. An
        // empty map also passes this check.
        if (it?.containsValue(false) == false) {
            clickPicture()
        }
    }

    // Open gallery results launcher
    private val actionOpenGallery = registerForActivityResult(CommonContract()) {
        // The result is null when the picker is cancelled. Storing the uri here is what lets
        // getImageData include the new avatar on save.
        it?.let {
            lifecycleScope.launch {
                ImageLoader.loadUriWithGlide(context, binding.ivEditProfilePicture, it)
                viewModel.uri = it
            }
        }
    }

    // Open camera results launcher
    private val actionTakePicture = registerForActivityResult(ActivityResultContracts.TakePicture()) {
        // The result is true when the camera wrote to the uri passed to launch. That uri is read
        // back from the view model, where clickPicture stored it, and is then cleared so a later
        // capture cannot reuse it.
        if (it) {
            viewModel.getTemporaryPhotoUri()?.let {
                ImageLoader.loadUriWithGlide(context, binding.ivEditProfilePicture, it)
                viewModel.uri = it
                viewModel.loadCameraMedia(it)
                viewModel.saveTemporarilyPhotoUri(null)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentEditProfileBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initializeUI()
        setOnClickListeners()
        observeLivedata()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Puts FLAG_SECURE back on the host activity's window when this fragment is destroyed. The
        // flag stays on that window for whatever is shown next.
        activity?.window?.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
    }

    override fun onResume() {
        super.onResume()
        // The screen-view name sent to analytics depends on whether the signed-in user is a
        // resident or staff.
        if (dataManager.isResident) {
            sendFirebaseAnalyticsScreenView(analyticsNames.residentMyProfileEdit)
        } else {
            sendFirebaseAnalyticsScreenView(analyticsNames.staffMyProfileEdit)
        }
    }

    fun initializeUI() {
        // Lets the layout's data-binding expressions read their values from dataManager.
        binding.manager = dataManager
        context?.let { nonNullContext ->
            ImageLoader.loadAvatarImage(
                dataManager.avatar,
                dataManager.symbolName,
                binding.ivEditProfilePicture,
                nonNullContext,
                binding.progressBarEditProfilePicture,
                false
            )
        }
    }

    private fun observeLivedata() {
        viewModel.snackBarEvent.observe(viewLifecycleOwner) {
            displayError(it)
        }

        viewModel.updateUserEvent.observe(viewLifecycleOwner) {
            // A Failure always ends in a dialog, Loading shows progress, and Success refreshes
            // shared state before confirming. Any other result is ignored.
            when (it) {
                is Result.Failure -> {
                    hideProgress()
                    // Uses the exception text when there is one, else a generic string. The value
                    // is null only if the fragment has no context.
                    val message = it.exception.message ?: context?.resources?.getString(R.string.oops_something_went_wrong)
                    showDialogAlert(message, "")
                }

                is Result.Loading -> {
                    showProgress(getString(R.string.updating_profile_message))
                }

                is Result.Success -> {
                    hideProgress()
                    // Calls homeCheckApi on the view model scoped to the activity, which other
                    // fragments can also observe.
                    sharedViewModel.homeCheckApi()
                    view?.let { view ->
                        context?.let { context ->
                            SnackbarUtil.displaySnackbarShortWithListener(context, view, it.data?.message.toString(), object :
                                SnackbarUtil.OnSnackbarDismissListener {
                                override fun onSnackbarDismissed() {
                                    // Goes back only after the snackbar is dismissed, and only
                                    // while the activity is not already finishing.
                                    if (activity?.isFinishing == false)
                                        activity?.onBackPressed()
                                }
                            })
                        }
                    }
                }

                else -> {}
            }
        }
    }

    private fun setOnClickListeners() {
        binding.ivBack.setOnClickListener(this)
        binding.tvSaveProfile.setOnClickListener(this)
        binding.ivEditProfilePicture.setOnClickListener(this)
        binding.ivClickPicture.setOnClickListener(this)
        binding.tvChangePassword.setOnClickListener(this)
        binding.ivChangePassword.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // All six views share this single listener, so the branches below are chosen by view id.
        when (v?.id) {
            binding.ivBack.id -> {
                activity?.onBackPressed()
            }

            binding.tvChangePassword.id, binding.ivChangePassword.id -> {
                val fragment =
                    ChangePasswordFragment.newInstance(Bundle().apply {
                        // Tells the change-password screen how to set up its toolbar and to hide
                        // the bottom tabs.
                        putString("toolbarType", "toolbarWithBackIcon")
                        putBoolean("isDefaultToolbarVisible", false)
                        putBoolean("isVisibleBottomTabs", false)
                    })
                // Adds the new screen to the back stack of the menu tab that is active now.
                HandleBackStack.addFragmentAndBackStack(HandleBackStack.activeMenu, fragment)
            }

            binding.tvSaveProfile.id -> {
                context?.hideKeyboard(view)
                // The text fields are copied as entered, and no validation happens here.
                val updateProfileRequest = UpdateUserProfileRequest()
                updateProfileRequest.apply {
                    firstname = binding.etFirstName.text.toString()
                    lastname = binding.etLastName.text.toString()
                    phoneNo = binding.etPhoneNumber.text.toString()
                    email = binding.etEmail.text.toString()
                }
                // The update is sent only when checkConnection passes. The image argument is null
                // when no new picture was chosen.
                if (checkConnection(context)) {
                    viewModel.updateUserProfileInformation(updateProfileRequest, getImageData())
                }
            }

            binding.ivClickPicture.id, binding.ivEditProfilePicture.id -> {
                showDialogChangeAvatar()
            }
        }
    }


    // Verify camera permission
    fun verifyPermissionGrantedForClickingPicture() {
        val context = context
        // With camera permission already granted, the capture starts at once. Otherwise camera and
        // storage permissions are requested together, and permissionResult continues only if none
        // is denied. A missing context also takes the request path.
        if (context != null && ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            clickPicture()
        } else {
            permissionResult.launch(
                arrayOf(
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
            )
        }
    }

    fun getImageData(): String? {
        // Decodes the chosen uri into a bitmap, then encodes it as base64 with help from the host
        // BaseActivity. The result is null when no uri is set or no activity is attached.
        viewModel.uri?.let {
            val mBitmap = context?.contentResolver?.let { it1 -> ViewUtil.getBitmap(it1, it) }
            activity?.let { activity ->
                val imageData = ViewUtil.bitmapToBase64(mBitmap, activity as BaseActivity)
                return imageData
            }
        }
        return null
    }

    // Click picture from camera
    fun clickPicture() {
        lifecycleScope.launch {
            // When canWriteInMediaStore is false, the tap does nothing.
            if (viewModel.canWriteInMediaStore) {
                val uri = viewModel.createPhotoUri()
                // The uri must be saved before the camera launches, because actionTakePicture
                // reads it back from the view model rather than receiving it.
                viewModel.saveTemporarilyPhotoUri(uri)
                actionTakePicture.launch(uri)
            }
        }
    }

    // Show alert to update profile avatar
    private fun showDialogChangeAvatar() {
        val alertDialog = AlertDialog.Builder(context)
        val view = layoutInflater.inflate(R.layout.dialog_update_profile_picture, getNullParent())
        alertDialog.setView(view)
        val dialog = alertDialog.create()
        dialog.show()
        // Applied after show(). This pins the dialog to the bottom at full width and replaces the
        // window flags with FLAG_DIM_BEHIND alone.
        dialog.window?.attributes?.apply {
            gravity = Gravity.BOTTOM
            flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
            dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            dialog.window?.attributes = this
        }
        view.findViewById<TextView>(R.id.tvCancel).setOnClickListener { dialog.dismiss() }
        // The gallery launcher takes an array of MIME types, so only images can be picked.
        view.findViewById<TextView>(R.id.tvCameraRoll).setOnClickListener { actionOpenGallery.launch(arrayOf("image/*")); dialog.dismiss() }
        // The dialog closes first, then the permission check may open a system prompt or the
        // camera.
        view.findViewById<TextView>(R.id.tvTakePicture).setOnClickListener { dialog.dismiss(); verifyPermissionGrantedForClickingPicture() }
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onStop() {
        super.onStop()
        // Closes the soft keyboard whenever the fragment stops being visible.
        hideKeyboard(view)
    }
}
