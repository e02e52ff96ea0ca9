/*
 * Wraps ServerAPI chat calls into LiveData. Each public method creates a new MutableLiveData,
 * enqueues its call through ApiHelper.enqueueWithRetry, and sets a value from whichever callback
 * arrives. Most calls use the generic enqueue, which checks the answer with a test given per call
 * and otherwise builds an error instance through a factory. Exit and member calls have their own
 * helpers because they copy caller values onto the answer. A null chat id is sent as an empty
 * string.
 */
package com.garlero.riseliving.ui.common.messages.chatRepository

import androidx.lifecycle.MutableLiveData

import com.garlero.riseliving.R
import com.garlero.riseliving.ResourceProvider
import com.garlero.riseliving.models.common.UserContact
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.chat.AddChatMessageResponse
import com.garlero.riseliving.models.resident.chat.AddChatRequest
import com.garlero.riseliving.models.resident.chat.AddGroupChatImageResponse
import com.garlero.riseliving.models.resident.chat.AddGroupChatMemberRequest
import com.garlero.riseliving.models.resident.chat.AddGroupChatMemberResponse
import com.garlero.riseliving.models.resident.chat.ChatListRequest
import com.garlero.riseliving.models.resident.chat.ChatListResponse
import com.garlero.riseliving.models.resident.chat.DeleteGroupResponse
import com.garlero.riseliving.models.resident.chat.ExitChatRequest
import com.garlero.riseliving.models.resident.chat.ExitChatResponse
import com.garlero.riseliving.models.resident.chat.UpdateGroupChatNameRequest
import com.garlero.riseliving.models.resident.chat.UpdateGroupChatNameResponse
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.ui.common.messages.addChat.model.AddChatResponse
import com.garlero.riseliving.ui.common.messages.chatConversation.model.AddChatThreadRequest
import com.garlero.riseliving.ui.common.messages.chatConversation.model.ChatThreadResponse
import com.garlero.riseliving.ui.common.messages.groupInfo.model.ChatDetailsResponse

import java.io.File

import javax.inject.Inject

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

import retrofit2.Call

/**
 * Chats of the signed-in user: lists, creation, group details and membership. Each call answers on
 * a fresh LiveData; a failure arrives as a response whose errorMessage is set.
 */
class ChatRepository @Inject constructor(private val serverAPI: ServerAPI) {

    fun getChatList(chatListRequest: ChatListRequest?): MutableLiveData<ChatListResponse> {
        val data = MutableLiveData<ChatListResponse>()
        // A null request sends null for the page number, page size and chat type.
        val call = serverAPI.getChatList(chatListRequest?.pageNumber, chatListRequest?.perPage, chatListRequest?.chatType)
        // An answer without chatListData is replaced by an error response carrying the
        // unexpected-error text.
        enqueue(call, data, { ChatListResponse().apply { errorMessage = it } }) { it.chatListData != null }
        return data
    }

    /** One page (from 1) of THREADS_PER_PAGE of the chat's messages, the newest first. */
    fun getChatThreads(chatId: String, page: Int): MutableLiveData<ChatThreadResponse> {
        val data = MutableLiveData<ChatThreadResponse>()
        // A non-null but empty thread list is still valid, which lets ChatActivity treat it as the
        // last page.
        enqueue(serverAPI.getChatThreads(chatId, page, THREADS_PER_PAGE), data, { ChatThreadResponse().apply { errorMessage = it } }) {
            it.chatThreadData?.chatThreadList != null
        }
        return data
    }

    /** Posts the message as the "data" part and each picked image file as an "images" part. */
    fun addChatThreadMessage(request: AddChatThreadRequest): MutableLiveData<AddChatMessageResponse> {
        val data = MutableLiveData<AddChatMessageResponse>()
        // Only chatThreadPostData is serialized into the "data" part. The chat id goes into the
        // call itself and the pictures go into parts of their own.
        val parts = arrayListOf(MultipartBody.Part.createFormData("data", BaseUtil.toJson(request.chatThreadPostData)))
        request.chatImagesList?.forEach { path ->
            val file = File(path)
            parts.add(MultipartBody.Part.createFormData("images", file.name, file.asRequestBody("image/*".toMediaTypeOrNull())))
        }
        // Any non-null body counts as success, and only a null body or a failure yields the error
        // instance.
        enqueue(serverAPI.addChatThread(request.serviceId ?: "", parts), data, { AddChatMessageResponse().apply { errorMessage = it } }) { true }
        return data
    }

    fun addChat(addChatRequest: AddChatRequest): MutableLiveData<AddChatResponse> {
        val data = MutableLiveData<AddChatResponse>()
        enqueue(serverAPI.addChat(addChatRequest), data, { AddChatResponse().apply { errorMessage = it } }) {
            // A created chat is accepted only with a non-empty _id, since the caller needs that
            // id.
            !it.chatData?.chatId.isNullOrEmpty()
        }
        return data
    }

    fun getChatDetails(chatId: String?): MutableLiveData<ChatDetailsResponse> {
        val data = MutableLiveData<ChatDetailsResponse>()
        enqueue(serverAPI.getChatDetails(chatId ?: ""), data, { ChatDetailsResponse().apply { errorMessage = it } }) {
            it.chatDetailsData != null
        }
        return data
    }

    /** The current user leaves the chat, or (isAdminRemoved) removedUserId is taken out of it. */
    fun exitChat(
        isAdminRemoved: Boolean,
        chatId: String?,
        removedUserId: String?,
        removedUser: UserContact?
    ): MutableLiveData<ExitChatResponse> {
        // The same request shape, a single usersId, serves leaving, removing a member and removing
        // an admin; only the endpoint differs.
        val request = ExitChatRequest().apply { usersId = removedUserId }
        return exitResult(serverAPI.exitChat(chatId ?: "", request), chatId, removedUser, isAdminRemoved)
    }

    fun removeAdmin(chatId: String?, removedUserId: String?, removedUser: UserContact?): MutableLiveData<ExitChatResponse> {
        val request = ExitChatRequest().apply { usersId = removedUserId }
        // Always flagged isAdminRemoved, so observers handle the answer like a removal done by an
        // admin.
        return exitResult(serverAPI.removeAdmin(chatId ?: "", request), chatId, removedUser, true)
    }

    private fun exitResult(
        call: Call<ExitChatResponse>,
        chatId: String?,
        removedUser: UserContact?,
        isAdminRemoved: Boolean
    ): MutableLiveData<ExitChatResponse> {
        val data = MutableLiveData<ExitChatResponse>()
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<ExitChatResponse> {
            override fun onResponse(response: ExitChatResponse?) {
                // Even a null body becomes an error response stamped with the chat id, the removed
                // user and the flag, so observers on this path always get them.
                data.value = (response ?: ExitChatResponse().apply { errorMessage = unexpectedError() }).apply {
                    this.chatId = chatId
                    this.removedUser = removedUser
                    this.isAdminRemoved = isAdminRemoved
                }
            }

            override fun onFailure(call: Call<ExitChatResponse>, errorModel: ErrorModel?, isRetryOption: Boolean) {
                // The failure path copies the error text into message as well, and stamps only the
                // chat id; removedUser and isAdminRemoved keep their defaults.
                data.value = ExitChatResponse().apply {
                    errorMessage = errorModel?.msg ?: unexpectedError()
                    message = errorMessage
                    this.chatId = chatId
                }
            }
        })
        return data
    }

    fun addGroupMember(
        chatId: String?,
        selectedMemberList: ArrayList<String>?,
        addGroupChatMemberRequest: AddGroupChatMemberRequest,
        addedUser: UserContact?
    ): MutableLiveData<AddGroupChatMemberResponse> =
        memberResult(serverAPI.updateGroupChatMembers(chatId ?: "", addGroupChatMemberRequest), selectedMemberList)

    fun addGroupAdmin(
        chatId: String?,
        selectedMemberList: ArrayList<String>?,
        addGroupChatAdminsRequest: AddGroupChatMemberRequest,
        addedUser: UserContact?
    ): MutableLiveData<AddGroupChatMemberResponse> =
        memberResult(serverAPI.addGroupChatAdmins(chatId ?: "", addGroupChatAdminsRequest), selectedMemberList)

    /** The answer carries back the ids the caller picked, as selectedMember. */
    private fun memberResult(
        call: Call<AddGroupChatMemberResponse>,
        selectedMemberList: ArrayList<String>?
    ): MutableLiveData<AddGroupChatMemberResponse> {
        val data = MutableLiveData<AddGroupChatMemberResponse>()
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<AddGroupChatMemberResponse> {
            override fun onResponse(response: AddGroupChatMemberResponse?) {
                // The picked ids are copied onto the answer and onto the null-body error; the
                // failure path below does not carry them.
                data.value = (response ?: AddGroupChatMemberResponse().apply { errorMessage = unexpectedError() })
                    .apply { selectedMember = selectedMemberList }
            }

            override fun onFailure(call: Call<AddGroupChatMemberResponse>, errorModel: ErrorModel?, isRetryOption: Boolean) {
                data.value = AddGroupChatMemberResponse().apply { errorMessage = errorModel?.msg ?: unexpectedError() }
            }
        })
        return data
    }

    fun updateGroupName(chatId: String?, updatedGroupName: String): MutableLiveData<UpdateGroupChatNameResponse> {
        val data = MutableLiveData<UpdateGroupChatNameResponse>()
        val request = UpdateGroupChatNameRequest().apply { chatGroupName = updatedGroupName }
        // Any non-null body counts as success.
        enqueue(serverAPI.updateGroupChatName(chatId ?: "", request), data,
            { UpdateGroupChatNameResponse().apply { errorMessage = it } }) { true }
        return data
    }

    fun updateGroupProfilePhoto(chatId: String?, imageFilePath: String): MutableLiveData<AddGroupChatImageResponse> {
        val data = MutableLiveData<AddGroupChatImageResponse>()
        val file = File(imageFilePath)
        // Sends a single "image" part holding the file under its own name.
        val part = MultipartBody.Part.createFormData("image", file.name, file.asRequestBody("image/*".toMediaTypeOrNull()))
        enqueue(serverAPI.addGroupChatImage(chatId ?: "", part), data,
            { AddGroupChatImageResponse().apply { errorMessage = it } }) { true }
        return data
    }

    fun deleteGroup(chatId: String?): MutableLiveData<DeleteGroupResponse> {
        val data = MutableLiveData<DeleteGroupResponse>()
        // Any non-null body counts as success.
        enqueue(serverAPI.deleteChat(chatId ?: ""), data, { DeleteGroupResponse().apply { errorMessage = it } }) { true }
        return data
    }

    /**
     * Posts the response when isValid accepts it, else an error response made by failed from the
     * server's message (or the unexpected-error text).
     */
    private fun <T> enqueue(call: Call<T>, data: MutableLiveData<T>, failed: (String) -> T, isValid: (T) -> Boolean) {
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<T> {
            override fun onResponse(response: T?) {
                // Uses setValue, which LiveData allows only on the main thread. A non-null answer
                // that fails isValid is swapped for the unexpected-error text, so the server's own
                // message is not passed on.
                data.value = if (response != null && isValid(response)) response else failed(unexpectedError())
            }

            override fun onFailure(call: Call<T>, errorModel: ErrorModel?, isRetryOption: Boolean) {
                // The error model's msg is used when present, otherwise the unexpected-error text.
                data.value = failed(errorModel?.msg ?: unexpectedError())
            }
        })
    }

    /**
     * Read through ResourceProvider because the repository holds no Context.
     */
    private fun unexpectedError(): String = ResourceProvider.getString(R.string.common_unexpected_error)

    companion object {
        // The page size sent with every thread request. ChatActivity compares each page's size to
        // it, so a page of 4 ends paging while a page of 10 allows another request.
        const val THREADS_PER_PAGE = 10
    }
}
