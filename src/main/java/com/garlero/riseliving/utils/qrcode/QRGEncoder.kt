/*
 * Turns a string into a black-and-white QR bitmap with ZXing. The constructor keeps the data only
 * for the TEXT type with non-empty data. In every other case encodeAsBitmap returns null.
 * Otherwise encoding builds a BitMatrix and copies it, pixel by pixel, into an ARGB bitmap.
 */
package com.garlero.riseliving.utils.qrcode

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException

/**
 * Encodes [data] as a square QR code of [dimension] pixels. [bundle] carries extra fields for
 * structured types; plain text needs none.
 */
class QRGEncoder(
    data: String?,
    private val bundle: Bundle?,
    type: String,
    private val dimension: Int
) {

    private var contents: String? = null

    init {
        contents = when (type) {
            QRGContents.Type.TEXT -> data?.takeIf { it.isNotEmpty() }
            else -> null
        }
    }

    /**
     * Returns null when there is nothing to encode.
     */
    @Throws(WriterException::class)
    fun encodeAsBitmap(): Bitmap? {
        val text = contents ?: return null
        val hints = hashMapOf<EncodeHintType, Any>()
        // The UTF-8 hint is added only when some character is outside ASCII; otherwise ZXing's
        // default character set is used.
        if (!isPlainAscii(text)) {
            hints[EncodeHintType.CHARACTER_SET] = "UTF-8"
        }
        hints[EncodeHintType.MARGIN] = 1
        val matrix = MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, dimension, dimension, hints)
        // The matrix can be larger than dimension when the code needs more room, so the matrix's
        // own size is used.
        val width = matrix.width
        val height = matrix.height
        val pixels = IntArray(width * height)
        for (y in 0 until height) {
            val offset = y * width
            for (x in 0 until width) {
                // Pixels are stored row by row: with width 200, point (3, 2) lands at index 403.
                pixels[offset + x] = if (matrix[x, y]) Color.BLACK else Color.WHITE
            }
        }
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
        return bitmap
    }

    private fun isPlainAscii(text: String): Boolean = text.all { it.code < 128 }
}
