/*
 * Data-binding adapter for a category's badge text. It tints the badge's gradient background blue,
 * then sets the text to the count plus a label chosen from the service id. For example, count 3
 * with id "wo" gives "3 " followed by the open string.
 */
package com.garlero.riseliving.ui.staff.features.views

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.databinding.BindingAdapter
import com.garlero.riseliving.R

@BindingAdapter("notificationCount", "serviceId")
fun setUnreadCount(textView: TextView, notificationCount: Int?, serviceId: String?) {
    val backgroundGradient = textView.background as? GradientDrawable
    // Mutating first keeps the colour change from reaching other views that share this drawable's
    // state.
    backgroundGradient?.mutate()
    backgroundGradient?.setColor(
        ContextCompat.getColor(
            textView.context,
            R.color.blueTheme
        )
    )
    // A null serviceId sets the text to null, and a null count is appended as the text "null".
    textView.text = serviceId?.let { id ->
        val notificationCountStringBuilder = StringBuilder()
        notificationCountStringBuilder.append(notificationCount)
        notificationCountStringBuilder.append(" ")
        notificationCountStringBuilder.append(getNotificationCountType(textView.context, id))
        notificationCountStringBuilder.toString()
    }
}

private fun getNotificationCountType(context: Context, serviceCategoryId: String): String {
    // "wo" and "tasks" read as open, "pckg" and "rsvt" as pending, and any other id falls back to
    // the unread label.
    return when (serviceCategoryId) {
        "wo" -> {
            context.getString(R.string.open)
        }
        "pckg" -> {
            context.getString(R.string.pending)
        }
        "rsvt" -> {
            context.getString(R.string.pending)
        }
        "tasks" -> {
            context.getString(R.string.open)
        }
        else -> {
            context.getString(R.string.unread_text_notification)
        }
    }
}
