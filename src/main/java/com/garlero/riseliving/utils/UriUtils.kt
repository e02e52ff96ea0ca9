/*
 * Saves a Bitmap into the device's shared image collection and returns its content URI.
 * getImageUri picks the route by API level: from Android Q it calls the private insertImage, which
 * creates a MediaStore row and streams a JPEG into it, and on older releases it uses the
 * platform's legacy insertImage. Both routes return the new entry's URI as a string, which
 * getImageUri then parses.
 */
package com.garlero.riseliving.utils

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.provider.MediaStore

import com.garlero.riseliving.R

import java.io.ByteArrayOutputStream
import java.io.OutputStream

class UriUtils {
    companion object {
        fun getImageUri(context: Context, inImage: Bitmap): Uri {
            val bytes = ByteArrayOutputStream()

            // The title is the common_title string followed by the current time in milliseconds.
            val path: String? =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val contentResolver: ContentResolver = context.contentResolver

                    insertImage(
                        contentResolver, inImage, context.getString(R.string.common_title) +
                                System.currentTimeMillis(), ""
                    )
                } else {
                    inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes)                    // Using the MediaStore to insert the image
                    MediaStore.Images.Media.insertImage(
                        context.contentResolver, inImage,
                        context.getString(R.string.common_title) +
                                System.currentTimeMillis(), null
                    )
                }
            // Either branch can yield null when the insert fails; only a non-empty string is
            // parsed as the saved image's URI.
            return if (!path.isNullOrEmpty()) {
                Uri.parse(path)
            } else {
                Uri.parse("")
            }

        }

        /**
         * Returns the inserted row's URI as a string, or null when no row was kept.
         */
        private fun insertImage(
            cr: ContentResolver,
            source: Bitmap?,
            title: String?,
            description: String?
        ): String? {
            val values = ContentValues()
            values.put(MediaStore.Images.Media.TITLE, title)
            values.put(MediaStore.Images.Media.DISPLAY_NAME, title)
            values.put(MediaStore.Images.Media.DESCRIPTION, description)
            values.put(
                MediaStore.Images.Media.MIME_TYPE,
                "image/jpeg"
            )
            var url: Uri? = null
            var stringUrl: String? = null /* value to be returned */

            try {
                // The row must exist before an output stream can be opened on it; the stream is
                // then filled at JPEG quality 100.
                url = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                if (source != null) {
                    val imageOut: OutputStream? = url?.let { cr.openOutputStream(it) }
                    try {
                        source.compress(Bitmap.CompressFormat.JPEG, 100, imageOut)
                    } finally {
                        imageOut!!.close()
                    }
                } else {
                    // With no bitmap to write, the just-inserted row is removed so no empty entry
                    // stays behind.
                    url?.let { cr.delete(it, null, null) }
                    url = null
                }
            } catch (e: Exception) {
                // Any failure after the insert deletes the row, so the method returns null.
                if (url != null) {
                    cr.delete(url, null, null)
                    url = null
                }
            }
            if (url != null) {
                stringUrl = url.toString()
            }
            return stringUrl
        }
    }
}
