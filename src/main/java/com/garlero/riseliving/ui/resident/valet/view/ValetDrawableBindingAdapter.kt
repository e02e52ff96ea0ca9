/*
 * Binds a color resource to a button's background: it mutates the drawable, casts it to
 * GradientDrawable and sets the resolved color on it.
 */
package com.garlero.riseliving.ui.resident.valet.view

import android.graphics.drawable.GradientDrawable
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.databinding.BindingAdapter

@BindingAdapter("backgroundDrawableColor")
fun AppCompatButton.setButtonDrawableColor(backgroundDrawableColor: Int) {
    background?.mutate().let {
        (it as GradientDrawable).setColor(ContextCompat.getColor(this.context, backgroundDrawableColor))
    }
}
