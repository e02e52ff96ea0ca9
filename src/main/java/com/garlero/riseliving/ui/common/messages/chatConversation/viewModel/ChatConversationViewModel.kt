/*
 * Serves the chat conversation screen by passing thread loading and message sending straight to
 * the injected ChatRepository. It returns the repository's MutableLiveData unchanged and keeps no
 * state of its own.
 */
package com.garlero.riseliving.ui.common.messages.chatConversation.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.garlero.riseliving.models.resident.chat.AddChatMessageResponse
import com.garlero.riseliving.ui.common.messages.chatConversation.model.AddChatThreadRequest
import com.garlero.riseliving.ui.common.messages.chatConversation.model.ChatThreadResponse
import com.garlero.riseliving.ui.common.messages.chatRepository.ChatRepository

class ChatConversationViewModel constructor(
    private val chatRepository: ChatRepository
) : ViewModel() {

    /**
     * The page number is forwarded as given, and nothing here tracks which page was last
     * requested, so the caller has to.
     */
    fun getChatThreads(chatId: String, page: Int):
            MutableLiveData<ChatThreadResponse> {
        return chatRepository.getChatThreads(chatId, page)
    }

    fun addChatMessage(addChatThreadRequest: AddChatThreadRequest):
            MutableLiveData<AddChatMessageResponse> {
        return chatRepository.addChatThreadMessage(addChatThreadRequest)
    }
}
