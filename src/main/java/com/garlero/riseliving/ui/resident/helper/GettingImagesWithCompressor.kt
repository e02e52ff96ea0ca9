package com.garlero.riseliving.ui.resident.helper

import android.net.Uri

import com.garlero.riseliving.ui.base.BaseActivity

/**
 * Filled in by the sign-in/home work.
 *
 * Activity counterpart of GettingImagesWithFragment: picks images and hands the (compressed)
 * files to the subclass through sendImages().
 */
abstract class GettingImagesWithCompressor : BaseActivity() {

    var photoListUri = ArrayList<Uri>()
    var photoListSmallUri = ArrayList<Uri>()
    val compressedImages: ArrayList<String> = ArrayList()
    var imageCompressionNeeded = false
    var isMultipleImagePicker = true

    abstract fun sendImages()

    fun showDialogSourceImage(imageCompressionNeeded: Boolean = false, isMultipleImagePicker: Boolean = true) {
        this.imageCompressionNeeded = imageCompressionNeeded
        this.isMultipleImagePicker = isMultipleImagePicker
    }
}
