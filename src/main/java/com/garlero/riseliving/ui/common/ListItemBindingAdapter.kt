/*
 * Binds listItemClick to a click listener that reads the row model's listener and position at tap
 * time, so a rebound row reports its current position; a null item makes taps do nothing.
 */
package com.garlero.riseliving.ui.common

import android.view.View
import androidx.databinding.BindingAdapter

/**
 * A row of [GenericAdapter] reports its taps to the listener and position that the adapter stored
 * on the row's model before binding it.
 */
@BindingAdapter("listItemClick")
fun View.setListItemClick(item: ListItemViewModel?) {
    setOnClickListener { view ->
        try {
            item?.onListItemViewClickListener?.onClick(view, item.adapterPosition)
        } catch (e: UninitializedPropertyAccessException) {
            // no listener was set on the adapter
        }
    }
}
