/*
 * Sets item offsets for a RecyclerView that uses a LinearLayoutManager. spacingStart goes before
 * each item and spacingEnd after it along the scroll axis: top and bottom when vertical, left and
 * right when horizontal. Flags can switch either side off. addExtraSpaceOnLastItem makes the last
 * item's trailing space equal spacingStart.
 */
package com.garlero.riseliving.ui.common.recyclerViewDecorator

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class SpacingItemDecoration(
  private val spacingStart: Int = 0,
  private val spacingEnd: Int = 0,
  private val addExtraSpaceOnLastItem: Boolean = false,
  private val addStartSpacing: Boolean = true,
  private val addEndSpacing: Boolean = true
) : RecyclerView.ItemDecoration() {

  override fun getItemOffsets(
    outRect: Rect,
    view: View,
    parent: RecyclerView,
    state: RecyclerView.State
  ) {
    super.getItemOffsets(outRect, view, parent, state)

    // If either spacing is negative, no spacing is added and the offsets stay as the base call set
    // them.
    if (spacingStart < 0 || spacingEnd < 0) {
      return
    }

    val position = parent.getChildAdapterPosition(view)
    val itemCount = state.itemCount

    if (addStartSpacing) {
      if (getOrientation(parent) == RecyclerView.VERTICAL) {
        outRect.top = spacingStart
      } else {
        outRect.left = spacingStart
      }
    }

    // Example with spacingStart 8 and spacingEnd 4 over 5 items: with end spacing on, position 3
    // gets 4 after it and position 4 gets 8 when the extra flag is set. With end spacing off, only
    // position 4 gets 8.
    if (addEndSpacing) {
      addEndSpacing(outRect, parent, itemCount, position)
    } else if (addExtraSpaceOnLastItem) {
      if (itemCount > 0 && position == itemCount - 1) {
        addEndSpacing(outRect, parent, itemCount, position)
      }
    }
  }

  private fun addEndSpacing(outRect: Rect, parent: RecyclerView, itemCount: Int, itemPosition: Int) {
    val endSpace = getLastItemSpace(itemCount, itemPosition)
    if (getOrientation(parent) == RecyclerView.VERTICAL) {
      outRect.bottom = endSpace
    } else {
      outRect.right = endSpace
    }
  }

  // The last item gets the start spacing as extra space when enabled
  private fun getLastItemSpace(itemCount: Int, itemPosition: Int): Int {
    return if (addExtraSpaceOnLastItem && itemCount > 0 && itemPosition == itemCount - 1) {
      spacingStart
    } else {
      spacingEnd
    }
  }

  /**
   * Any other layout manager, or none, throws IllegalStateException whenever an orientation is
   * needed.
   */
  private fun getOrientation(parent: RecyclerView): Int {
    if (parent.layoutManager is LinearLayoutManager) {
      val layoutManager = parent.layoutManager as LinearLayoutManager
      return layoutManager.orientation
    } else {
      throw IllegalStateException("SpacingItemDecoration can only be used with a LinearLayoutManager.")
    }
  }
}
