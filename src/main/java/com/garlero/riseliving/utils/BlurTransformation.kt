/*
 * Blurs bitmaps for Glide: each transform call copies the incoming bitmap into a mutable ARGB_8888
 * bitmap, runs a RenderScript intrinsic blur over it and writes the blurred pixels back into that
 * copy. One RenderScript context is created per instance and reused by every call.
 */
package com.garlero.riseliving.utils

import android.content.Context
import android.graphics.Bitmap
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Glide transformation that blurs a given bitmap.
 *
 */
class BlurTransformation(context: Context, private val blurRadius: Float) : BitmapTransformation() {
    private val rs: RenderScript = RenderScript.create(context)

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // The copy is mutable because output.copyTo later writes the blurred pixels into it.
        val bitmap = toTransform.copy(Bitmap.Config.ARGB_8888, true)

        val input = Allocation.createFromBitmap(rs, bitmap, Allocation.MipmapControl.MIPMAP_FULL, Allocation.USAGE_SHARED)
        // Same type as input, so the output matches the bitmap's size and pixel format.
        val output = Allocation.createTyped(rs, input.type)
        val scriptIntrinsicBlur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs))

        scriptIntrinsicBlur.setInput(input)
        // The intrinsic blur accepts only radii above 0 and up to 25.
        scriptIntrinsicBlur.setRadius(blurRadius)

        scriptIntrinsicBlur.forEach(output)
        output.copyTo(bitmap)

        // The source stays as it is: Glide still holds it and puts it back in its pool itself.

        return bitmap
    }


    override fun updateDiskCacheKey(messageDigest: MessageDigest) {

    }

    val id: String
        get() = "blur"
}
