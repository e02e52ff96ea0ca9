/*
 * Forwards a chat-list request to ChatRepository and keeps the returned LiveData in a public
 * field, replacing it on each call. The field stays null until getChatList first runs, and a null
 * request is passed through as is.
 */
package com.garlero.riseliving.ui.common.messages.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.models.resident.chat.ChatListRequest
import com.garlero.riseliving.models.resident.chat.ChatListResponse
import com.garlero.riseliving.ui.common.messages.chatRepository.ChatRepository

class ChatListViewModel(private val chatRepository: ChatRepository) : ViewModel() {

    var mutableChatListLiveData: MutableLiveData<ChatListResponse>? = null

    fun getChatList(chatListRequest: ChatListRequest?): MutableLiveData<ChatListResponse>? {
        mutableChatListLiveData =
            chatRepository.getChatList(chatListRequest)
        return mutableChatListLiveData
    }

}
