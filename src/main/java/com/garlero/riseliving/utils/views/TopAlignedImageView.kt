/*
 * Displays an image scaled to cover the whole view, centred horizontally and shifted vertically by
 * a fixed amount picked from the image's width-to-height ratio. The transform is rebuilt in
 * setupScaleMatrix whenever the frame size changes or a new image is set. Until the first frame is
 * laid out the rebuild is skipped, because the view's width and height are not yet known.
 */
package com.garlero.riseliving.utils.views

import android.content.Context
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.AttributeSet
import android.widget.ImageView

class TopAlignedImageView @JvmOverloads constructor(context: Context,
                                                    attrs   : AttributeSet? = null,
                                                    defStyle: Int           = 0)
    : ImageView(context, attrs, defStyle) {

    private val mMatrix   = Matrix()
    /**
     * Stays false until setFrame first reports a change, so image setters called before layout do
     * not build a matrix from a zero-sized view.
     */
    private var mHasFrame = false

    /**
     * Scale to fill; horizontal center crop with a vertical offset chosen by the drawable's aspect ratio
     */
    override fun setFrame(l: Int, t: Int, r: Int, b: Int): Boolean {
        val changed = super.setFrame(l, t, r, b)
        if (changed) {
            mHasFrame = true
            setupScaleMatrix(r - l, b - t)
        }
        return changed
    }

    private fun setupScaleMatrix(viewWidth: Int, viewHeight: Int) {
        if (!mHasFrame) {
            return
        }
        val drawable = drawable ?: return
        val matrix = mMatrix
        val intrWidth: Int = drawable.intrinsicWidth
        val intrHeight: Int = drawable.intrinsicHeight
        val wScale = viewWidth.toFloat() / intrWidth
        val hScale = viewHeight.toFloat() / intrHeight
        // Taking the larger ratio makes the image cover the view on both axes and crops the other
        // one; e.g. a 200x100 image in a 400x400 view gives wScale 2, hScale 4, scale 4.
        val scale = Math.max(hScale, wScale)
        val viewAspectRatio = viewWidth.toFloat() / viewHeight
        val drawableAspectRatio = intrWidth.toFloat() / intrHeight
        // Wider images get smaller shifts and taller ones larger; e.g. ratio 1.5 gives -60 and
        // ratio 0.5 gives -180. From 1.8 up the shift is -20 only while the image's ratio is below
        // the view's; otherwise it is 0.
        val yOffset: Float = when {
            drawableAspectRatio >= 1f -> {
                if (drawableAspectRatio < 1.2) {
                    -100f
                } else if (drawableAspectRatio >= 1.2 && drawableAspectRatio < 1.4) {
                    -80f
                } else if (drawableAspectRatio >= 1.4 && drawableAspectRatio < 1.6) {
                    -60f
                } else if (drawableAspectRatio >= 1.6 && drawableAspectRatio < 1.8) {
                    -40f
                } else if (drawableAspectRatio >= 1.8 && drawableAspectRatio < viewAspectRatio) {
                    -20f
                } else {
                    0f
                }
            }
            drawableAspectRatio < 1f -> {
                if (drawableAspectRatio < 0.2) {
                    -220f
                } else if (drawableAspectRatio >= 0.2 && drawableAspectRatio < 0.4) {
                    -200f
                } else if (drawableAspectRatio >= 0.4 && drawableAspectRatio < 0.6) {
                    -180f
                } else if (drawableAspectRatio >= 0.6 && drawableAspectRatio < 0.8) {
                    -160f
                } else if (drawableAspectRatio >= 0.8) {
                    -140f
                } else {
                    0f
                }
            }
            else -> 0f
        }
        // Moves the image's horizontal centre to x 0 and applies yOffset, then scales about the
        // origin, which scales that offset too. Finally it moves the centre to the view's middle
        // and adds yOffset again.
        matrix.setTranslate(-intrWidth / 2f, yOffset)
        matrix.postScale(scale, scale, 0f, 0f)
        matrix.postTranslate(viewWidth / 2f, yOffset)
        imageMatrix = matrix
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        setupScaleMatrix(width, height)
    }

    override fun setImageResource(resId: Int) {
        super.setImageResource(resId)
        setupScaleMatrix(width, height)
    }

    override fun setImageURI(uri: Uri?) {
        super.setImageURI(uri)
        setupScaleMatrix(width, height)
    }
}
