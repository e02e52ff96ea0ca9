/*
 * Gives the UI the group-chat detail actions: loading details, leaving or removing someone, adding
 * members or admins, renaming, changing the photo and deleting. Each action is forwarded to
 * ChatRepository. Every method passes its arguments through unchanged, stores the LiveData the
 * repository returns in a field, and returns that same object, so the caller can observe the
 * returned object or read it later from the field. The fields stay null until their method runs,
 * and exitChat and removeAdmin write to the same field.
 */
package com.garlero.riseliving.ui.common.messages.groupInfo.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.models.common.UserContact
import com.garlero.riseliving.models.resident.chat.AddGroupChatImageResponse
import com.garlero.riseliving.models.resident.chat.AddGroupChatMemberRequest
import com.garlero.riseliving.models.resident.chat.AddGroupChatMemberResponse
import com.garlero.riseliving.models.resident.chat.DeleteGroupResponse
import com.garlero.riseliving.models.resident.chat.ExitChatResponse
import com.garlero.riseliving.models.resident.chat.UpdateGroupChatNameResponse
import com.garlero.riseliving.ui.common.messages.chatRepository.ChatRepository
import com.garlero.riseliving.ui.common.messages.groupInfo.model.ChatDetailsResponse

open class GroupDetailViewModel(private val chatRepository: ChatRepository) : ViewModel() {

    /**
     * Null until getChatDetails runs, and each later call overwrites it with what the repository
     * returns. If the repository hands back a new object, an observer attached to the earlier one
     * stays on that earlier object.
     */
    var mutableChatDetailsLiveData: MutableLiveData<ChatDetailsResponse>? = null
    /**
     * Shared by exitChat and removeAdmin, so after calling exitChat and then removeAdmin it holds
     * the removeAdmin result.
     */
    var mutableExitChatResponseLiveData: MutableLiveData<ExitChatResponse>? = null
    var mutableUpdateGroupMemberLiveData: MutableLiveData<AddGroupChatMemberResponse>? = null
    var mutableAddGroupAdminLiveData: MutableLiveData<AddGroupChatMemberResponse>? = null
    var mutableUpdateGroupNameLiveData: MutableLiveData<UpdateGroupChatNameResponse>? = null
    var mutableAddGroupChatImageLiveData: MutableLiveData<AddGroupChatImageResponse>? = null
    var mutableDeleteGroupResponseLiveData: MutableLiveData<DeleteGroupResponse>? = null


    fun getChatDetails(chatId: String?): MutableLiveData<ChatDetailsResponse>? {
        mutableChatDetailsLiveData =
            chatRepository.getChatDetails(chatId)
        return mutableChatDetailsLiveData
    }

    /**
     * chatId comes after the defaulted isAdminRemoved, so a caller that leaves out the flag must
     * name the later arguments. For example, exitChat(chatId = id, removedUserId = uid) passes
     * false and a null removedUser to the repository.
     */
    fun exitChat(
        isAdminRemoved: Boolean = false,
        chatId: String?,
        removedUserId: String?,
        removedUser: UserContact? = null
    ): MutableLiveData<ExitChatResponse>? {
        mutableExitChatResponseLiveData =
            chatRepository.exitChat(isAdminRemoved, chatId, removedUserId, removedUser)
        return mutableExitChatResponseLiveData
    }


    fun removeAdmin(
        chatId: String?,
        removedUserId: String?,
        removedUser: UserContact? = null
    ): MutableLiveData<ExitChatResponse>? {
        mutableExitChatResponseLiveData =
            chatRepository.removeAdmin(chatId, removedUserId, removedUser)
        return mutableExitChatResponseLiveData
    }


    /**
     * selectedMemberList defaults to null but comes before the required request, so leaving it out
     * needs named arguments. The list and the request both go to the repository as given, with no
     * merging here.
     */
    fun addGroupMember(
        chatId: String?,
        selectedMemberList : ArrayList<String>? = null,
        addGroupChatMemberRequest : AddGroupChatMemberRequest,
        addedUser: UserContact? = null
    ): MutableLiveData<AddGroupChatMemberResponse>? {
        mutableUpdateGroupMemberLiveData =
            chatRepository.addGroupMember(chatId, selectedMemberList, addGroupChatMemberRequest,addedUser)
        return mutableUpdateGroupMemberLiveData
    }

    /**
     * Writes to a different field than addGroupMember, even though both return
     * AddGroupChatMemberResponse, so adding a member does not overwrite the admin result.
     */
    fun addGroupAdmin(
        chatId: String?,
        selectedMemberList : ArrayList<String>? = null,
        addGroupChatAdminsRequest : AddGroupChatMemberRequest,
        addedUser: UserContact? = null
    ): MutableLiveData<AddGroupChatMemberResponse>? {
        mutableAddGroupAdminLiveData =
            chatRepository.addGroupAdmin(chatId, selectedMemberList, addGroupChatAdminsRequest, addedUser)
        return mutableAddGroupAdminLiveData
    }

    fun updateGroupName(chatId: String?, updatedGroupName: String): MutableLiveData<UpdateGroupChatNameResponse>? {
        mutableUpdateGroupNameLiveData =
            chatRepository.updateGroupName(chatId, updatedGroupName)
        return mutableUpdateGroupNameLiveData
    }

    fun updateGroupProfilePhoto(chatId: String?, imageFilePath : String): MutableLiveData<AddGroupChatImageResponse>? {
        mutableAddGroupChatImageLiveData =
            chatRepository.updateGroupProfilePhoto(chatId, imageFilePath)
        return mutableAddGroupChatImageLiveData
    }

    fun deleteGroup(chatId: String?): MutableLiveData<DeleteGroupResponse>? {
        mutableDeleteGroupResponseLiveData =
            chatRepository.deleteGroup(chatId)
        return mutableDeleteGroupResponseLiveData
    }

}
