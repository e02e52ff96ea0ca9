/*
 * Base activity that collects photos from the gallery or the camera through EasyImage, asking for
 * storage and camera permissions first, and shows previews in a horizontal strip. Picked files go
 * from onActivityResult to addPickedImage, which decodes and rotates each photo and appends it at
 * the same index in five parallel lists. Deleting removes that index from every list, so the lists
 * stay aligned only while every add and every remove touches all of them. After each change the
 * adapter is refreshed and PackageImageViewModel publishes the new count. onCreate must run before
 * any picking, since it configures EasyImage and creates the view model.
 */
package com.garlero.riseliving.ui.resident.helper

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.resizeByHeight
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.staff.visitorsManualEnrty.PhotoListAdapter
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import com.garlero.riseliving.utils.imageCompressor.ImageCompressor
import com.garlero.riseliving.visible

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import pl.aprilapps.easyphotopicker.DefaultCallback
import pl.aprilapps.easyphotopicker.EasyImage

import timber.log.Timber

/**
 * Activity counterpart of GettingImagesFragment: picks photos from the gallery or the camera and
 * keeps them in parallel lists (full size, preview, file, path) shown in the R.id.rvPhoto strip.
 * gettingImageType is passed on to PhotoListAdapter.
 */
abstract class GettingImagesActivity(val gettingImageType: String = "OTHER") : BaseActivity() {

    /**
     * Null until initPhotoAdapter runs; every refresh goes through ?., so changes made before then
     * only update the lists.
     */
    var adapterPhoto: PhotoListAdapter? = null
    /**
     * Full-size photo URIs, kept at the same indices as photoListSmallUri, photoListFiles and
     * filePath.
     */
    var photoListUri: ArrayList<Uri> = arrayListOf()

    /**
     * Full-size photos as well, for screens that also list photos already on the server.
     */
    var photoListUri_2: ArrayList<Uri> = arrayListOf()
    /**
     * Preview URIs; this is the list the strip shows, and its size is the count sent to
     * PackageImageViewModel.
     */
    var photoListSmallUri: ArrayList<Uri> = arrayListOf()
    /**
     * Holds the original picked file for a picker photo, or the compressed file for one added
     * through compressImage.
     */
    var photoListFiles: ArrayList<File> = arrayListOf()
    var filePath: ArrayList<String> = arrayListOf()
    /**
     * Counts the photos added, and a delete lowers it but never below zero. Only the camera button
     * compares it with MAX_CAMERA_PHOTOS.
     */
    var countPhotos = 0
    var packageImageViewModel: PackageImageViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is scoped to this activity, so anything that gets PackageImageViewModel
        // from this activity observes the same counts.
        packageImageViewModel = ViewModelProvider(this).get(PackageImageViewModel::class.java)
        // Multiple gallery picks are allowed, so onImagesPicked can receive several files in one
        // call.
        EasyImage.configuration(this)
            .setImagesFolderName("rise_living")
            .setAllowMultiplePickInGallery(true)
    }

    /**
     * The gallery opens with no count check; the camera is refused once countPhotos reaches
     * MAX_CAMERA_PHOTOS (5).
     */
    fun showDialogSourceImage() {
        val builder = AlertDialog.Builder(this)
        val view = layoutInflater.inflate(R.layout.dialog_choose_avatar, null)
        builder.setView(view)
        val alertDialog = builder.create()
        view.findViewById<TextView>(R.id.btnGallery).setOnClickListener {
            alertDialog.dismiss()
            galleryImage()
        }
        view.findViewById<TextView>(R.id.btnCamera).setOnClickListener {
            alertDialog.dismiss()
            if (countPhotos < MAX_CAMERA_PHOTOS) {
                takePicture()
            } else {
                showDialogAlert("Max count photos is $MAX_CAMERA_PHOTOS", "Alert")
            }
        }
        // A transparent window background lets the dialog layout's own shape show.
        alertDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        view.findViewById<TextView>(R.id.btnCancel).setOnClickListener {
            alertDialog.dismiss()
        }
        alertDialog.show()
    }

    /**
     * The strip shows previews, and tapping one opens the preview at that index.
     */
    fun initPhotoAdapter() {
        adapterPhoto = PhotoListAdapter(photoListSmallUri, this, gettingImageType)
        adapterPhoto?.setListener(object : PhotoListAdapter.PhotoListListener {
            override fun onImageClick(position: Int) {
                // A position that is no longer in the list is ignored instead of throwing.
                if (position in photoListSmallUri.indices) {
                    ViewUtil.showBigPhotoFromUriFragment(photoListSmallUri[position], "", supportFragmentManager, this@GettingImagesActivity)
                }
            }

            override fun onBtnDelete(position: Int) {
                showAllertDialogDeleteImage(position)
            }
        })
        // The cast is nullable, so a subclass layout without rvPhoto keeps the adapter but
        // displays nothing.
        findViewById<RecyclerView>(R.id.rvPhoto)?.let {
            it.layoutManager = WrapContentLinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
            it.adapter = adapterPhoto
        }
    }

    /**
     * Asks before removing the photo at position from every list.
     */
    fun showAllertDialogDeleteImage(position: Int) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(resources.getString(R.string.common_alert))
        builder.setMessage(resources.getString(R.string.common_delete_image))
        builder.setNegativeButton(resources.getString(R.string.common_cancel)) { dialog, _ ->
            dialog?.dismiss()
        }
        // Each removal is bounds-checked on its own, so a list shorter than position is left alone
        // instead of throwing. Example: with three photos and position 1, the second entry leaves
        // every list that has one, and countPhotos drops from 3 to 2.
        builder.setPositiveButton(resources.getString(R.string.common_ok)) { _, _ ->
            if (position in photoListUri.indices) photoListUri.removeAt(position)
            if (position in photoListUri_2.indices) photoListUri_2.removeAt(position)
            if (position in photoListSmallUri.indices) photoListSmallUri.removeAt(position)
            if (position in photoListFiles.indices) photoListFiles.removeAt(position)
            if (position in filePath.indices) filePath.removeAt(position)
            if (countPhotos > 0) countPhotos -= 1
            adapterPhoto?.updatePhotoList(photoListSmallUri)
            // Hides the strip when its last photo is removed; updatePhotos shows it again on the
            // next add.
            if (photoListSmallUri.isEmpty()) {
                findViewById<RecyclerView>(R.id.rvPhoto)?.gone()
            }
            // Publishes the new preview count, for example 2 after one of three photos is deleted.
            packageImageViewModel?.onPackageImageChanged(photoListSmallUri.size)
        }
        builder.create()
        builder.show()
    }

    /**
     * The gallery needs only storage permission. If it is missing, the answer arrives in
     * onRequestPermissionsResult under REQUEST_GALLERY, which opens the gallery when the
     * permission is granted.
     */
    fun galleryImage() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), REQUEST_GALLERY)
        } else {
            EasyImage.openGallery(this, 0)
        }
    }

    /**
     * The camera needs both camera and storage permission; if either is missing, both are
     * requested under REQUEST_CAMERA.
     */
    fun takePicture() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        ) {
            EasyImage.openCameraForImage(this, 0)
        } else {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                REQUEST_CAMERA
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        EasyImage.handleActivityResult(requestCode, resultCode, data, this, object : DefaultCallback() {
            override fun onImagesPicked(imageFiles: List<File>, source: EasyImage.ImageSource?, type: Int) {
                // The size is in whole megabytes by integer division. A file of 50.9 MB gives 50
                // and passes, while a 51 MB file gives 51, is refused with an alert and is
                // skipped.
                for (imageFile in imageFiles) {
                    if (imageFile.length() / (1024 * 1024) > MAX_IMAGE_MB) {
                        showDialogAlert(
                            "${getString(R.string.common_loading_large_image)} $MAX_IMAGE_MB Mb",
                            getString(R.string.common_alert)
                        )
                        continue
                    }
                    // Decoding a large image can throw or run out of memory. In either case this
                    // file gets an alert and the loop moves on to the next file.
                    try {
                        addPickedImage(imageFile)
                    } catch (e: Exception) {
                        showDialogAlert(getString(R.string.common_image_too_large_message), getString(R.string.common_alert))
                    } catch (e: OutOfMemoryError) {
                        showDialogAlert(getString(R.string.common_image_too_large_message), getString(R.string.common_alert))
                    }
                }
                // The refresh runs once after the whole batch, even when every file was refused.
                updatePhotos()
            }
        })
    }

    /**
     * Only shows the strip when it has photos; hiding it is left to the delete path.
     */
    private fun updatePhotos() {
        adapterPhoto?.updatePhotoList(photoListSmallUri)
        if (photoListSmallUri.isNotEmpty()) {
            findViewById<RecyclerView>(R.id.rvPhoto)?.visible()
        }
        packageImageViewModel?.onPackageImageChanged(photoListSmallUri.size)
    }

    /**
     * Adds photos that come from elsewhere (a file the caller has) once compressed; each shows
     * when its compression is done.
     */
    fun compressImage(imageFileList: ArrayList<File>) {
        // Unlike the picker path, each photo is added asynchronously when its own compression
        // finishes, so photos can arrive in a different order and each one triggers its own
        // refresh. A compression error is only logged, and that photo is not added.
        for (imageFile in imageFileList) {
            if (imageFile.length() / (1024 * 1024) > MAX_IMAGE_MB) {
                showDialogAlert("${getString(R.string.common_loading_large_image)} $MAX_IMAGE_MB Mb", getString(R.string.common_alert))
                continue
            }
            // Compression runs on an io thread and the result is delivered on the main thread, so
            // the list updates and updatePhotos run on the UI thread.
            ImageCompressor.getInstance(this).compressToFileAsObservable(imageFile, imageFile.name)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ file ->
                    photoListSmallUri.add(Uri.fromFile(file))
                    // The compressed file serves as both preview and full size, so all three URI
                    // lists get a URI of that same file.
                    photoListUri.add(Uri.fromFile(file))
                    photoListUri_2.add(Uri.fromFile(file))
                    photoListFiles.add(file)
                    filePath.add(file.absolutePath)
                    countPhotos += 1
                    updatePhotos()
                }, { error -> Timber.d("ImageCompressionError : $error") })
        }
    }

    /**
     * Gets the rotation angle from ViewUtil.getImageOrientation and turns the decoded bitmap
     * before anything is stored. If the file cannot be decoded, nothing is added and no alert is
     * shown.
     */
    private fun addPickedImage(imageFile: File) {
        val angle = ViewUtil.getImageOrientation(imageFile)
        val bitmap = BitmapFactory.decodeFile(imageFile.absolutePath)?.let { rotate(it, angle) } ?: return
        // The preview is scaled to PREVIEW_HEIGHT (480) pixels high. ViewUtil.getImageUri gives a
        // URI for each bitmap, and that URI is what the lists keep.
        photoListSmallUri.add(ViewUtil.getImageUri(applicationContext, bitmap.resizeByHeight(PREVIEW_HEIGHT)))
        val fullSize = ViewUtil.getImageUri(applicationContext, bitmap)
        photoListUri.add(fullSize)
        photoListUri_2.add(fullSize)
        // photoListFiles and filePath keep the original, unrotated file, while the URI lists point
        // to the rotated bitmaps.
        photoListFiles.add(imageFile)
        filePath.add(imageFile.absolutePath)
        countPhotos += 1
    }

    /**
     * An angle of 0 returns the same bitmap with no copy; any other angle makes a filtered,
     * rotated copy. Example: a 4000x3000 bitmap at 90 degrees becomes 3000x4000.
     */
    private fun rotate(bitmap: Bitmap, angle: Float): Bitmap {
        if (angle == 0f) return bitmap
        val matrix = Matrix()
        matrix.postRotate(angle)
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty grantResults, as when the request is interrupted, counts as denied.
        val granted = grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
        // Other request codes pass through with nothing beyond the call to super.
        when (requestCode) {
            REQUEST_CAMERA -> if (granted) EasyImage.openCameraForImage(this, 0) else showPermissionDenied()
            REQUEST_GALLERY -> if (granted) EasyImage.openGallery(this, 0) else showPermissionDenied()
        }
    }

    private fun showPermissionDenied() {
        Toast.makeText(this, resources.getString(R.string.event_permission_denied_message), Toast.LENGTH_SHORT).show()
    }

    companion object {
        /**
         * These two codes only tell the two permission requests apart in
         * onRequestPermissionsResult.
         */
        private const val REQUEST_CAMERA = 1
        private const val REQUEST_GALLERY = 3
        private const val MAX_CAMERA_PHOTOS = 5
        private const val MAX_IMAGE_MB = 50
        private const val PREVIEW_HEIGHT = 480
    }
}
