/*
 * Keeps two views of the group's people: id lists (every chat user, and the admins) and row lists
 * (the admins, and everyone else). The id lists decide permissions and go to the pick screens,
 * while the row lists feed the two adapters. loadDetails rebuilds all four from the server; each
 * later change patches them locally after a successful call and then re-runs
 * checkGroupLeaveOption. Server calls go through GroupDetailViewModel, each between showProgress
 * and hideProgress, and any success sets isGroupDetailsUpdate so that leaving by back reports
 * RESULT_OK. The add screens answer through onActivityResult with the picked ids.
 */
package com.garlero.riseliving.ui.common.messages.groupInfo.view

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivityGroupInfoBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.UserContact
import com.garlero.riseliving.models.resident.chat.AddGroupChatMemberRequest
import com.garlero.riseliving.ui.common.messages.groupInfo.AddAdminsActivity
import com.garlero.riseliving.ui.common.messages.groupInfo.viewModel.GroupDetailViewModel
import com.garlero.riseliving.ui.resident.helper.GettingImagesWithCompressor
import com.garlero.riseliving.ui.resident.messages.addChat.ParticipantsAdapter
import com.garlero.riseliving.ui.resident.messages.participants.ParticipantActivity
import com.garlero.riseliving.utils.RvItemClickSupport
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.visible

/**
 * The group info of a group chat ("service_id"): its picture and name, its admins and other
 * members. Admins change the picture and the name, add members and admins, take members out or
 * make an admin a member again, and delete the group; a member leaves it. Returns RESULT_OK when
 * the group changed, with "isGroupClosed" when it was deleted or left.
 */
class ChatDetailActivity : GettingImagesWithCompressor() {

    lateinit var activityGroupInfoBinding: ActivityGroupInfoBinding
    private var groupDetailViewModel: GroupDetailViewModel? = null

    /**
     * Nothing in this class reads it; it exposes the base class's loadingProgressDialog.
     */
    val progressAlertDialog: Dialog?
        get() = loadingProgressDialog
    /**
     * Set by every successful change, and read by onBackPressed to decide on RESULT_OK.
     */
    var isGroupDetailsUpdate = false
    /**
     * False until the first details load, so list taps and name taps do nothing before then.
     */
    var isCurrentUserAdmin = false
    /**
     * Ids of every chat user, admins included, whereas participantsList holds only non-admins; its
     * size drives the only-admin rule.
     */
    val currentParticipantsIdList = ArrayList<String?>()
    val currentAdminsIdList = ArrayList<String?>()
    /**
     * Row lists are vals that are cleared and refilled or patched, never replaced, and each change
     * ends with notifyDataSetChanged on the matching adapter.
     */
    val adminsList = ArrayList<UserContact>()
    val participantsList = ArrayList<UserContact>()
    var adminsAdapter: ParticipantsAdapter? = null
    var participantsAdapter: ParticipantsAdapter? = null
    /**
     * Last known name; it pre-fills the rename dialog and supplies the avatar's initial.
     */
    private var groupName = ""

    /**
     * Read from the intent on every use; null when the extra is missing.
     */
    private val chatId: String?
        get() = intent.getStringExtra("service_id")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityGroupInfoBinding = ActivityGroupInfoBinding.inflate(layoutInflater)
        setContentView(activityGroupInfoBinding.root)
        activityGroupInfoBinding.toolbar.title = getString(R.string.group_info_title)
        setSupportActionBar(activityGroupInfoBinding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        // Created before loadDetails, which needs it for the first request.
        groupDetailViewModel = ViewModelProvider(this)[GroupDetailViewModel::class.java]

        adminsAdapter = ParticipantsAdapter(this, adminsList)
        participantsAdapter = ParticipantsAdapter(this, participantsList)
        // A tap hands the tapped row's user to showMemberOptions, with true for admin rows.
        initList(activityGroupInfoBinding.rvAdmins, adminsAdapter) { position -> showMemberOptions(adminsList[position], true) }
        initList(activityGroupInfoBinding.rvParticipants, participantsAdapter) { position -> showMemberOptions(participantsList[position], false) }

        val clickListener = GroupInfoClickListener(this)
        with(activityGroupInfoBinding) {
            listOf(btnLeaveGroup, btnDeleteGroup, ivAddParticipantsIcon, tvAddParticipants, ivAddAdminIcon, tvAddMoreAdmin, ivEditProfileImage)
                .forEach { it.setOnClickListener(clickListener) }
            // Checked at tap time, since isCurrentUserAdmin only becomes true after the details
            // load.
            tvGroupName.setOnClickListener { if (isCurrentUserAdmin) showRenameDialog() }
        }
        loadDetails()
    }

    private fun initList(list: RecyclerView, adapter: ParticipantsAdapter?, onClick: (Int) -> Unit) {
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        list.isNestedScrollingEnabled = false
        RvItemClickSupport.addTo(list).setOnItemClickListener(object : RvItemClickSupport.OnItemClickListener {
            override fun onItemClicked(recyclerView: RecyclerView, position: Int, v: View) {
                // position >= 0 drops taps that RecyclerView reports as NO_POSITION (-1), and taps
                // by non-admins are ignored.
                if (isCurrentUserAdmin && position >= 0) onClick(position)
            }
        })
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onBackPressed() {
        // The result has to be set before super, which finishes the activity.
        if (isGroupDetailsUpdate) setResult(RESULT_OK)
        super.onBackPressed()
    }

    private fun loadDetails() {
        showProgress()
        // sendImages calls this again after an upload, so the whole screen is rebuilt from the
        // server answer.
        groupDetailViewModel?.getChatDetails(chatId)?.observe(this) { response ->
            hideProgress()
            val details = response?.chatDetailsData
            // A null response or null data counts as an error; the snackbar gets errorMessage,
            // which may itself be null.
            if (details == null) {
                displayErrorSnackBar(response?.errorMessage)
                return@observe
            }
            // A missing name falls back to a string resource, and take(1) below gives the avatar's
            // initial.
            groupName = details.chatGroupName ?: getString(R.string.default_group_name)
            activityGroupInfoBinding.tvGroupName.text = groupName
            ViewUtil.loadAvatarImage(details.chatGroupImage?.firstOrNull()?.imageUrl, groupName.take(1),
                activityGroupInfoBinding.ivGroupImage, this, activityGroupInfoBinding.progressBarAvatar)
            val users = details.chatUsers.orEmpty()
            currentParticipantsIdList.clear()
            currentParticipantsIdList.addAll(users.mapNotNull { it.id })
            currentAdminsIdList.clear()
            currentAdminsIdList.addAll(details.chatAdminUsers.orEmpty().mapNotNull { it.id })
            adminsList.clear()
            // Rows come only from chat_users, so an admin id missing from chat_users counts as
            // admin but gets no row. Example: users A, B and C with admin A give adminsList [A]
            // and participantsList [B, C], while currentParticipantsIdList stays [A, B, C].
            adminsList.addAll(users.filter { it.id in currentAdminsIdList }.sortedWith(AdminsIntoListComparator()))
            participantsList.clear()
            participantsList.addAll(users.filter { it.id !in currentAdminsIdList }.sortedWith(ParticipantsIntoListComparator()))
            adminsAdapter?.notifyDataSetChanged()
            participantsAdapter?.notifyDataSetChanged()
            checkGroupLeaveOption()
        }
    }

    /**
     * Admins get the picture, name and member controls and may delete the group; the group's only
     * admin cannot leave it while it has other members.
     */
    fun checkGroupLeaveOption() {
        // Recomputed from the id lists each time, so it must run after every change to them.
        isCurrentUserAdmin = dataManager.userId in currentAdminsIdList
        with(activityGroupInfoBinding) {
            listOf(ivAddParticipantsIcon, tvAddParticipants, ivAddAdminIcon, tvAddMoreAdmin, ivEditProfileImage, btnDeleteGroup)
                .forEach { if (isCurrentUserAdmin) it.visible() else it.gone() }
            // currentParticipantsIdList counts admins too, so a size above 1 means someone else is
            // in the group. Example: sole admin A with members B and C gives sizes 1 and 3, so
            // Leave is hidden; if A is alone, or a second admin exists, Leave stays visible.
            val onlyAdmin = isCurrentUserAdmin && currentAdminsIdList.size == 1 && currentParticipantsIdList.size > 1
            if (onlyAdmin) btnLeaveGroup.gone() else btnLeaveGroup.visible()
        }
    }

    /** An admin row: it stops being an admin, or leaves; a member row: it is taken out. */
    private fun showMemberOptions(user: UserContact, isAdmin: Boolean) {
        // The user's own row offers nothing; leaving goes through the Leave button.
        if (user.id == dataManager.userId) return
        // The chosen index decides the action: 0 on an admin row removes the admin role, and any
        // other choice removes the user from the group.
        val options = if (isAdmin) arrayOf(getString(R.string.group_remove_admin), getString(R.string.group_remove_member))
        else arrayOf(getString(R.string.group_remove_member))
        AlertDialog.Builder(this)
            .setTitle(user.userDisplayName)
            .setItems(options) { dialog, which ->
                dialog.dismiss()
                showProgress()
                if (isAdmin && which == 0) {
                    // The observer is given this activity so it can update the lists when the call
                    // returns.
                    groupDetailViewModel?.removeAdmin(chatId, user.id, user)?.observe(this, RemoveAdminUserObserver(this))
                } else {
                    // isAdmin passes on whether the row came from the admin list.
                    groupDetailViewModel?.exitChat(isAdmin, chatId, user.id, user)?.observe(this, ExistUserObserver<Any>(this))
                }
            }
            .setNegativeButton(R.string.common_cancel, DismissDialogClickListener)
            .show()
    }

    private fun showRenameDialog() {
        val view = layoutInflater.inflate(R.layout.dialog_group_name, null)
        val field = view.findViewById<EditText>(R.id.etGroupName)
        field.setText(groupName)
        // Built with create() rather than show(), so that the buttons below can dismiss it.
        val dialog = AlertDialog.Builder(this).setView(view).create()
        view.findViewById<TextView>(R.id.btnCancel).setOnClickListener(DismissAlertClickListener(dialog))
        view.findViewById<TextView>(R.id.btnSave).setOnClickListener {
            // Trimmed first, so "  " becomes empty and is refused with a field error while the
            // dialog stays open.
            val name = field.text.toString().trim()
            if (name.isEmpty()) {
                field.error = getString(R.string.add_chat_group_name_required)
                return@setOnClickListener
            }
            // Dismissed before the call, so a server failure shows only a snackbar and the old
            // name stays.
            dialog.dismiss()
            showProgress()
            groupDetailViewModel?.updateGroupName(chatId, name)?.observe(this) { response ->
                hideProgress()
                if (response?.errorMessage.isNullOrEmpty()) {
                    isGroupDetailsUpdate = true
                    // Stored so that the next rename dialog starts from the new name.
                    groupName = name
                    activityGroupInfoBinding.tvGroupName.text = name
                } else {
                    displayErrorSnackBar(response?.errorMessage)
                }
            }
        }
        dialog.show()
    }

    /** The picked picture becomes the group's. */
    override fun sendImages() {
        // Without a picked path there is no upload.
        val path = singlePhotoFilePath ?: return
        photoListUri.clear()
        showProgress()
        groupDetailViewModel?.updateGroupProfilePhoto(chatId, path)?.observe(this) { response ->
            hideProgress()
            if (response?.errorMessage.isNullOrEmpty()) {
                isGroupDetailsUpdate = true
                // A reload rather than a local patch, so the picture shown is the one the server
                // now holds.
                loadDetails()
            } else {
                displayErrorSnackBar(response?.errorMessage)
            }
        }
    }

    fun removeParticipantUser(user: UserContact?) {
        // Matched by id in the member rows only; an unknown user changes nothing, but the leave
        // check still runs.
        val index = participantsList.indexOfFirst { it.id == user?.id }
        if (index >= 0) participantsAdapter?.removeItem(index)
        checkGroupLeaveOption()
    }

    fun addParticipantUser(user: UserContact) {
        // Duplicate-safe by id, and the list is re-sorted after each add.
        if (participantsList.none { it.id == user.id }) participantsList.add(user)
        participantsList.sortWith(ParticipantUserComparator())
        participantsAdapter?.notifyDataSetChanged()
    }

    /** Undoes taking a member out: the member joins the group again. */
    fun addGroupMember(user: UserContact?) {
        // A null user or id sends nothing.
        val id = user?.id ?: return
        showProgress()
        // The same single id goes both in the argument list and in the request body.
        val request = AddGroupChatMemberRequest().apply { chatMembersList = arrayListOf(id) }
        groupDetailViewModel?.addGroupMember(chatId, arrayListOf(id), request, user)?.observe(this) { response ->
            hideProgress()
            if (response?.errorMessage.isNullOrEmpty()) {
                isGroupDetailsUpdate = true
                // Guarded so that a repeated add does not count the id twice.
                if (id !in currentParticipantsIdList) currentParticipantsIdList.add(id)
                addParticipantUser(user)
                checkGroupLeaveOption()
            } else {
                displayErrorSnackBar(response?.errorMessage)
            }
        }
    }

    /** Undoes taking an admin's role away: the member is an admin again. */
    fun addGroupAdmin(user: UserContact?) {
        val id = user?.id ?: return
        showProgress()
        // The body lists the whole admin set plus the new one: with admins A and B, adding C sends
        // [A, B, C], while the argument list is just [C].
        val request = AddGroupChatMemberRequest().apply { chatMembersList = ArrayList(currentAdminsIdList.filterNotNull() + id) }
        groupDetailViewModel?.addGroupAdmin(chatId, arrayListOf(id), request, user)?.observe(this) { response ->
            hideProgress()
            if (response?.errorMessage.isNullOrEmpty()) {
                isGroupDetailsUpdate = true
                currentAdminsIdList.add(id)
                // Moved by id from the member rows to the admin rows; the user object passed in is
                // the one that gets added.
                participantsList.removeAll { it.id == id }
                adminsList.add(user)
                adminsList.sortWith(GroupAdminObserverComparator())
                adminsAdapter?.notifyDataSetChanged()
                participantsAdapter?.notifyDataSetChanged()
                checkGroupLeaveOption()
            } else {
                displayErrorSnackBar(response?.errorMessage)
            }
        }
    }

    fun redirectOnAddParticipants() {
        val add = Intent(this, ParticipantActivity::class.java)
        add.putExtra("chatType", 2)
        add.putExtra("service_id", chatId)
        // Nulls are dropped, since putStringArrayListExtra takes an ArrayList of non-null strings.
        add.putStringArrayListExtra("currentParticipantsId", ArrayList(currentParticipantsIdList.filterNotNull()))
        add.putStringArrayListExtra("currentAdminsId", ArrayList(currentAdminsIdList.filterNotNull()))
        // The answer arrives in onActivityResult under REQUEST_ADD_PARTICIPANTS.
        startActivityForResult(add, REQUEST_ADD_PARTICIPANTS)
    }

    fun redirectOnAddAdmins() {
        val add = Intent(this, AddAdminsActivity::class.java)
        add.putExtra("chatType", 2)
        add.putExtra("service_id", chatId)
        add.putExtra("is_selected_admins", true)
        add.putStringArrayListExtra("currentParticipantsId", ArrayList(currentParticipantsIdList.filterNotNull()))
        add.putStringArrayListExtra("currentAdminsId", ArrayList(currentAdminsIdList.filterNotNull()))
        startActivityForResult(add, REQUEST_ADD_ADMINS)
    }

    /** The members picked on the participant or admin screen join the matching list. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled screen leaves everything untouched, including isGroupDetailsUpdate.
        if (resultCode != RESULT_OK) return
        // A missing ADDED_MEMBERS extra reads as an empty list, which still marks the group as
        // updated below.
        val added = data?.getStringArrayListExtra("ADDED_MEMBERS").orEmpty()
        when (requestCode) {
            REQUEST_ADD_PARTICIPANTS -> {
                // Ids already present are skipped, so returning the same pick twice adds nothing.
                added.filter { it !in currentParticipantsIdList }.forEach { id ->
                    currentParticipantsIdList.add(id)
                    // An id for which getUserContactIdById returns null is counted in the id list
                    // but gets no row.
                    dbHelper.getUserContactIdById(id)?.let { participantsList.add(it) }
                }
                participantsList.sortWith(NewGroupMembersComparator())
            }
            REQUEST_ADD_ADMINS -> {
                added.filter { it !in currentAdminsIdList }.forEach { id ->
                    currentAdminsIdList.add(id)
                    // Only users already in the member rows move across; other ids are recorded as
                    // admins without a row.
                    participantsList.firstOrNull { it.id == id }?.let {
                        participantsList.remove(it)
                        adminsList.add(it)
                    }
                }
                adminsList.sortWith(NewGroupAdminsComparator())
            }
            else -> return
        }
        // Reached only for the two known request codes.
        isGroupDetailsUpdate = true
        adminsAdapter?.notifyDataSetChanged()
        participantsAdapter?.notifyDataSetChanged()
        checkGroupLeaveOption()
    }

    fun leaveGroup() {
        showProgress()
        // Uses the same dataManager.userId that checkGroupLeaveOption tests against the admin ids.
        groupDetailViewModel?.exitChat(false, chatId, dataManager.userId)?.observe(this) { response ->
            hideProgress()
            // Success closes the screen at once, so the lists are not patched.
            if (response?.errorMessage.isNullOrEmpty()) closeGroup() else displayErrorSnackBar(response?.errorMessage)
        }
    }

    fun deleteGroup() {
        showProgress()
        groupDetailViewModel?.deleteGroup(chatId)?.observe(this) { response ->
            hideProgress()
            if (response?.errorMessage.isNullOrEmpty()) closeGroup() else displayErrorSnackBar(response?.errorMessage)
        }
    }

    private fun closeGroup() {
        // isGroupClosed lets the caller tell a left or deleted group from one that only changed.
        // finish() skips onBackPressed, so this result is not overwritten.
        setResult(RESULT_OK, Intent().putExtra("isGroupClosed", true))
        finish()
    }

    companion object {
        /**
         * These codes tell the answers of the two pick screens apart in onActivityResult.
         */
        private const val REQUEST_ADD_PARTICIPANTS = 1011
        private const val REQUEST_ADD_ADMINS = 1012
    }
}
