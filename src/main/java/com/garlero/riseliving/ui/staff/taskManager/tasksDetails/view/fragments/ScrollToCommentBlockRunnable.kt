/*
 * Posts the comment scroll to the comment block view, so it runs on a later pass; nothing is
 * posted if that view is missing.
 */
package com.garlero.riseliving.ui.staff.taskManager.tasksDetails.view.fragments

internal class ScrollToCommentBlockRunnable(val fragment: TaskDetailFragment) : Runnable {

    override fun run() {

        fragment.binding?.commentLayout?.clCommentBlock?.post(ScrollToCommentBlockPostRunnable(this))
    }
}
