/*
 * Lets a subclass collect photos from the gallery, the document picker or the camera through
 * EasyImage, then hand them on through sendImages(). showDialogSourceImage stores two flags and
 * shows a chooser. galleryImage and takePicture check runtime permissions; when a permission is
 * missing they request it with code 3 or 1, and onRequestPermissionsResult resumes the same path.
 * onActivityResult then either compresses the picked files asynchronously into compressedImages,
 * or corrects EXIF rotation and fills photoListUri and photoListSmallUri. This class only appends
 * to these lists and never empties them, so each pick adds to earlier results.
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
import android.media.ExifInterface
import android.net.Uri
import android.os.Bundle
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.utils.imageCompressor.ImageCompressor
import com.garlero.riseliving.visible

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Calendar

import pl.aprilapps.easyphotopicker.DefaultCallback
import pl.aprilapps.easyphotopicker.EasyImage

import timber.log.Timber

/**
 * Subclasses read the collected lists when sendImages() is called.
 */
abstract class GettingImagesWithFragment : BaseFragment() {
    var service_type = 0
    /**
     * Holds one entry per file picked on the non-compressing path: either the picked file itself
     * or its rotated PNG copy in the cache directory.
     */
    var photoListUri = ArrayList<Uri>()
    /**
     * Holds 200x200 thumbnails, added only when decoding succeeds, so this list can be shorter
     * than photoListUri and the indices of the two lists need not match.
     */
    var photoListSmallUri = ArrayList<Uri>()
    /**
     * Set only in single-pick mode; when several files arrive, the last one processed wins.
     */
    var singlePhotoFilePath: String? = null
    private var countPhotos = 0
    /**
     * This flag and isMultipleImagePicker are written by showDialogSourceImage and read later when
     * the pick result arrives, so they keep the values from the most recent dialog.
     */
    var imageCompressionNeeded  = false
    var isMultipleImagePicker = true
    /**
     * Assigned in takePicture only when a file URI could be generated; reading it before that
     * throws UninitializedPropertyAccessException.
     */
    lateinit var mHighQualityImageUri: Uri
    /**
     * Entries are added as compressions finish on the main thread, so they may not follow the
     * order of the input files.
     */
    val compressedImages: ArrayList<String> = ArrayList()

    /**
     * Called after the non-compressing path has handled every picked file, including when none was
     * picked, or once every file in compressImages has been accounted for.
     */
    abstract fun sendImages()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If the fragment has no context yet, EasyImage keeps its default folder and pick
        // settings.
        context?.let {
            EasyImage.configuration(it)
                .setImagesFolderName("rise_living")
                .setAllowMultiplePickInGallery(true)
        }
    }

    fun showDialogSourceImage(imageCompressionNeeded:Boolean = false, isMultipleImagePicker: Boolean = true) {
        // The flags are stored before the dialog is shown so that they still apply when
        // onActivityResult runs later.
        this.imageCompressionNeeded = imageCompressionNeeded
        this.isMultipleImagePicker = isMultipleImagePicker
        val builder = AlertDialog.Builder(context)
        val dialogView = layoutInflater.inflate(R.layout.dialog_choose_avatar, nullParent)
        builder.setView(dialogView)

        val alertDialog: AlertDialog = builder.create()

        dialogView.findViewById<TextView>(R.id.btnGallery).setOnClickListener {
            alertDialog.dismiss()
            galleryImage()
        }
        dialogView.findViewById<TextView>(R.id.btnCamera).setOnClickListener {
            alertDialog.dismiss()
            // Only the camera button checks the five-photo cap; the gallery button opens without
            // it.
            if (countPhotos < 5) takePicture() else showDialogAlert("Max count photos is 5", "Alert")
        }

        alertDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialogView.findViewById<TextView>(R.id.btnCancel).setOnClickListener {
            alertDialog.dismiss()
        }

        alertDialog.show()


    }

    /**
     * Only storage permission is checked here. When it is missing, the request returns through
     * onRequestPermissionsResult with code 3, which calls this method again.
     */
    fun galleryImage() {
        val permissions = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
        )
        context?.let { context ->
            if (ContextCompat.checkSelfPermission(context, permissions[0]) != PackageManager.PERMISSION_GRANTED)
                activity?.let {
                    // 3 is the gallery permission request code
                    ActivityCompat.requestPermissions(
                        it,
                        permissions,
                        3
                    )
                }
            else{
                // Multiple-pick mode opens the gallery, and single mode opens the document picker.
                // The 0 is the type value that EasyImage passes back to onImagesPicked, where it
                // is ignored.
                if (isMultipleImagePicker){
                    EasyImage.openGallery(this, 0)
                } else{
                    EasyImage.openDocuments(this, 0)
                }

            }
        }

    }

    fun takePicture() {
        val permissionCamera = Manifest.permission.CAMERA
        val permissionStorage = Manifest.permission.WRITE_EXTERNAL_STORAGE
        context?.let { context ->
            val fileUri = Utils.generateTimeStampPhotoFileUri(context)
            if (fileUri != null) {
                mHighQualityImageUri = fileUri
            }
            // If either the camera or the storage permission is missing, both are requested
            // together, camera first, which is the order onRequestPermissionsResult reads
            // grantResults in.
            if (ContextCompat.checkSelfPermission(
                    context,
                    permissionCamera
                ) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(
                    context,
                    permissionStorage
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                activity?.let {
                    // 1 is the camera permission request code
                    ActivityCompat.requestPermissions(
                        it,
                        arrayOf(permissionCamera, permissionStorage),
                        1
                    )
                }
            } else
                EasyImage.openCameraForImage(this, 0)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only onImagesPicked is overridden, so cancellation and errors fall back to
        // DefaultCallback's behaviour.
        EasyImage.handleActivityResult(
            requestCode,
            resultCode,
            data,
            activity,
            object : DefaultCallback() {
                override fun onImagesPicked(
                    imagesFiles: MutableList<File>,
                    source: EasyImage.ImageSource?,
                    type: Int
                ) {
                    // On the compressing path, files that no longer exist are dropped, and
                    // sendImages is deferred until compressImages reports that every file is done.
                    if (imageCompressionNeeded){
                        val imageFileList = ArrayList<File>()
                        for(imageFile in imagesFiles){
                            if (imageFile.exists()) imageFileList.add(imageFile)
                        }
                        compressImages(imageFileList)
                    }
                    else{
                        // When the context is null, the body is skipped for every file, but
                        // sendImages still runs afterwards.
                        imagesFiles.forEachIndexed { _, imageFile ->
                            context?.let { context ->
                                var finalFile: File

                                val selectedUri: Uri = Uri.fromFile(imageFile)
                                // The bitmap is decoded at 200x200 for the thumbnail list; when a
                                // rotation applies, the file written below is built from the
                                // picked file at its full size.
                                var selectedBitmap: Bitmap? = ViewUtil.getBitmapFromReturnedImage(
                                    selectedUri,
                                    200,
                                    200,
                                    context
                                )
                                finalFile = imageFile
                                // The angle is 0 for normal, mirrored or unknown orientations and
                                // when EXIF cannot be read, so the picked file is then used
                                // unchanged.
                                val angle = getImageOrientation(imageFile)

                                // Example: ORIENTATION_ROTATE_90 gives 90f, so a 4000x3000 photo
                                // and its thumbnail are both turned into a 3000x4000 portrait. The
                                // rotated full image is saved as a PNG, which carries no
                                // orientation tag, so it displays upright.
                                if (angle != 0f) {
                                    val matrix = Matrix()
                                    matrix.postRotate(angle)

                                    val fullBitmap: Bitmap? = BitmapFactory.decodeFile(imageFile.absolutePath)
                                    val rotateBitmap: Bitmap? = if (fullBitmap != null)
                                        Bitmap.createBitmap(
                                            fullBitmap,
                                            0,
                                            0,
                                            fullBitmap.width,
                                            fullBitmap.height,
                                            matrix,
                                            true
                                        )
                                    else
                                        null
                                    selectedBitmap = selectedBitmap?.let {
                                        Bitmap.createBitmap(it, 0, 0, it.width, it.height, matrix, true)
                                    }

                                    // The rotated copy goes into the app's cache directory and is
                                    // named after the current time in milliseconds.
                                    finalFile =
                                        File(
                                            context.applicationContext?.cacheDir,
                                            Calendar.getInstance().timeInMillis.toString()
                                        )
                                    finalFile.createNewFile()

                                    val bos = ByteArrayOutputStream()

                                    rotateBitmap?.compress(Bitmap.CompressFormat.PNG, 0 /*ignored for PNG*/, bos)
                                    val bitmapData: ByteArray = bos.toByteArray()

                                    val fos = FileOutputStream(finalFile)
                                    fos.write(bitmapData)
                                    fos.flush()
                                    fos.close()
                                }

                                // This points to the rotated copy when a rotation applied, and
                                // otherwise to the picked file.
                                photoListUri.add(finalFile.toUri())
                                if (!isMultipleImagePicker) singlePhotoFilePath = finalFile.absolutePath

                                if (selectedBitmap != null)
                                    photoListSmallUri.add(ViewUtil.getImageUri(context.applicationContext, selectedBitmap))


                            }
                        }
                        sendImages()
                        // rvPhoto is looked up in this fragment's view, so nothing is shown if the
                        // subclass layout has no view with that id.
                        if (photoListSmallUri.isNotEmpty()) {
                            val selectedRecycler = view?.findViewById<RecyclerView>(R.id.rvPhoto)
                            selectedRecycler?.visible()
                        }
                    }

                }
            })
    }

    /**
     * Converts the EXIF orientation tag into the clockwise rotation needed to display the image
     * upright.
     */
    private fun getImageOrientation(file: File): Float {
        try {
            val exif = ExifInterface(file.absolutePath)
            val orientation = exif.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL
            )
            return when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90f
                ExifInterface.ORIENTATION_ROTATE_180 -> 180f
                ExifInterface.ORIENTATION_ROTATE_270 -> 270f
                else -> 0f
            }
        } catch (e: IOException) {
            // A read failure is only logged; returning 0 lets the image go through unrotated
            // instead of failing the pick.
            e.printStackTrace()
        }
        return 0f
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // The codes match the requests made in takePicture (1) and galleryImage (3).
        when (requestCode) {
            1 -> {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED
                ) {
                    // The camera opens only when both CAMERA and storage are granted.
                    EasyImage.openCameraForImage(this, 0)
                } else {
                    Toast.makeText(
                        context,
                        resources.getString(R.string.event_permission_denied_message),
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                }
            }
            3 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Calling galleryImage again re-checks the permission and then opens the
                    // picker.
                    galleryImage()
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
     * Each file either is refused for size or starts an asynchronous compression; every refusal,
     * success or error adds one to the counter. When the counter reaches the list size, the
     * progress dialog is hidden and sendImages runs.
     */
    fun compressImages(imageFileList:ArrayList<File>){
        loadingProgressDialog?.setCanceledOnTouchOutside(false)
        showProgress()

        val size = imageFileList.size
        var imageCompressorCounter = 0;
        // An empty list finishes at once; for any other size this call passes false and does
        // nothing.
        checkImageCompressionCompleted(size == 0)

        for (file in imageFileList){
            // The left side is a whole-megabyte count rounded down, so a 50.9 MB file counts as 50
            // and is accepted, while a 51 MB file is refused.
            if (file.length() / (1024 * 1024) > 50.0){
                showDialogAlert(
                    getString(R.string.common_loading_large_image) + " " + 50.0 + " Mb",
                    getString(R.string.common_alert))
                // A refused file is never subscribed, so it is counted as done here.
                imageCompressorCounter += 1
                checkImageCompressionCompleted(size == imageCompressorCounter)
                continue
            }
            try{
                context?.let {
                    // The compressed output is named after the input file, and the work runs on
                    // the io scheduler while results are delivered on the main thread.
                    ImageCompressor.getInstance(it.applicationContext).compressToFileAsObservable(file, file.name)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            { resultFile: File? ->
                                imageCompressorCounter += 1

                                // A null result is still counted as done, but it adds no path.
                                if (resultFile != null) compressedImages.add(resultFile.absolutePath)
                                checkImageCompressionCompleted(size == imageCompressorCounter)
                            }, { throwable: Throwable? ->
                                imageCompressorCounter += 1
                                // An error counts as done so that one failed file does not leave
                                // the progress dialog showing forever.
                                checkImageCompressionCompleted(size == imageCompressorCounter)
                                Timber.d("ImageCompressionError : $throwable")
                            }
                        )
                }
            } catch (ex: java.lang.Exception) {
                showDialogAlert(getString(R.string.common_image_too_large_message), getString(R.string.common_alert))
            }
            catch (e: OutOfMemoryError){
                showDialogAlert(getString(R.string.common_image_too_large_message), getString(R.string.common_alert))
            }
        }
    }

    /**
     * Example: for three files where one is over the limit, the counter reaches 1 at the refusal
     * and 2 and then 3 as the two compressions finish; only the call at 3 passes true, so
     * sendImages runs once.
     */
    private fun checkImageCompressionCompleted(isCompressionCompleted:Boolean){
        if(isCompressionCompleted){
            hideProgress()
            sendImages()
        }
    }
}
