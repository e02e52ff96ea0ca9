/*
 * Turns a photo file into a smaller, upright bitmap or JPEG file. compressToBitmap decodes with a
 * power-of-two sample, scales the picture down to fit, then rotates it by EXIF; compressToFile
 * writes that result. The two public methods wrap the work in Flowable.defer, so it runs only on
 * subscription and failures arrive as error signals. Instances come only through the companion,
 * because the constructor is private.
 */
package com.garlero.riseliving.utils.imageCompressor

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import androidx.exifinterface.media.ExifInterface
import com.garlero.riseliving.utils.SingletonHolder
import io.reactivex.Flowable
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Shrinks photos before upload: decodes at most [maxWidth] x [maxHeight] (keeping the aspect
 * ratio), applies the EXIF rotation and writes JPEG at [quality] into the app's cache.
 */
class ImageCompressor private constructor(context: Context) {

    /**
     * This is the same images folder under the cache that ViewUtil writes to; a file name already
     * there is overwritten.
     */
    private val cacheDir: File = File(context.applicationContext.cacheDir, "images")

    /**
     * Fit box in pixels; the picture is fitted in its stored orientation, before rotation.
     */
    private val maxWidth = 816
    private val maxHeight = 612
    private val quality = 80

    /**
     * Throws when the file is not an image, and write errors from the stream propagate.
     */
    @Throws(IOException::class)
    private fun compressToFile(imageFile: File, compressedFileName: String): File {
        val bitmap = compressToBitmap(imageFile)
            ?: throw IOException("Cannot decode image ${imageFile.name}")
        if (!cacheDir.exists()) {
            cacheDir.mkdirs()
        }
        val target = File(cacheDir, compressedFileName)
        FileOutputStream(target).use { out ->
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)
            out.flush()
        }
        return target
    }

    /**
     * Returns null when the file cannot be decoded as an image.
     */
    @Throws(IOException::class)
    private fun compressToBitmap(imageFile: File): Bitmap? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(imageFile.absolutePath, bounds)
        // Non-positive bounds mean the header could not be read, so no full decode is tried.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null

        val options = BitmapFactory.Options().apply {
            inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight)
        }
        var bitmap = BitmapFactory.decodeFile(imageFile.absolutePath, options) ?: return null

        // Including 1 means the scale never enlarges. A 4032x3024 photo samples by 4 to 1008x756,
        // and both ratios come to about 0.81, giving 816x612.
        val scale = minOf(maxWidth.toFloat() / bitmap.width, maxHeight.toFloat() / bitmap.height, 1f)
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(
                bitmap,
                (bitmap.width * scale).toInt().coerceAtLeast(1),
                (bitmap.height * scale).toInt().coerceAtLeast(1),
                true
            )
        }

        // Rotation comes after scaling, so a stored 4032x3024 frame tagged 90 degrees ends as
        // 612x816.
        val degrees = rotationOf(imageFile)
        if (degrees != 0f) {
            val matrix = Matrix().apply { postRotate(degrees) }
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        }
        return bitmap
    }

    /**
     * defer puts off the work until subscription, on whatever scheduler the subscriber uses, and
     * turns an IOException thrown inside into an error signal.
     */
    fun compressToFileAsObservable(imageFile: File, compressedFileName: String): Flowable<File> =
        Flowable.defer { Flowable.just(compressToFile(imageFile, compressedFileName)) }

    fun compressToBitmapAsObservable(imageFile: File): Flowable<Bitmap> =
        Flowable.defer {
            // A file that cannot be decoded becomes an error signal rather than a null item, which
            // Flowable cannot carry.
            val bitmap = compressToBitmap(imageFile)
                ?: return@defer Flowable.error<Bitmap>(IOException("Cannot decode image ${imageFile.name}"))
            Flowable.just(bitmap)
        }

    /**
     * Stops before either side would drop below the box: 4032x3024 gives 4, because 8 would leave
     * it 504 wide.
     */
    private fun sampleSize(width: Int, height: Int): Int {
        var sample = 1
        // Halving keeps the decoded image at least as large as the target, so the final scale
        // only ever shrinks.
        while (width / (sample * 2) >= maxWidth && height / (sample * 2) >= maxHeight) {
            sample *= 2
        }
        return sample
    }

    /**
     * An unreadable EXIF block counts as no rotation, and mirrored orientations also give 0.
     */
    private fun rotationOf(imageFile: File): Float =
        try {
            when (ExifInterface(imageFile.absolutePath).getAttributeInt(
                ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL
            )) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90f
                ExifInterface.ORIENTATION_ROTATE_180 -> 180f
                ExifInterface.ORIENTATION_ROTATE_270 -> 270f
                else -> 0f
            }
        } catch (e: IOException) {
            0f
        }

    companion object : SingletonHolder<ImageCompressor, Context>(::ImageCompressor)
}
