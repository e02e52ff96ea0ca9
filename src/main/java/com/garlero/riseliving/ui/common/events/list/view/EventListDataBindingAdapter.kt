/*
 * Data binding adapters for event list rows. They load an event image from the base URL plus a
 * relative path, and tint and size compound drawables on a TextView, left or right. They also
 * italicise text for past occurrences. Each adapter runs whenever its bound attribute values
 * change.
 */
package com.garlero.riseliving.ui.common.events.list.view

import android.graphics.Typeface
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.databinding.BindingAdapter

import com.garlero.riseliving.R
import com.garlero.riseliving.ui.util.ImageLoader
import com.garlero.riseliving.utils.BaseUtil

@BindingAdapter("eventImage")
fun bindEventImage(ivEventProfile: ImageView, eventImageUrl: String?) {
    // A null eventImageUrl is concatenated as the text "null" after the base URL.
    val eventImage: String =
        BaseUtil.getBaseUrl(ivEventProfile.context) + eventImageUrl
    // Requests a 100dp square image and passes event_thumbnail as the drawable resource.
    ImageLoader.loadResizedImage(
        ivEventProfile,
        eventImage,
        ivEventProfile.context.resources.getDimensionPixelSize(R.dimen.dimen_100dp),
        ivEventProfile.context.resources.getDimensionPixelSize(R.dimen.dimen_100dp),
        R.drawable.event_thumbnail
    )
}

/**
 * Both attributes must be bound for this adapter to apply; they are resource ids, not resolved
 * values.
 */
@BindingAdapter("targetLeftDrawable", "drawableColor")
fun setTextDrawableColor(
    textView: TextView,
    targetLeftDrawable: Int,
    drawableColor: Int
) {
    // If the resource cannot be loaded, the TextView is left unchanged.
    val drawable = ContextCompat.getDrawable(textView.context, targetLeftDrawable)
    if (drawable != null) {
        // mutate() keeps the tint from reaching other views that share the same drawable state.
        drawable.mutate()
        DrawableCompat.setTint(
            DrawableCompat.wrap(drawable),
            ContextCompat.getColor(textView.context, drawableColor)
        )
        // setCompoundDrawables uses the drawable's own bounds, so a 15dp square is set explicitly
        // here.
        drawable.setBounds(
            0,
            0,
            textView.context.resources.getDimensionPixelSize(R.dimen.dimen_15dp),
            textView.context.resources.getDimensionPixelSize(R.dimen.dimen_15dp),
        )

        // Passing null for the other sides clears any top, right or bottom drawable.
        textView.setCompoundDrawables(drawable, null, null, null)
    }
}

/**
 * Shares its name with the adapter above; the binding attributes decide which one runs.
 */
@BindingAdapter("targetRightDrawable", "isRsvp")
fun setTextDrawableColor(textView: TextView, targetRightDrawable: Int, isRsvp: Boolean) {

    // The right icon appears only for RSVP rows and is tinted with attending_icon_color.
    val drawable =
        if (isRsvp) {
            val drawable = ContextCompat.getDrawable(textView.context, targetRightDrawable)
            if (drawable != null) {
                drawable.mutate()
                DrawableCompat.setTint(
                    DrawableCompat.wrap(drawable),
                    ContextCompat.getColor(textView.context, R.color.attending_icon_color)
                )
                drawable.setBounds(
                    0,
                    0,
                    textView.context.resources.getDimensionPixelSize(R.dimen.dimen_15dp),
                    textView.context.resources.getDimensionPixelSize(R.dimen.dimen_15dp),
                )

                drawable
            } else {
                null
            }

        } else {
            null
        }
    // When isRsvp is false or the drawable is missing, this clears every compound drawable, the
    // left one included.
    textView.setCompoundDrawables(null, null, drawable, null)
}

@BindingAdapter("isPastOccurrence")
fun bindTextStyle(textView: TextView, isPastOccurrence: Boolean) {
    if (isPastOccurrence) {
        // A null typeface with a style makes Android use the default family, so any custom font on
        // the view is replaced.
        textView.setTypeface(null, Typeface.ITALIC)
    } else {
        textView.setTypeface(null, Typeface.NORMAL)
    }

}
