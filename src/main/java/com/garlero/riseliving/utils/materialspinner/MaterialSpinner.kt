/*
 * A clickable text view that shows the item at selectedIndex and opens a ListPopupWindow anchored
 * to itself. Picking a row sets selectedIndex and closes the popup. setItems replaces the list,
 * rebuilds the popup's adapter and resets the selection, which keeps the stored items and the
 * popup rows in step.
 */
package com.garlero.riseliving.utils.materialspinner

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.ListPopupWindow

/**
 * A text field that shows the chosen item and, when tapped, drops down the list of items to pick
 * from. The first item is selected once items are set.
 */
class MaterialSpinner @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private val items = ArrayList<Any?>()
    private val popup = ListPopupWindow(context)

    var selectedIndex: Int = 0
        set(value) {
            // While there are items, out-of-range values are ignored: with three items, 5 leaves
            // the selection as it was. With no items, any value resets it to 0 with blank text.
            if (value in items.indices) {
                field = value
                text = items[value]?.toString()
            } else if (items.isEmpty()) {
                field = 0
                text = ""
            }
        }

    init {
        isClickable = true
        isFocusable = true
        gravity = Gravity.CENTER_VERTICAL or Gravity.START
        popup.anchorView = this
        popup.isModal = true
        popup.setOnItemClickListener { _: AdapterView<*>, _, position: Int, _ ->
            selectedIndex = position
            popup.dismiss()
        }
        setOnClickListener {
            if (isEnabled && items.isNotEmpty()) {
                // The popup is sized to the field's current width each time it opens.
                popup.width = width
                popup.show()
            }
        }
    }

    /** Selects the item at [index]; an index outside the items is ignored. */
    fun setIndex(index: Int) {
        selectedIndex = index
    }

    fun <T> setItems(items: List<T>) {
        this.items.clear()
        this.items.addAll(items)
        // The adapter gets a string copy of the items, with null items shown as empty rows.
        popup.setAdapter(ArrayAdapter(context, android.R.layout.simple_list_item_1, this.items.map { it?.toString() ?: "" }))
        selectedIndex = 0
    }
}
