/*
 * Gathers stateless helpers used across screens: a greeting word for the hour, photo file
 * locations handed out through a FileProvider, EXIF-based rotation of camera bitmaps, dp-to-pixel
 * and plural-suffix helpers, alert dialogs, phone-number checks, payment navigation, punctuated
 * string resources, drawable tinting and rewriting of server timestamps inside message arguments.
 * Both photo-location helpers share getImageDirectory, and both orientationForCameraImage
 * overloads feed an ExifInterface into getRotatedBitmap.
 */
package com.garlero.riseliving.utils

import android.app.AlertDialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build

import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.exifinterface.media.ExifInterface

import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.DynamicTranslation
import com.garlero.riseliving.rotate
import com.garlero.riseliving.ui.common.webview.WebViewHelper
import com.garlero.riseliving.ui.resident.rent.RentListActivity
import com.garlero.riseliving.utils.TimeUtil.Companion.getDateWithServerTimeStamp
import com.garlero.riseliving.utils.TimeUtil.Companion.getStringTimeStampWithDate
import com.garlero.riseliving.utils.models.UriPath

import io.realm.RealmList

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.util.ArrayList
import java.util.Calendar
import java.util.UUID

import timber.log.Timber

object Utils {
    /**
     * Takes the hour, 0 to 23, in the device's local time zone from a fresh Calendar.
     */
    fun currentHourToStr(): String {
        val rightNow = Calendar.getInstance()
        val currentHour = rightNow[Calendar.HOUR_OF_DAY]
        return hourToStr(currentHour)
    }

    /**
     * Hours 0–11 give Morning, 12–16 give Afternoon and 17–23 give Evening; for example, 16 gives
     * Afternoon and 17 gives Evening.
     */
    private fun hourToStr(hour: Int): String =
        if (hour < 12) "Morning"
        else if (hour < 17) "Afternoon" else "Evening"

    /**
     * Returns an app-specific external folder named after app_name and creates it if it is
     * missing; the result is null when external storage is unavailable, and callers then skip
     * naming a file.
     */
    private fun getImageDirectory(context: Context): File? {
        val esDir = context.getExternalFilesDir(context.resources.getString(R.string.app_name))
        if (esDir != null) {
            if (!esDir.exists()) {
                esDir.mkdir()
            }
        }
        return esDir
    }

    /**
     * Names a file after the current milliseconds with a .jpg suffix inside the image directory;
     * the file itself is not created here. Returns null when there is no directory.
     */
    fun generateTimeStampPhotoFileUri(context: Context): Uri? {
        var photoFileUri: Uri? = null
        getImageDirectory(context)?.let { imageDirectory ->
            val photoFile =
                File(imageDirectory, System.currentTimeMillis().toString() + ".jpg")
            // The authority is the package name plus a fixed suffix and must match a FileProvider
            // declared by the app, or getUriForFile throws.
            photoFileUri = FileProvider.getUriForFile(
                context,
                context.applicationContext.packageName + ".com.garlero.riseliving.provider",
                photoFile
            )
        }
        return photoFileUri
    }

    /**
     * Uses the same naming as generateTimeStampPhotoFileUri and also records the absolute path,
     * which orientationForCameraImage needs to read EXIF data; without a directory both fields
     * stay unset.
     */
    fun generateTimeStampPhotoFileUriPath(context: Context): UriPath {
        val uriPath = UriPath()
        getImageDirectory(context)?.let { imageDirectory ->
            val photoFile =
                File(imageDirectory, System.currentTimeMillis().toString() + ".jpg")
            uriPath.uri = FileProvider.getUriForFile(
                context,
                context.applicationContext.packageName + ".com.garlero.riseliving.provider",
                photoFile
            )
            uriPath.path = photoFile.absolutePath
        }
        return uriPath
    }


    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 10 dp at density 2.625 gives
     * 26.25 + 0.5 = 26.75, which becomes 26. A null input gives 0.
     */
    fun dpToPx(dps: Int?, context: Context): Int {
        val scale: Float = context.resources.displayMetrics.density
        return if (dps != null) (dps * scale + 0.5f).toInt() else 0
    }

    /**
     * Picks the plural suffix by the last digit alone: 1 or 21 give no suffix, 3 or 40 give s, and
     * null, which prints as the text null, gives s.
     */
    fun processNumbers(number: Int?): String {
        val numberString = number.toString()
        val lastDigit = if (numberString.length > 1) numberString.substring(numberString.length - 1) else numberString
        return if (lastDigit == "1") "" else "s"
    }

    /**
     * Shows a dialog with the common alert title and an OK button that only dismisses it.
     */
    fun showAlertMessage(message: String, context: Context) {
        val builder = AlertDialog.Builder(context)
        builder.setMessage(message)
            .setTitle(context.getString(R.string.common_alert))
            .setPositiveButton(context.getString(R.string.common_ok)) { dialog, _ ->
                dialog.dismiss()
            }
        builder.create().show()
    }

    /**
     * Checks the string from BaseUtil.getPhoneNumberFormattedString. If it has a plus sign, there
     * must be exactly one, at index 0, and at least 8 characters in total, as in +1234567; without
     * a plus sign, 7 characters are enough.
     */
    fun isPhoneNumberValid(phoneNumber: String): Boolean {
        val formattedNumber = BaseUtil.getPhoneNumberFormattedString(phoneNumber).toString()
        if (formattedNumber.contains("+")) {
            var plusSignCount = 0
            formattedNumber.toCharArray().forEach {
                if (it.toString() == "+") {
                    plusSignCount += 1
                }
            }
            return plusSignCount <= 1 && formattedNumber[0].toString() == "+" && formattedNumber.length >= 8
        }
        return formattedNumber.length >= 7
    }

    /**
     * Writes the bitmap as a quality-100 JPEG under a random UUID name in the cache directory;
     * errors are only logged, so the File is returned in every case.
     */
    fun createImageFromBitmap(context: Context, bitmap: Bitmap): File {
        val cacheDir = context.cacheDir
        val image = File(cacheDir, UUID.randomUUID().toString() + ".jpg")
        try {
            val outputStream: OutputStream = FileOutputStream(image)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
            outputStream.flush()
            outputStream.close()
        } catch (e: Exception) {
            Timber.d("Error writing bitmap: $e")
        }
        return image
    }

    /**
     * Rotates the bitmap to match the EXIF orientation of the file at uriPath.path. A null path or
     * a missing file returns the input bitmap, while other IO errors propagate.
     */
    @Throws(IOException::class)
    fun orientationForCameraImage(uriPath: UriPath, image: Bitmap): Bitmap {
        var photoBitmap: Bitmap = image
        try {
            uriPath.path?.let { pathForFile ->
                val exif = ExifInterface(pathForFile)
                photoBitmap = getRotatedBitmap(exif, photoBitmap)
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }
        return photoBitmap
    }

    /**
     * Works like the UriPath overload but uses the Uri's path component as the file location.
     */
    fun orientationForCameraImage(uri: Uri, image: Bitmap): Bitmap {
        var photoBitmap: Bitmap = image
        try {
            uri.path?.let { pathForFile ->
                val exif = ExifInterface(pathForFile)
                photoBitmap = getRotatedBitmap(exif, photoBitmap)
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }
        return photoBitmap
    }

    /**
     * Handles only the three plain rotation tags; normal, missing and mirrored orientations give
     * angle 0 and return the bitmap unchanged, as does a null result from rotate.
     */
    private fun getRotatedBitmap(exif: ExifInterface, photoBitmap: Bitmap): Bitmap {
        val orientation = exif.getAttributeInt(
            ExifInterface.TAG_ORIENTATION,
            ExifInterface.ORIENTATION_NORMAL
        )
        var rotationAngle = 0f
        when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> rotationAngle = 90f
            ExifInterface.ORIENTATION_ROTATE_180 -> rotationAngle = 180f
            ExifInterface.ORIENTATION_ROTATE_270 -> rotationAngle = 270f
        }
        if (rotationAngle > 0) {
            rotate(photoBitmap, rotationAngle)?.let {
                return it
            }
        }
        return photoBitmap
    }

    /**
     * When custom payment is enabled and the URL is non-empty, opens the URL in the web view; an
     * empty URL, or custom payment disabled or unknown, opens the rent list instead.
     */
    fun startPaymentActivity(context: Context, isCustomPaymentEnable: Boolean?, customPaymentUrl: String?) {
        if (isCustomPaymentEnable == true) {
            customPaymentUrl?.let {
                if (it.isNotEmpty()) {
                    WebViewHelper.openWebUrl(context, it)
                }else{
                    BaseUtil.startActivity(context, RentListActivity::class.java, null)
                }
            }
        } else {
            BaseUtil.startActivity(context, RentListActivity::class.java, null)
        }
    }

    /**
     * Appends a colon to the resource string; the three helpers below do the same with ?, ! and
     * ...
     */
    fun getStringLabelWithColon(context: Context?, label: Int): String{
        return context?.resources?.getString(label)+':'
    }

    fun getStringWithQuestionMark(context: Context?, label: Int): String{
        return context?.resources?.getString(label)+'?'
    }

    fun getStringWithExclamationMark(context: Context?, label: Int): String{
        return context?.resources?.getString(label)+'!'
    }

    fun getStringWithEllipsize(context: Context?, label: Int): String{
        return context?.resources?.getString(label)+"..."
    }

    /**
     * color is a color resource id resolved through ContextCompat. SRC_IN paints the color only
     * where the drawable already has pixels and keeps their alpha; API 29 and up use
     * BlendModeColorFilter because the PorterDuff overload is deprecated there.
     */
    fun setDrawableColorFilter(context: Context, drawable: Drawable, color: Int){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            drawable.colorFilter = BlendModeColorFilter(
                ContextCompat.getColor(context, color),
                BlendMode.SRC_IN
            )
        }
        else {
            drawable.setColorFilter(
                ContextCompat.getColor(context, color),
                PorterDuff.Mode.SRC_IN
            )
        }
    }

    /**
     * Replaces server timestamps in the dynamic characters with dates in the app format
     * */
    fun fetchUpdatedDynamicChars(messageDynamicChars: RealmList<String>?, translationList: RealmList<DynamicTranslation>?){
        // Edits messageDynamicChars in place: each entry flagged isTimeStamp names an index whose
        // server timestamp is parsed and reformatted with that entry's appFormat. An entry is
        // skipped when index or appFormat is null or the timestamp does not parse. An out-of-range
        // index throws, is caught below and stops the remaining entries. A managed RealmList can
        // only be changed inside a write transaction.
        try {
            if(translationList.isNullOrEmpty() || messageDynamicChars.isNullOrEmpty()) return
            for (dynamicObj in translationList) {
                if (dynamicObj.isTimeStamp == true) {
                    dynamicObj.index?.let { index ->
                        val serverTimeStamp = messageDynamicChars[index]
                        val appFormat = dynamicObj.appFormat
                        if (appFormat != null && serverTimeStamp != null) {
                            getDateWithServerTimeStamp(serverTimeStamp)?.let { appDate ->
                                messageDynamicChars[index] =
                                    getStringTimeStampWithDate(
                                        appFormat,
                                        appDate
                                    )
                            }
                        }
                    }
                }
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    /**
     * Replaces server timestamps in the dynamic characters with dates in the app format
     * */
    fun fetchUpdatedDynamicCharsArray(messageDynamicChars: ArrayList<String>?, translationList: RealmList<DynamicTranslation>?){
        // Performs the same rewrite as fetchUpdatedDynamicChars on a plain ArrayList, with the
        // same in-place edits and the same stop at the first exception.
        try {
            if(translationList.isNullOrEmpty() || messageDynamicChars.isNullOrEmpty()) return
            for (dynamicObj in translationList) {
                if (dynamicObj.isTimeStamp == true) {
                    dynamicObj.index?.let { index ->
                        val serverTimeStamp = messageDynamicChars[index]
                        val appFormat = dynamicObj.appFormat
                        if (appFormat != null && serverTimeStamp != null) {
                            getDateWithServerTimeStamp(serverTimeStamp)?.let { appDate ->
                                messageDynamicChars[index] =
                                    getStringTimeStampWithDate(
                                        appFormat,
                                        appDate
                                    )
                            }
                        }
                    }
                }
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    /**
     * Joins the parts with single spaces and trims the trailing one: [first, last] gives "first
     * last", and a null or empty list gives an empty string.
     */
    fun getFullName(list: RealmList<String>?): String {
        val nameStringBuilder = StringBuilder()
        list?.forEach {
            nameStringBuilder.append("$it ")
        }
        return nameStringBuilder.toString().trim()
    }

}
