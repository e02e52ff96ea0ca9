/*
 * Copies content into files under a named subfolder of the app's external cache directory, from
 * either a content Uri or a byte array, and reports file size in whole kilobytes. Each
 * writeXToFile function creates the subfolder if needed, hands the destination to its matching
 * writeDataBy function, and returns the file only if it still exists afterwards. The writers
 * delete the destination on an exception, so the caller then gets null.
 */
package com.garlero.riseliving.utils

import android.content.Context
import android.net.Uri
import timber.log.Timber
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Integer division truncates, so 1500 bytes gives 1, and anything under 1024 bytes gives 0,
 * including a missing file whose length is 0.
 */
fun getFileSizeKb(file: File): Int {
    return (file.length() / 1024).toInt()
}

fun writeUriToFile(
    context: Context,
    fileUri: Uri,
    dirName: String,
    fileName: String
): File? {
    // mkdir creates only the last path level, so the cache directory itself must already exist; an
    // existing subfolder leaves dirCreated true.
    var dirCreated = true
    val dir = File(getCacheFolder(context), dirName)
    if (!dir.exists()) {
        dirCreated = dir.mkdir()
    }
    val mediaFile = File(dir, fileName)

    if (!dirCreated) {
        Timber.d("Error creating media file, check storage permissions")
        return null
    }
    writeDataByUri(
        context,
        fileUri,
        mediaFile
    )
    // A failed copy removes the destination, so null is returned instead of a partial file.
    return mediaFile.takeIf { it.exists() }
}

fun writeDataByUri(
    context: Context,
    uri: Uri,
    dstFile: File
) {
    var inputStream: BufferedInputStream? = null
    var out: BufferedOutputStream? = null
    try {
        // When the resolver returns null, nothing is opened or written and the destination is left
        // as it was.
        val `in` = context.contentResolver.openInputStream(uri)
        if (`in` == null) {
            Timber.d("Error, something went with uri")
        } else {
            inputStream = BufferedInputStream(`in`)

            // Append is false, so an existing file with the same name is truncated and replaced.
            out = BufferedOutputStream(FileOutputStream(dstFile, false))

            val buf = ByteArray(1024)
            var len = inputStream.read(buf)
            while (len != -1) {
                out.write(buf, 0, len)
                len = inputStream.read(buf)
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
        Timber.d( "Exception: ${e.message}")
        dstFile.delete()
    } finally {
        try {
            inputStream?.close()
            out?.close()
        } catch (e: IOException) {
            e.printStackTrace()
            Timber.d("IOException: ${e.message}")
            dstFile.delete()
        }
    }
}

fun writeBytesToFile(
    context: Context,
    bytes: ByteArray?,
    dirName: String,
    fileName: String
): File? {
    var dirCreated = true
    val dir = File(getCacheFolder(context), dirName)
    if (!dir.exists()) {
        dirCreated = dir.mkdir()
    }
    val mediaFile = File(dir, fileName)

    if (!dirCreated) {
        Timber.d("Error creating media file, check storage permissions")
        return null
    }
    writeDataByBytes(bytes, mediaFile)
    return mediaFile.takeIf { it.exists() }
}

/**
 * A null array makes write throw, which the catch turns into a deleted file and a null result from
 * writeBytesToFile.
 */
fun writeDataByBytes(
    bytes: ByteArray?,
    dstFile: File
) {
    try {
        val outputStream = FileOutputStream(dstFile)
        outputStream.write(bytes)
        outputStream.close()
    } catch (e: Exception) {
        println("Exception: $e")
        dstFile.delete()
    }
}

fun getCacheFolder(context: Context): File? {
    return context.externalCacheDir
}
