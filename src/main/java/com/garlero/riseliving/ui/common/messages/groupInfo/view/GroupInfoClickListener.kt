/*
 * Routes clicks on the group-info screen to ChatDetailActivity by matching the clicked view's id
 * against ids from activityGroupInfoBinding. Leave and delete first show a confirmation alert:
 * delete calls deleteGroup only after OK, while the leave alert is set up by LeaveGroupDialog.
 * Each add icon shares its action with its text label, and the profile-image edit opens the image
 * source picker only for admins.
 */
package com.garlero.riseliving.ui.common.messages.groupInfo.view

import android.view.View

import com.garlero.riseliving.R

import org.jetbrains.anko.alert

internal class GroupInfoClickListener internal constructor(
    activity: ChatDetailActivity
) : View.OnClickListener {
    private val activity: ChatDetailActivity = activity

    override fun onClick(view: View) {
        val vId = view.id
        // Ids are read from the binding at click time, so the binding must be set before any click
        // arrives; if two views share an id, the first matching branch wins.
        when (vId) {
            this.activity.activityGroupInfoBinding.btnLeaveGroup.id -> {
                val message = this.activity.resources.getString(R.string.group_leave_confirm_msg)
                val alertBuilder = this.activity.alert(
                    message,
                    this.activity.resources.getString(R.string.common_alert),
                    LeaveGroupDialog(this.activity)
                )
                // The alert is not shown while the activity is finishing, so it never attaches to
                // a window that is going away.
                if (!this.activity.isFinishing) {
                    alertBuilder.show()
                }
            }

            this.activity.activityGroupInfoBinding.btnDeleteGroup.id -> {
                val message = this.activity.resources.getString(R.string.group_delete_confirm_msg)
                val alertBuilder = this.activity.alert(
                    message,
                    this.activity.resources.getString(R.string.common_alert)
                ) {
                    // The alert is dismissed before deleteGroup is called, so it is already closed
                    // when the delete starts.
                    positiveButton(R.string.common_ok) {
                        it.dismiss()
                        this@GroupInfoClickListener.activity.deleteGroup()
                    }
                    negativeButton(R.string.common_cancel) {
                        it.dismiss()
                    }
                }
                if (!this.activity.isFinishing) {
                    alertBuilder.show()
                }
            }

            this.activity.activityGroupInfoBinding.ivAddParticipantsIcon.id -> {
                this.activity.redirectOnAddParticipants()
            }

            this.activity.activityGroupInfoBinding.tvAddParticipants.id -> {
                this.activity.redirectOnAddParticipants()
            }

            this.activity.activityGroupInfoBinding.ivAddAdminIcon.id -> {
                this.activity.redirectOnAddAdmins()
            }

            this.activity.activityGroupInfoBinding.tvAddMoreAdmin.id -> {
                this.activity.redirectOnAddAdmins()
            }

            this.activity.activityGroupInfoBinding.ivEditProfileImage.id -> {
                if (this.activity.isCurrentUserAdmin) {
                    // Clears any earlier photo path before the picker opens, so an old selection
                    // is not carried into the new one.
                    this.activity.singlePhotoFilePath = null
                    // First option keeps its default, the second one is turned off
                    this.activity.showDialogSourceImage(isMultipleSelection = false)
                }
            }
        }
    }
}
