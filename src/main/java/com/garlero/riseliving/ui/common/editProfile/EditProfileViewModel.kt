/*
 * Backs the edit-profile screen. It validates a profile update, sends it to the repository and
 * publishes loading, results and validation messages through LiveData. It also prepares MediaStore
 * entries for camera photos. updateUserProfileInformation runs on viewModelScope, and a failed
 * check posts a snackbar text and stops before any Loading state is emitted. Photo Uris are kept
 * in the SavedStateHandle so they can be read back after the view model is recreated, and
 * createPhotoUri does its MediaStore insert on the IO dispatcher.
 */
package com.garlero.riseliving.ui.common.editProfile

import android.Manifest
import android.app.Application
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.core.content.ContextCompat
import androidx.core.util.PatternsCompat
import androidx.hilt.Assisted
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.UserProfileMaster
import com.garlero.riseliving.models.resident.common.UpdateUserProfileRequest
import com.garlero.riseliving.models.resident.common.UpdateUserProfileResponse
import com.garlero.riseliving.utils.Utils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EditProfileViewModel constructor(
    val context: Application,
    val repo: IEditProfileRepository,
    @Assisted private val savedStateHandle: SavedStateHandle,
) : AndroidViewModel(context) {

    /**
     * Private mutable holders behind the read-only LiveData getters below, so only this class can
     * set their values.
     */
    private var mutableUpdateUserEvent = MutableLiveData<Result<UpdateUserProfileResponse?>>()
    private var mutableUserProfileEvent = MutableLiveData<UserProfileMaster?>()
    private var mutableSnackBarEvent = MutableLiveData<String>()

    var uri: Uri? = null

    val updateUserEvent: LiveData<Result<UpdateUserProfileResponse?>>
        get() = mutableUpdateUserEvent

    val userProfileEvent: LiveData<UserProfileMaster?>
        get() = mutableUserProfileEvent

    val snackBarEvent: LiveData<String>
        get() = mutableSnackBarEvent

    /**
     * imageData goes to the repository unchanged. Setting .value inside the launched coroutine
     * works because viewModelScope runs on the main dispatcher.
     */
    fun updateUserProfileInformation(user: UpdateUserProfileRequest, imageData: String?) {
        viewModelScope.launch {
            try {
                // Invalid input returns early, so updateUserEvent keeps its previous value and
                // only snackBarEvent changes.
                if (!isUserInformationValid(user)) return@launch
                // Observers first see Loading and then the repository's Result, in that order.
                mutableUpdateUserEvent.value = Result.Loading
                // The suspend repository call chooses Success or Failure itself; anything it
                // throws is caught below and wrapped as a Failure.
                mutableUpdateUserEvent.value = repo.updateUserProfileInformation(user, imageData)
            } catch (exp: Exception) {
                mutableUpdateUserEvent.value = Result.Failure(error = exp)
            }
        }
    }

    /**
     * Checks the fields in a fixed order and reports only the first rule that fails. For example,
     * an empty last name together with a bad email posts only the last-name message.
     */
    private fun isUserInformationValid(user: UpdateUserProfileRequest): Boolean {
        if (user.firstname.isNullOrEmpty()) {
            mutableSnackBarEvent.value =
                context.getString(R.string.common_firstname_validation)
            return false
        } else if (user.lastname.isNullOrEmpty()) {
            mutableSnackBarEvent.value =
                context.getString(R.string.common_lastname_validation)
            return false
        } else if (!PatternsCompat.EMAIL_ADDRESS.matcher(user.email.toString()).matches()) {
            mutableSnackBarEvent.value =
                context.getString(R.string.message_enter_valid_email)
            return false
        } else if (!Utils.isPhoneNumberValid(user.phoneNo.toString())) {
            mutableSnackBarEvent.value =
                context.getString(R.string.visitor_phone_validation)
            return false
        }
        return true
    }

    // region camera functions

    val canWriteInMediaStore: Boolean
        get() = checkMediaStorePermission(context)

    fun loadCameraMedia(uri: Uri) {
        savedStateHandle[CURRENT_MEDIA_URI_KEY] = uri
    }

    /**
     * A null uri clears the stored value, after which getTemporaryPhotoUri returns null.
     */
    fun saveTemporarilyPhotoUri(uri: Uri?) {
        savedStateHandle[TEMPORARY_PHOTO_URI_KEY] = uri
    }

    fun getTemporaryPhotoUri() = savedStateHandle.get<Uri>(TEMPORARY_PHOTO_URI_KEY)

    /**
     * On API 29 and above this returns true without checking, because scoped storage lets an app
     * insert into MediaStore without WRITE_EXTERNAL_STORAGE. Below that, the runtime grant
     * decides.
     */
    private fun checkMediaStorePermission(context: Context): Boolean {
        return Build.VERSION.SDK_INT >= 29 ||
                ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Creates a MediaStore entry for a new camera photo and returns its Uri, or null if the insert fails
     */
    suspend fun createPhotoUri(): Uri? {

        var imageCollection: Uri? = null
        // VOLUME_EXTERNAL_PRIMARY exists only from Android Q, so older devices use the legacy
        // external content Uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            imageCollection =
                MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        } else {
            imageCollection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        }
        // The ContentResolver insert is blocking provider I/O, so it runs off the main thread.
        // Callers must therefore invoke this from a coroutine.
        return withContext(Dispatchers.IO) {
            val cameraImageFileDetails = ContentValues().apply {
                // Only DISPLAY_NAME is supplied for the new row.
                put(MediaStore.Images.Media.DISPLAY_NAME, generateFilename("jpg"))
            }
            val currentMediaUri =
                context.contentResolver.insert(imageCollection, cameraImageFileDetails)
            currentMediaUri
        }
    }

    private fun generateFilename(extension: String): String
    {
        // Produces names such as rise-<current epoch millis>.jpg.
        return "rise-${System.currentTimeMillis()}.$extension"
    }

    // endregion camera functions

    companion object {
        /**
         * Keys for SavedStateHandle entries, each holding a Uri.
         */
        private const val CURRENT_MEDIA_URI_KEY = "currentMediaUri"
        private const val TEMPORARY_PHOTO_URI_KEY = "temporaryPhotoUri"
    }
}
