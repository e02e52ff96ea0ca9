package com.garlero.riseliving.ui.common.messages.chatConversation.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.chat.AddChatMessageResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.common.messages.chatConversation.model.ChatThreadResponse
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.TimeUtil

import okhttp3.MultipartBody

import retrofit2.Call

/**
 * One chat ("service_id"), titled "chatTitle": its latest messages, oldest at the top, and a box
 * to send a text message. Opened from the chat lists and after a chat is created.
 */
class ChatActivity : BaseActivity() {

    private val messages = ArrayList<ChatThreadResponse.ChatThread>()
    private val adapter = MessagesAdapter()
    private val chatId: String
        get() = intent.getStringExtra("service_id") ?: ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = intent.getStringExtra("chatTitle") ?: getString(R.string.chat_title)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        findViewById<RecyclerView>(R.id.rvMessages).apply {
            layoutManager = LinearLayoutManager(this@ChatActivity).apply { stackFromEnd = true }
            adapter = this@ChatActivity.adapter
        }
        findViewById<Button>(R.id.btnSend).setOnClickListener { sendMessage() }
        loadMessages()
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    private fun loadMessages() {
        if (chatId.isEmpty()) return
        ApiHelper.enqueueWithRetry(App.appComponent.serverAPI.getChatThreads(chatId, 1, PAGE_SIZE), object : OnCallbackListener<ChatThreadResponse> {
            override fun onResponse(response: ChatThreadResponse?) {
                val list = response?.chatThreadData?.chatThreadList
                if (list == null) {
                    displayErrorSnackBar(response?.message ?: getString(R.string.common_unexpected_error))
                    return
                }
                messages.clear()
                // The server sends the newest first; the screen shows them oldest first.
                messages.addAll(list.reversed())
                adapter.notifyDataSetChanged()
                findViewById<TextView>(R.id.tvNoMessages).visibility = if (messages.isEmpty()) View.VISIBLE else View.GONE
                if (messages.isNotEmpty()) findViewById<RecyclerView>(R.id.rvMessages).scrollToPosition(messages.size - 1)
            }

            override fun onFailure(call: Call<ChatThreadResponse>, errorModel: ErrorModel?, isRetryOption: Boolean) {
                displayErrorSnackBar(errorModel?.msg ?: getString(R.string.common_unexpected_error))
            }
        })
    }

    private fun sendMessage() {
        val field = findViewById<EditText>(R.id.etMessage)
        val text = field.text.toString().trim()
        if (text.isEmpty() || chatId.isEmpty()) return
        val parts = arrayListOf(MultipartBody.Part.createFormData("data", BaseUtil.toJson(mapOf("message" to text))))
        findViewById<Button>(R.id.btnSend).isEnabled = false
        ApiHelper.enqueueWithRetry(App.appComponent.serverAPI.addChatThread(chatId, parts), object : OnCallbackListener<AddChatMessageResponse> {
            override fun onResponse(response: AddChatMessageResponse?) {
                findViewById<Button>(R.id.btnSend).isEnabled = true
                field.setText("")
                setResult(RESULT_OK)
                loadMessages()
            }

            override fun onFailure(call: Call<AddChatMessageResponse>, errorModel: ErrorModel?, isRetryOption: Boolean) {
                findViewById<Button>(R.id.btnSend).isEnabled = true
                displayErrorSnackBar(errorModel?.msg ?: getString(R.string.common_unexpected_error))
            }
        })
    }

    private inner class MessagesAdapter : RecyclerView.Adapter<MessagesAdapter.Holder>() {

        inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val author: TextView = view.findViewById(R.id.tvAuthor)
            val message: TextView = view.findViewById(R.id.tvMessage)
            val time: TextView = view.findViewById(R.id.tvTime)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_chat_message, parent, false))

        override fun getItemCount(): Int = messages.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val item = messages[position]
            holder.author.text = item.author?.getUserDisplayName() ?: ""
            holder.message.text = item.message ?: ""
            holder.time.text = item.created?.let { TimeUtil.getDateFromLists(it) } ?: ""
        }
    }

    companion object {
        private const val PAGE_SIZE = 50
    }
}
