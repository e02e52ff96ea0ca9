/*
 * Sends add-chat requests to the injected ChatRepository and keeps the LiveData it returns. Each
 * call replaces the stored one, so callers should observe the value returned by that call.
 */
package com.garlero.riseliving.ui.common.messages.addChat.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.garlero.riseliving.models.resident.chat.AddChatRequest
import com.garlero.riseliving.ui.common.messages.addChat.model.AddChatResponse
import com.garlero.riseliving.ui.common.messages.chatRepository.ChatRepository

open class AddChatViewModel(private val chatRepository: ChatRepository) : ViewModel() {

    var mutableAddChatLiveData: MutableLiveData<AddChatResponse>? = null

    fun observeOnAddChat(addChatRequest: AddChatRequest): MutableLiveData<AddChatResponse>? {
        mutableAddChatLiveData = chatRepository.addChat(addChatRequest)
        return mutableAddChatLiveData
    }
}
