/*
 * Scrolls the nested scroll view down to the comment area.
 */
package com.garlero.riseliving.ui.staff.taskManager.tasksDetails.view.fragments

internal class ScrollToCommentBlockPostRunnable(private val parent: ScrollToCommentBlockRunnable) : Runnable {
    override fun run() {
         var getScrollYPos = 0
        val clCommentBlock = parent.fragment.binding?.commentLayout?.clCommentBlock
        val resourcesHeight =
                parent.fragment.binding?.commentLayout?.clCommentBlock?.y?.toInt() ?: 0
        // Takes the y offset of the recycler child at index dataListSize, or 0 when the comments
        // fragment, its recycler view or that child is missing.
        val commentsScrollHeight =
                parent.fragment.taskCommentsFragment?.recyclerView?.getChildAt(
                        parent.fragment.taskCommentsFragment?.dataListSize ?: 0
                )?.y?.toInt() ?: 0

        // Without the comment block the target stays 0, which scrolls to the top; for example, a
        // block y of 800 and a child y of 120 give a scroll to 920.
        if (clCommentBlock != null){
            getScrollYPos = resourcesHeight + commentsScrollHeight
        }

        parent.fragment.binding?.nestedScroll?.smoothScrollTo(0, getScrollYPos)
    }
}
