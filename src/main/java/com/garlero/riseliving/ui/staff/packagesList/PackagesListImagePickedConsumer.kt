package com.garlero.riseliving.ui.staff.packagesList

import android.graphics.Bitmap
import com.garlero.riseliving.utils.ViewUtil
import io.reactivex.functions.Consumer
import java.io.File

/**
 * Reads package info from the compressed bitmap (or from the original file when compression
 * gave no bitmap) and keeps the image's Uri.
 */
internal class PackagesListImagePickedConsumer(private val file: File, private val callback: PackagesListImagePickerCallback) :
    Consumer<Bitmap> {
    override fun accept(bitmap: Bitmap?) {
        // Compression can deliver no bitmap; the original file is then decoded instead.
        if (bitmap != null) {
            callback.requireActivity.getPackageInfo(bitmap)
            callback.requireActivity.smallUri =
                ViewUtil.getImageUri(callback.requireActivity.applicationContext, bitmap)
        } else {
            val fileBitmap = ViewUtil.getFileBitmap(file, true)
            // If the file cannot be decoded either, neither package info nor smallUri is set.
            if (fileBitmap != null) {
                callback.requireActivity.getPackageInfo(fileBitmap)
                callback.requireActivity.smallUri =
                    ViewUtil.getImageUri(callback.requireActivity.applicationContext, fileBitmap)
            }
        }
    }
}
