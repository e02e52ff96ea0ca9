/*
 * Runs in two steps around ParticipantActivity: pickParticipants checks the name and starts the
 * picker for a result, and onActivityResult hands the returned member ids to createChat.
 * createChat creates the chat through AddChatViewModel, renames it through GroupDetailViewModel
 * when a name came back, then calls openChat. The progress shown at the start of createChat is
 * hidden either on failure or in openChat.
 */
package com.garlero.riseliving.ui.resident.messages.addChat

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider

import com.garlero.riseliving.R
import com.garlero.riseliving.models.resident.chat.AddChatRequest
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.common.messages.addChat.viewModel.AddChatViewModel
import com.garlero.riseliving.ui.common.messages.chatConversation.views.ChatActivity
import com.garlero.riseliving.ui.common.messages.groupInfo.viewModel.GroupDetailViewModel
import com.garlero.riseliving.ui.resident.messages.participants.ParticipantActivity

/**
 * Starts a group chat ("chatType" 2): the user names the group, picks its members on the
 * participant screen, and the chat is created with them and given the name. On success the new
 * chat opens and this screen returns RESULT_OK with the chat type.
 */
class AddChatActivity : BaseActivity() {

    private var addChatViewModel: AddChatViewModel? = null
    private var groupDetailViewModel: GroupDetailViewModel? = null
    /**
     * Read from the launching intent on each use; a caller that passes no "chatType" gets 2.
     */
    private val chatType: Int
        get() = intent.getIntExtra("chatType", 2)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_chat)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = getString(R.string.add_chat_title)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        addChatViewModel = ViewModelProvider(this).get(AddChatViewModel::class.java)
        groupDetailViewModel = ViewModelProvider(this).get(GroupDetailViewModel::class.java)
        findViewById<Button>(R.id.btnAddParticipants).setOnClickListener { pickParticipants() }
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    private fun pickParticipants() {
        val name = findViewById<EditText>(R.id.etGroupName).text.toString().trim()
        // The name is trimmed first, so one made only of spaces counts as empty and the picker
        // never opens.
        if (name.isEmpty()) {
            displayErrorSnackBar(getString(R.string.add_chat_group_name_required))
            return
        }
        hideKeyboard()
        val intent = Intent(this, ParticipantActivity::class.java)
        // The picker learns it serves a new chat of this type and receives the name and
        // description; of these only "name_chat" is read back from its result.
        intent.putExtra("isNewChat", true)
        intent.putExtra("chatType", chatType)
        intent.putExtra("name_chat", name)
        intent.putExtra("description_chat", findViewById<EditText>(R.id.etGroupDescription).text.toString().trim())
        startActivityForResult(intent, REQUEST_PARTICIPANTS)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelling the picker, or a result without data, leaves this screen open with nothing
        // created; a result with no "itemList" still creates a chat, with an empty member list.
        if (requestCode == REQUEST_PARTICIPANTS && resultCode == RESULT_OK && data != null) {
            createChat(data.getStringArrayListExtra("itemList") ?: arrayListOf(), data.getStringExtra("name_chat"))
        }
    }

    private fun createChat(memberIds: ArrayList<String>, name: String?) {
        showProgress()
        val request = AddChatRequest()
        request.propertyId = dataManager.propertyId
        request.chatType = chatType
        request.toUsersId = memberIds
        addChatViewModel?.observeOnAddChat(request)?.observe(this) { response ->
            val chatId = response?.chatData?.chatId
            // A null response, or one without a chat id, hides the progress and shows its
            // errorMessage; otherwise the chat exists and the returned name decides the next step.
            if (chatId.isNullOrEmpty()) {
                hideProgress()
                displayErrorSnackBar(response?.errorMessage)
            } else if (name.isNullOrEmpty()) {
                // An empty or missing name skips the rename, and the chat opens with that empty or
                // null title.
                openChat(chatId, name)
            } else {
                // The chat opens as soon as the rename call emits, whatever it emits, so a failed
                // rename still opens the chat under the typed name.
                groupDetailViewModel?.updateGroupName(chatId, name)?.observe(this) { openChat(chatId, name) }
            }
        }
    }

    private fun openChat(chatId: String, name: String?) {
        hideProgress()
        val chat = Intent(this, ChatActivity::class.java)
        chat.putExtra("service_id", chatId)
        chat.putExtra("chatType", chatType)
        chat.putExtra("chatTitle", name)
        // The chat is started before this screen finishes, so it appears above the screen that
        // launched this one.
        startActivity(chat)
        setResult(RESULT_OK, Intent().putExtra("chatType", chatType))
        finish()
    }

    companion object {
        /**
         * Matched in onActivityResult to recognise the participant picker's result.
         */
        private const val REQUEST_PARTICIPANTS = 1008
    }
}
