/*
 * Measures the view so its height follows the drawable's aspect ratio at the given width; in every
 * other case ImageView does the measuring.
 */
package com.garlero.riseliving.utils

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * An ImageView whose height follows its width so the picture keeps its aspect ratio, unless the
 * layout fixes the height.
 */
class ScaleImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    init {
        scaleType = ScaleType.CENTER_CROP
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val image = drawable
        // Without a drawable, or with one that has no intrinsic size, such as a plain colour,
        // ImageView measures instead; this check also keeps the division below from dividing by
        // zero.
        if (image == null || image.intrinsicWidth <= 0 || image.intrinsicHeight <= 0 ||
            MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
        ) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // Multiplying before dividing keeps integer precision: width 1080 with a 400 by 300 image
        // gives 1080 * 300 / 400 = 810.
        var height = width * image.intrinsicHeight / image.intrinsicWidth
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            height = minOf(height, MeasureSpec.getSize(heightMeasureSpec))
        }
        setMeasuredDimension(width, height)
    }
}
