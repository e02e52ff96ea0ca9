/*
 * Draws its image as a centred circle. Every way of setting an image, and every size change, goes
 * through refreshBitmap, which turns the current drawable into a bitmap kept in a field and asks
 * for a redraw. onDraw then scales that bitmap to cover the circle through a BitmapShader and
 * paints a single circle. When no bitmap can be made, or the view has no room inside its padding,
 * it falls back to ImageView's normal drawing.
 */
package com.garlero.riseliving.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import kotlin.math.max
import kotlin.math.min

/**
 * An ImageView that shows its picture cropped to the largest circle that fits the view, centred
 * and scaled to fill the circle.
 */
class CircularImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /**
     * Anti-aliasing smooths the circle's edge, and bitmap filtering smooths the scaled image.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    private val shaderMatrix = Matrix()
    /**
     * The bitmap of the current drawable; it is rebuilt on every image or size change and is null
     * when none can be made.
     */
    private var bitmap: Bitmap? = null

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        refreshBitmap()
    }

    override fun setImageBitmap(bm: Bitmap?) {
        super.setImageBitmap(bm)
        refreshBitmap()
    }

    override fun setImageResource(resId: Int) {
        super.setImageResource(resId)
        refreshBitmap()
    }

    override fun setImageURI(uri: Uri?) {
        super.setImageURI(uri)
        refreshBitmap()
    }

    /**
     * A drawable without an intrinsic size is rendered at the view size, so the bitmap is rebuilt
     * when that size changes.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        refreshBitmap()
    }

    override fun onDraw(canvas: Canvas) {
        // The bitmap is made here when the drawable was set while the view was being constructed.
        val source = bitmap ?: drawable?.let { toBitmap(it) }?.also { bitmap = it }
        val contentWidth = width - paddingLeft - paddingRight
        val contentHeight = height - paddingTop - paddingBottom
        // With no bitmap or no room inside the padding, ImageView draws the drawable in the usual
        // way.
        if (source == null || contentWidth <= 0 || contentHeight <= 0) {
            super.onDraw(canvas)
            return
        }
        // The circle is the largest that fits the padded area; for example, a 200 × 120 area gives
        // radius 60, centred at its midpoint.
        val radius = min(contentWidth, contentHeight) / 2f
        val centerX = paddingLeft + contentWidth / 2f
        val centerY = paddingTop + contentHeight / 2f

        // Centre-crop the bitmap onto the circle.
        val scale = max(2 * radius / source.width, 2 * radius / source.height)
        // The larger ratio makes the bitmap cover the circle's square. A 400 × 200 bitmap at
        // radius 60 scales by max(0.3, 0.6) = 0.6 to 240 × 120. It is then shifted so its centre
        // sits on the circle's centre, with 60 px spilling out on each side.
        shaderMatrix.reset()
        shaderMatrix.setScale(scale, scale)
        shaderMatrix.postTranslate(centerX - source.width * scale / 2f, centerY - source.height * scale / 2f)
        // CLAMP repeats edge pixels outside the bitmap, though the scale above leaves no part of
        // the circle uncovered.
        val shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        shader.setLocalMatrix(shaderMatrix)
        paint.shader = shader
        canvas.drawCircle(centerX, centerY, radius, paint)
    }

    private fun refreshBitmap() {
        // Without a drawable the cached bitmap is cleared.
        bitmap = drawable?.let { toBitmap(it) }
        invalidate()
    }

    private fun toBitmap(drawable: Drawable): Bitmap? {
        // A BitmapDrawable's own bitmap is used directly, without a copy.
        if (drawable is android.graphics.drawable.BitmapDrawable && drawable.bitmap != null) {
            return drawable.bitmap
        }
        // Without an intrinsic size the drawable is rendered at the view size, which is 0 before
        // layout and so gives null.
        val w = if (drawable.intrinsicWidth > 0) drawable.intrinsicWidth else width
        val h = if (drawable.intrinsicHeight > 0) drawable.intrinsicHeight else height
        if (w <= 0 || h <= 0) return null
        return try {
            val result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(result)
            // The bounds are restored, so ImageView still draws the drawable as it did before.
            val oldBounds = drawable.copyBounds()
            drawable.setBounds(0, 0, w, h)
            drawable.draw(canvas)
            drawable.bounds = oldBounds
            result
        } catch (e: OutOfMemoryError) {
            null
        }
    }
}
