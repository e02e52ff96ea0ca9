/*
 * Marks a task closed locally once the offline warning is accepted: it sets the on-screen status,
 * hides the edit and close buttons, records the closure in the local database and shows a
 * confirmation.
 */
package com.garlero.riseliving.ui.staff.taskManager.tasksDetails.view.fragments

import android.content.DialogInterface

import androidx.core.content.ContextCompat

import com.garlero.riseliving.R
import com.garlero.riseliving.gone

internal class CloseTaskConfirmDialogClick(private val parent: CloseTaskOfflineAlertConfigurer) : Function1<DialogInterface, Unit> {
    override fun invoke(dialog: DialogInterface) {
        // parent.parent.parent goes from CloseTaskOfflineAlertConfigurer to CloseTaskConfirmClick,
        // then to CloseTaskAlertConfig, and so reaches the fragment.
        parent.parent.parent.fragment.hideViewsVisiblity()
        // All view changes are skipped if the binding is null, and the red color is set only when
        // a context is present; the status text is still set without one.
        parent.parent.parent.fragment.binding?.apply {
            toolbar.tvStatus.text = parent.parent.parent.fragment.resources.getString(R.string.closed)
            parent.parent.parent.fragment.context?.let {
                val color = ContextCompat.getColor(it, R.color.red)
                toolbar.tvStatus.setTextColor(color)
            }
            tvTaskStatus.text = parent.parent.parent.fragment.resources.getString(R.string.closed)
            parent.parent.parent.fragment.context?.let {
                val color = ContextCompat.getColor(it, R.color.red)
                tvTaskStatus.setTextColor(color)
            }

            btnEditEntry.gone()
            btnTaskClose.gone()

        }
        // The closure is written through the view model to the fragment's Realm for taskId whether
        // or not the binding existed, and then the task-closed alert is shown.
        parent.parent.parent.fragment.taskDetailViewModel.closeTaskFromDB(parent.parent.parent.fragment.mRealm, parent.parent.parent.fragment.taskId)
        parent.parent.parent.fragment.showDialogAlert(parent.parent.parent.fragment.resources.getString(R.string.task_closed))
        dialog.dismiss()
    }
}
