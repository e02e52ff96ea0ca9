/*
 * Handles images returned by the EasyImage picker. Each picked file is size-checked, then
 * compressed on an IO thread by ImageCompressor. The result is delivered on the main thread to
 * PackagesListImagePickedConsumer, and failures go to PackagesListCompressionErrorLogger. The
 * activity's filePath is set to each file before its compression starts, so after several images
 * it holds the last one. Oversized files and failures thrown while starting compression show an
 * alert, and the loop moves on to the next file.
 */
package com.garlero.riseliving.ui.staff.packagesList

import com.garlero.riseliving.R
import com.garlero.riseliving.utils.imageCompressor.ImageCompressor
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import pl.aprilapps.easyphotopicker.DefaultCallback
import pl.aprilapps.easyphotopicker.EasyImage

class PackagesListImagePickerCallback(val requireActivity: PackagesListActivity) : DefaultCallback() {

    /**
     * Compresses each picked image to read package info from it; images that are too large
     * show an alert instead.
     *
     * @param images [List] of [File]s that were selected by the user.
     */
    override fun onImagesPicked(images: MutableList<File>, source: EasyImage.ImageSource?, type: Int) {
        for (file in images) {
            val fileSize = (file.length() / (1024 * 1024)).toDouble() // Convert bytes to MB
            val maxAllowedSizeInMb = 50.0 // Maximum allowed size for the original image

            if (fileSize > maxAllowedSizeInMb) {
                val resources = requireActivity.resources
                if (resources != null) {
                    val classesAlert = resources.getString(R.string.common_alert)
                    if (classesAlert != null) {
                        requireActivity.showDialogAlert(
                            "${requireActivity.resources?.getString(R.string.common_loading_large_image)} $maxAllowedSizeInMb Mb",
                            classesAlert
                        )
                    }
                }
                // The file is skipped even when resources or the alert title are null and no alert
                // appears.
                continue // Skip compression for this image
            }

            // This catch only sees failures thrown while building and subscribing the chain;
            // errors emitted during background compression reach the error logger instead.
            try {
                requireActivity.filePath = file.absolutePath

                ImageCompressor.getInstance(requireActivity.applicationContext)
                    .compressToBitmapAsObservable(file)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        PackagesListImagePickedConsumer(file, this),
                        PackagesListCompressionErrorLogger
                    )
            } catch (e: Exception) {
                val resources = requireActivity.resources
                if (resources != null) {
                    val classesAlert = resources.getString(R.string.common_alert)
                    if (classesAlert != null) {
                        requireActivity.showDialogAlert(
                            resources?.getString(R.string.common_image_too_large_message),
                            classesAlert
                        )
                    }
                }
            } catch (e: OutOfMemoryError) {
                val resources = requireActivity.resources
                if (resources != null) {
                    val classesAlert = resources.getString(R.string.common_alert)
                    if (classesAlert != null) {
                        requireActivity.showDialogAlert(
                            resources?.getString(R.string.common_image_too_large_message),
                            classesAlert
                        )
                    }
                }
            }
        }
    }
}
