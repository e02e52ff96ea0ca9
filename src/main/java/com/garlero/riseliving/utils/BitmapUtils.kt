package com.garlero.riseliving.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import java.io.FileInputStream

class BitmapUtils {

    companion object {

        fun getBitmap(path: String): Bitmap? {
            var bitmap: Bitmap? = null
            try {
                val f = File(path)
                val options = BitmapFactory.Options()
                // ARGB_8888 keeps full colour and alpha at 4 bytes per pixel.
                options.inPreferredConfig = Bitmap.Config.ARGB_8888
                // Any failure, including a missing file, is logged and returns null; the input
                // stream is closed after decoding.
                bitmap = FileInputStream(f).use { BitmapFactory.decodeStream(it, null, options) }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            return bitmap
        }
    }
}
