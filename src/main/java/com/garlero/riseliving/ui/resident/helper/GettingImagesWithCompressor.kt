/*
 * Base activity that lets a subclass ask for images with showDialogSourceImage, choosing whether
 * they are compressed and whether one or many may be picked, and then receive them through
 * sendImages. showDialogSourceImage stores both choices in fields that galleryImage and
 * onActivityResult read later, so it must run before the picker opens. A denied permission ends
 * the flow, and a granted one reopens the same picker. Nothing here clears compressedImages or
 * photoListUri, so they grow across picks until the subclass empties them.
 */
package com.garlero.riseliving.ui.resident.helper

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.garlero.riseliving.R
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.utils.imageCompressor.ImageCompressor

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import pl.aprilapps.easyphotopicker.DefaultCallback
import pl.aprilapps.easyphotopicker.EasyImage

/**
 * Activity counterpart of GettingImagesWithFragment: picks images from the gallery (one through
 * the document picker) or the camera and hands them to the subclass through sendImages(): the
 * compressed files' paths in compressedImages, or else the picked files in photoListUri (and the
 * last one's path in singlePhotoFilePath for a single pick).
 */
abstract class GettingImagesWithCompressor : BaseActivity() {

    var photoListUri = ArrayList<Uri>()
    var photoListSmallUri = ArrayList<Uri>()
    val compressedImages: ArrayList<String> = ArrayList()
    /**
     * Set only for an uncompressed single pick.
     */
    var singlePhotoFilePath: String? = null
    var imageCompressionNeeded = false
    var isMultipleImagePicker = true

    /**
     * Runs on the main thread once per batch; with compression it runs after the last file has
     * finished.
     */
    abstract fun sendImages()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EasyImage.configuration(this)
            .setImagesFolderName("rise_living")
            .setAllowMultiplePickInGallery(true)
    }

    /**
     * The defaults are no compression and multiple selection.
     */
    fun showDialogSourceImage(imageCompressionNeeded: Boolean = false, isMultipleSelection: Boolean = true) {
        this.imageCompressionNeeded = imageCompressionNeeded
        this.isMultipleImagePicker = isMultipleSelection
        val view = layoutInflater.inflate(R.layout.dialog_choose_avatar, null)
        val alertDialog = AlertDialog.Builder(this).setView(view).create()
        view.findViewById<TextView>(R.id.btnGallery).setOnClickListener {
            alertDialog.dismiss()
            galleryImage()
        }
        view.findViewById<TextView>(R.id.btnCamera).setOnClickListener {
            alertDialog.dismiss()
            takePicture()
        }
        view.findViewById<TextView>(R.id.btnCancel).setOnClickListener { alertDialog.dismiss() }
        alertDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        alertDialog.show()
    }

    private fun galleryImage() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), REQUEST_GALLERY)
        } else if (isMultipleImagePicker) {
            EasyImage.openGallery(this, 0)
        } else {
            EasyImage.openDocuments(this, 0)
        }
    }

    private fun takePicture() {
        val permissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (permissions.all { ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED }) {
            EasyImage.openCameraForImage(this, 0)
        } else {
            ActivityCompat.requestPermissions(this, permissions, REQUEST_CAMERA)
        }
    }

    /**
     * A denial is checked before the request code. A grant calls galleryImage or takePicture
     * again, and they now find the permissions and open the picker.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val granted = grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
        when {
            !granted -> displayErrorSnackBar(getString(R.string.event_permission_denied_message))
            requestCode == REQUEST_GALLERY -> galleryImage()
            requestCode == REQUEST_CAMERA -> takePicture()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        EasyImage.handleActivityResult(requestCode, resultCode, data, this, object : DefaultCallback() {
            override fun onImagesPicked(imageFiles: List<File>, source: EasyImage.ImageSource?, type: Int) {
                // Files of more than MAX_IMAGE_MB are refused with an alert.
                val files = imageFiles.filter { file ->
                    (file.length() / (1024 * 1024) <= MAX_IMAGE_MB).also { fits ->
                        if (!fits) showDialogAlert(getString(R.string.common_loading_large_image) + " " + MAX_IMAGE_MB + " Mb", getString(R.string.common_alert))
                    }
                }
                // Nothing is sent when every file was refused.
                if (files.isEmpty()) return
                if (imageCompressionNeeded) {
                    compressImages(files)
                } else {
                    files.forEach { photoListUri.add(Uri.fromFile(it)) }
                    // A single pick yields one file, so last() is that file.
                    if (!isMultipleImagePicker) singlePhotoFilePath = files.last().absolutePath
                    sendImages()
                }
            }
        })
    }

    /** sendImages() runs once every file has been compressed or has failed to. */
    private fun compressImages(files: List<File>) {
        showProgress()
        // done is only changed on the main thread, through observeOn, so the count needs no
        // locking. Example: with three files where two compress and one fails, the third callback
        // makes done 3 and sendImages runs once with two paths in compressedImages.
        var done = 0
        files.forEach { file ->
            ImageCompressor.getInstance(applicationContext).compressToFileAsObservable(file, file.name)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result: File? ->
                    result?.let { compressedImages.add(it.absolutePath) }
                    if (++done == files.size) { hideProgress(); sendImages() }
                }, {
                    if (++done == files.size) { hideProgress(); sendImages() }
                })
        }
    }

    companion object {
        private const val REQUEST_CAMERA = 1
        private const val REQUEST_GALLERY = 3
        /**
         * Compared with the file size in whole megabytes, after integer division.
         */
        private const val MAX_IMAGE_MB = 50
    }
}
