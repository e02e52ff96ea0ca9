/*
 * Collects photos for a screen: a source dialog leads to the gallery or the camera through
 * EasyImage, asking for runtime permissions first when they are missing. onActivityResult turns
 * each picked file into a downscaled preview URI and a full-size URI, and also appends the file
 * and its path to parallel lists. Deleting an image removes the same index from every list.
 * initPhotoAdapter binds the preview list to the rvPhoto RecyclerView and needs the fragment's
 * view to exist. compressImage is a second, asynchronous route that compresses files on an IO
 * thread and appends the results on the main thread.
 */
package com.garlero.riseliving.ui.resident.helper

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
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
import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.Image
import com.garlero.riseliving.resizeByHeight
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.staff.visitorsManualEnrty.PhotoListAdapter
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import com.garlero.riseliving.utils.imageCompressor.ImageCompressor
import com.garlero.riseliving.visible

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.realm.RealmList

import java.io.File

import pl.aprilapps.easyphotopicker.DefaultCallback
import pl.aprilapps.easyphotopicker.EasyImage

import timber.log.Timber

/**
 * gettingImageType is passed to PhotoListAdapter and decides which URI list the click handler
 * previews; the default "ASSIGNMENT" always previews the small URI.
 */
open class GettingImagesFragment(
    val gettingImageType: String = "ASSIGNMENT"
) : BaseFragment() {

    /**
     * Set to the URI from Utils.generateTimeStampPhotoFileUri each time takePicture runs and that
     * call returns non-null.
     */
    private var mHighQualityImageUri: Uri? = null

    /**
     * Collects the ids of Image entries that the delete dialog removed from workingImageList.
     */
    val deletedImages: ArrayList<String> = arrayListOf()

    var adapterPhoto: PhotoListAdapter? = null
    /**
     * Full-size URIs, one per decoded picked image; the click handler prefers these for
     * non-ASSIGNMENT types.
     */
    var photoListUri: ArrayList<Uri> = arrayListOf()
    var photoListFiles: ArrayList<File> = arrayListOf()
    /**
     * Preview URIs shown by the adapter; both the gallery/camera path and compressImage append
     * here.
     */
    var photoListSmallUri: ArrayList<Uri> = arrayListOf()
    var filePath: ArrayList<String> = arrayListOf()
    var imagesOnService: RealmList<Image> = RealmList()
    /**
     * Entries removed by position in the delete dialog, in step with the other lists.
     */
    var workingImageList: RealmList<Image> = RealmList()
    /**
     * Incremented for each accepted image and decremented for each confirmed delete; only the
     * camera button compares it with 5.
     */
    var countPhotos = 0

    /**
     * Holds compressImage subscriptions so they can be cancelled together with the view.
     */
    private val compressionDisposables = CompositeDisposable()

    override fun onDestroyView() {
        // clear() disposes the pending compressions but leaves the container usable, so later
        // compressImage calls on a new view still work.
        compressionDisposables.clear()
        super.onDestroyView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The configuration is applied only when a context is attached; it sets the images folder
        // name and enables multi-select in the gallery.
        context?.let {
            EasyImage.configuration(it)
                .setImagesFolderName("rise_living")
                .setAllowMultiplePickInGallery(true)
        }
    }

    /**
     * The gallery button opens the picker without checking countPhotos; only the camera button
     * enforces the limit of 5.
     */
    fun showDialogSourceImage() {
        val builder = AlertDialog.Builder(context)
        val layoutInflater = layoutInflater
        val view = layoutInflater.inflate(R.layout.dialog_choose_avatar, nullParent)
        builder.setView(view)
        val alertDialog = builder.create()
        view.findViewById<TextView>(R.id.btnGallery).setOnClickListener {
            alertDialog.dismiss()
            galleryImage()
        }
        view.findViewById<TextView>(R.id.btnCamera).setOnClickListener {
            alertDialog.dismiss()
            if (countPhotos < 5) {
                takePicture()
            } else {
                showDialogAlert("Max count photos is 5", "Alert")
            }
        }
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        alertDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        view.findViewById<TextView>(R.id.btnCancel).setOnClickListener {
            alertDialog.dismiss()
        }
        alertDialog.show()
    }

    /**
     * Does nothing when no context is attached; otherwise the adapter is built over
     * photoListSmallUri and attached to rvPhoto.
     */
    fun initPhotoAdapter() {
        context?.let { mContext ->
            adapterPhoto = PhotoListAdapter(photoListSmallUri, mContext, gettingImageType)
            val llm = WrapContentLinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
            adapterPhoto?.setListener(object : PhotoListAdapter.PhotoListListener {
                override fun onImageClick(position: Int) {
                    when (gettingImageType) {
                        "ASSIGNMENT" -> {
                            // ASSIGNMENT always previews the downscaled image.
                            val uri = photoListSmallUri[position]
                            ViewUtil.showBigPhotoFromUriFragment(uri, "", childFragmentManager, mContext)
                        }
                        else -> {
                            // Other types show the full-size URI at the same index, falling back
                            // to the preview when photoListUri is shorter, for example after
                            // compressImage added entries only to photoListSmallUri.
                            val uri = photoListUri.getOrNull(position) ?: photoListSmallUri[position]
                            ViewUtil.showBigPhotoFromUriFragment(uri, "", childFragmentManager, mContext)
                        }
                    }
                }

                override fun onBtnDelete(position: Int) {
                    showAllertDialogDeleteImage(position)
                }
            })
            // view!! throws if this runs before the view is created or after it is destroyed.
            view!!.findViewById<RecyclerView>(R.id.rvPhoto).layoutManager = llm
            view!!.findViewById<RecyclerView>(R.id.rvPhoto).adapter = adapterPhoto
        }

    }

    /**
     * Shows a confirmation dialog for deleting the image at the given position.
     */
    fun showAllertDialogDeleteImage(position: Int) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(resources.getString(R.string.common_alert))
        builder.setMessage(resources.getString(R.string.common_delete_image))
        builder.setNegativeButton(
                resources.getString(R.string.common_cancel)
        ) { dialog: DialogInterface?, which: Int ->
            dialog?.dismiss()
        }
        // Confirming removes the entry at position from every list, then refreshes the adapter.
        builder.setPositiveButton(
                resources.getString(R.string.common_ok)
        ) { dialog, which ->
            try {
                // The id is recorded and the entry removed only when the entry at position has a
                // non-null id; otherwise workingImageList is left unchanged.
                if (!workingImageList.isEmpty()) {
                    workingImageList[position]?.id?.let {
                        deletedImages.add(it)
                        workingImageList.removeAt(position)
                    }
                }
            } catch (e: Exception) {

            }
            // Each removal sits in its own try, so a list shorter than position does not stop
            // removals from the remaining lists.
            try {
                photoListUri.removeAt(position)
            } catch (e: Exception) {

            }
            try {
                photoListSmallUri.removeAt(position)
            } catch (e: Exception) {

            }

            try {
                photoListFiles.removeAt(position)
            } catch (e: Exception) {

            }

            try {
                filePath.removeAt(position)
            } catch (e: Exception) {

            }

            // Decremented on every confirmation, whether or not any list actually lost an entry.
            countPhotos -= 1
            adapterPhoto?.updatePhotoList(photoListSmallUri)
            // Hides the list after the last preview is gone; updatePhotos makes it visible again
            // when images are added.
            if (photoListSmallUri.isEmpty()) {
                view!!.findViewById<RecyclerView>(R.id.rvPhoto).gone()
            }
        }
        builder.create()
        builder.show()
    }

    /**
     * Without the storage permission it asks for it with request code 3;
     * onRequestPermissionsResult then opens the gallery once permission is granted.
     */
    fun galleryImage() {
        val permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        context?.let {
            if (ContextCompat.checkSelfPermission(it, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED
            ) {
                activity?.let { activity ->
                    ActivityCompat.requestPermissions(
                        activity,
                        permissions,
                        3
                    )
                }
            } else {
                // The type 0 given here is the type argument EasyImage passes back to
                // onImagesPicked.
                EasyImage.openGallery(this, 0)
            }
        }
    }

    /**
     * Needs both CAMERA and WRITE_EXTERNAL_STORAGE; if either is missing, both are requested with
     * code 1, in that order.
     */
    fun takePicture() {
        context?.let { mContext ->
            val permissions = arrayOf(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE
            )

            val uri = Utils.generateTimeStampPhotoFileUri(mContext)
            uri?.let {
                mHighQualityImageUri = it
            }
            if (ContextCompat.checkSelfPermission(
                    mContext,
                    Manifest.permission.CAMERA
                ) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(
                    mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                EasyImage.openCameraForImage(this, 0)
            } else {
                activity?.let { activity ->
                    ActivityCompat.requestPermissions(
                        activity,
                        permissions,
                        1
                    )
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // EasyImage.handleActivityResult reads the returned data and reports the resulting files
        // through onImagesPicked; nothing happens when no activity is attached.
        activity?.let { activity ->
            EasyImage.handleActivityResult(
                requestCode,
                resultCode,
                data,
                activity,
                object : DefaultCallback() {
                    override fun onImagesPicked(imagesFiles: List<File>, source: EasyImage.ImageSource, type: Int) {

                        // Each file is checked and processed independently, so one rejected or
                        // failing file does not stop the rest.
                        for (imageFile in imagesFiles) {
                            @Suppress("MagicNumber")
                            if ((imageFile.length() / (1024 * 1024)) > 50) {
                                showDialogAlert(
                                    "${getString(R.string.common_loading_large_image)} 50.0 Mb",
                                    getString(R.string.common_alert)
                                )
                            } else {
                                try {

                                    // A non-zero angle triggers rotation of both the preview and
                                    // the full-size bitmap below.
                                    val angle = ViewUtil.getImageOrientation(imageFile)

                                    // The first decode is scaled by resizeByHeight(480) for the
                                    // preview; a file BitmapFactory cannot decode yields null, and
                                    // no preview URI is added.
                                    var resizedBitmap = BitmapFactory.decodeFile(imageFile.absolutePath)?.let {
                                        it.resizeByHeight(480)
                                    }

                                    if (angle != 0f) {
                                        val matrix = Matrix()
                                        matrix.postRotate(ViewUtil.getImageOrientation(imageFile))
                                        resizedBitmap?.let {
                                            // createBitmap with the rotation matrix and filtering
                                            // returns a rotated copy of the bitmap.
                                            resizedBitmap =
                                                Bitmap.createBitmap(
                                                    it,
                                                    0,
                                                    0,
                                                    it.width,
                                                    it.height,
                                                    matrix,
                                                    true
                                                )
                                        }
                                    }

                                    // ViewUtil.getImageUri turns the bitmap into the Uri stored in
                                    // the preview list, and only when a context is still attached.
                                    resizedBitmap?.let {
                                        context?.let { context ->
                                            photoListSmallUri.add(
                                                ViewUtil.getImageUri(
                                                    context,
                                                    it
                                                )
                                            )
                                        }
                                    }

                                    // The file is decoded a second time at full size for
                                    // photoListUri; this is the allocation most likely to raise
                                    // OutOfMemoryError on very large images.
                                    var bitmap = BitmapFactory.decodeFile(imageFile.absolutePath)
                                    if (angle != 0f) {
                                        val matrix2 = Matrix()
                                        matrix2.postRotate(ViewUtil.getImageOrientation(imageFile))
                                        bitmap?.let {
                                            bitmap =
                                                Bitmap.createBitmap(
                                                    it,
                                                    0,
                                                    0,
                                                    it.width,
                                                    it.height,
                                                    matrix2,
                                                    true
                                                )
                                        }
                                    }
                                    bitmap?.let {
                                        context?.let { context ->
                                            photoListUri.add(
                                                ViewUtil.getImageUri(
                                                    context,
                                                    it
                                                )
                                            )
                                        }
                                    }
                                    // The file and path are appended even if either decode
                                    // returned null, so these lists can get entries that have no
                                    // matching URI.
                                    photoListFiles.add(imageFile)
                                    filePath.add(imageFile.absolutePath)

                                    // Counted only when no exception or error was thrown above for
                                    // this file.
                                    countPhotos += 1
                                    Timber.d("countPhotos")
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    showDialogAlert(
                                        getString(
                                            R
                                                .string.common_image_too_large_message
                                        ),
                                        getString(R.string.common_alert)
                                    )
                                } catch (e: OutOfMemoryError) {
                                    showDialogAlert(
                                        getString(
                                            R
                                                .string.common_image_too_large_message
                                        ),
                                        getString(
                                            R.string
                                                .common_alert
                                        )
                                    )
                                }
                            }
                        }
                        // The adapter is refreshed once, after all picked files have been
                        // processed.
                        updateAdaptorPhotos()
                    }
                })
        }
    }

    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<String>,
            grantResults: IntArray
    ) {
        // The request codes match those used in takePicture (1) and galleryImage (3).
        when (requestCode) {
            1 -> {
                // Index 0 is CAMERA and index 1 is WRITE_EXTERNAL_STORAGE, following the order of
                // the array requested in takePicture.
                if (grantResults.isNotEmpty() &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED
                ) {
                    EasyImage.openCameraForImage(this, 0)
                } else {
                    Toast.makeText(
                        context,
                        resources.getString(R.string.event_permission_denied_message),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
            3 -> {
                if (grantResults.isNotEmpty() &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED
                ) {
                    EasyImage.openGallery(this, 0)
                } else {
                    Toast.makeText(
                        context,
                        resources.getString(R.string.event_permission_denied_message),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    /**
     * Builds an android.resource URI for the ic_add drawable in the current activity's package.
     */
    private fun getUri(): Uri {
        return Uri.parse(
            "android.resource://" + activity?.packageName + "/drawable/ic_add"
        )
    }

    private fun updateAdaptorPhotos() {
        updatePhotos()
    }

    /**
     * Hands the current preview list to the adapter and shows rvPhoto when it is non-empty; it
     * never hides the list, which the delete dialog does.
     */
    fun updatePhotos() {
        adapterPhoto?.updatePhotoList(photoListSmallUri)
        if (photoListSmallUri.isNotEmpty()) {
            view!!.findViewById<RecyclerView>(R.id.rvPhoto).visible()
        }
    }

    /**
     * Applies the same 50 MiB whole-megabyte limit as onActivityResult, then compresses each
     * accepted file with ImageCompressor on an IO thread and handles the result on the main
     * thread.
     */
    fun compressImage(imageFileList: ArrayList<File>) {
        var totalImageCount = imageFileList.size
        for (imageFile in imageFileList) {
            if ((imageFile.length() / (1024 * 1024)) > 50) {
                showDialogAlert(
                    "${getString(R.string.common_loading_large_image)} 50.0 Mb",
                    getString(R.string.common_alert)
                )
            } else {
                try {
                    context?.let { context ->
                        compressionDisposables.add(ImageCompressor.getInstance(context).compressToFileAsObservable(
                            imageFile,
                            imageFile.name
                        ).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                {
                                    // Only the preview list, the count and filePath grow here;
                                    // photoListUri and photoListFiles are left unchanged.
                                    it?.let { file ->
                                        val uri = Uri.fromFile(file)
                                        uri?.let {
                                            photoListSmallUri.add(it)
                                            countPhotos += 1
                                            // Refreshed per compressed file, so images appear one
                                            // by one as they finish.
                                            updatePhotos()
                                            totalImageCount -= 1
                                            filePath.add(file.absolutePath)
                                        }
                                    }
                                },
                                { error ->
                                    Timber.d("ImageCompressionError : $error")
                                }))
                    }
                } catch (e: Exception) {
                    showDialogAlert(
                        getString(R.string.common_image_too_large_message),
                        getString(R.string.common_alert)

                    )
                } catch (e: OutOfMemoryError) {
                    showDialogAlert(
                        getString(R.string.common_image_too_large_message),
                        getString(R.string.common_alert)

                    )
                }
            }
        }
    }
}
