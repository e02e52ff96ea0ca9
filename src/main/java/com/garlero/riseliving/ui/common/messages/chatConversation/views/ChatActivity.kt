/*
 * Keeps one list of messages, oldest first, shared by the adapter, the page loader and the sender.
 * After every change markSections recomputes the date, name and avatar flags before the adapter is
 * notified. Page 1 replaces the list and scrolls to the bottom. Later pages are prepended under a
 * temporary loader row, and isLoading, isLastPage and nextPage gate the loads started by
 * scrolling. A sent message appears at once as a local row; success reloads page 1 so the server's
 * copy replaces it, and the screen's result is set to RESULT_OK.
 */
package com.garlero.riseliving.ui.common.messages.chatConversation.views

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.ui.common.messages.chatConversation.model.AddChatThreadRequest
import com.garlero.riseliving.ui.common.messages.chatConversation.model.ChatThreadResponse
import com.garlero.riseliving.ui.common.messages.chatConversation.viewModel.ChatConversationViewModel
import com.garlero.riseliving.ui.common.messages.chatRepository.ChatRepository
import com.garlero.riseliving.ui.common.messages.groupInfo.view.ChatDetailActivity
import com.garlero.riseliving.ui.common.messages.groupInfo.viewModel.GroupDetailViewModel
import com.garlero.riseliving.ui.resident.helper.GettingImagesWithCompressor
import com.garlero.riseliving.utils.TimeUtil

import java.util.UUID

/**
 * One chat ("service_id", of "chatType" 1 direct or 2 group, titled "chatTitle" or else by its
 * details): its messages, the newest at the bottom, older pages loaded when the list is scrolled to
 * its top, and a box to send a text or pictures. A group chat's menu opens its group info.
 */
class ChatActivity : GettingImagesWithCompressor() {

    private var chatConversationViewModel: ChatConversationViewModel? = null
    private var groupDetailViewModel: GroupDetailViewModel? = null
    /**
     * The adapter holds this same list instance, so every change here must be followed by a notify
     * call on chatAdapter.
     */
    private val messages = ArrayList<MessageChat>()
    private var chatAdapter: ChatAdapter? = null
    /**
     * The page the next scroll to the top will ask for; it becomes 2 after each page-1 load.
     */
    private var nextPage = 1
    /**
     * Set when a page returns fewer than THREADS_PER_PAGE threads, which stops scroll loads until
     * a page-1 load computes it again.
     */
    private var isLastPage = false
    /**
     * Blocks scroll-triggered loads while a page request is outstanding. Page-1 reloads do not
     * check it.
     */
    private var isLoading = false
    /**
     * A single placeholder row of viewType 0. It is inserted at the top while an older page loads
     * and removed when that page answers; markSections skips it.
     */
    private val loadingItem = MessageChat().apply { viewType = 0 }

    /**
     * Empty when the extra is missing, in which case loadPage does nothing.
     */
    private val chatId: String
        get() = intent.getStringExtra("service_id") ?: ""
    /** The chat's type (1 direct, 2 group): the list gives it; a push's chat learns it from its details. */
    private var loadedChatType: Int? = null
    /**
     * A type learned from the chat details wins over the extra, and the extra defaults to 1 when
     * absent.
     */
    private val chatType: Int
        get() = loadedChatType ?: intent.getIntExtra("chatType", 1)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = intent.getStringExtra("chatTitle") ?: getString(R.string.chat_title)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        chatConversationViewModel = ViewModelProvider(this)[ChatConversationViewModel::class.java]
        groupDetailViewModel = ViewModelProvider(this)[GroupDetailViewModel::class.java]

        chatAdapter = ChatAdapter(messages, this, supportFragmentManager)
        val list = findViewById<RecyclerView>(R.id.rvMessages)
        // Stacking from the end keeps a short conversation at the bottom, next to the input box.
        list.layoutManager = LinearLayoutManager(this).apply { stackFromEnd = true }
        list.adapter = chatAdapter
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Position 0 is the oldest loaded row. The isNotEmpty check keeps an empty chat
                // from asking for page 2 before page 1 has arrived.
                val first = (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                if (first == 0 && !isLoading && !isLastPage && messages.isNotEmpty()) loadPage(nextPage)
            }
        })
        findViewById<View>(R.id.btnSend).setOnClickListener {
            val field = findViewById<EditText>(R.id.etMessage)
            // Trimmed text that is empty sends nothing. The field is cleared before sending so the
            // user can type the next message at once.
            val text = field.text.toString().trim()
            if (text.isNotEmpty()) {
                field.setText("")
                sendMessage(text, null)
            }
        }
        findViewById<View>(R.id.ivAttachImage).setOnClickListener {
            // Earlier picks are dropped so sendImages sends only the pictures chosen this time.
            photoListUri.clear()
            showDialogSourceImage()
        }
        // The details request runs only when the caller gave no title; loadTitle also learns the
        // chat type there.
        if (intent.getStringExtra("chatTitle") == null) loadTitle()
        getPostMessagesHistory()
    }

    override fun onResume() {
        super.onResume()
        sendFirebaseAnalyticsScreenView(if (dataManager.isResident) analyticsNames.residentChatDetails else analyticsNames.staffChatDetails)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.chat_menu, menu)
        // The group-info item is shown only for group chats, and invalidateOptionsMenu in
        // loadTitle runs this check again.
        menu.findItem(R.id.action_group_info)?.isVisible = chatType == 2
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_group_info) {
            val info = Intent(this, ChatDetailActivity::class.java)
            info.putExtra("service_id", chatId)
            info.putExtra("chatType", chatType)
            // The result comes back in onActivityResult under REQUEST_GROUP_INFO.
            startActivityForResult(info, REQUEST_GROUP_INFO)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK answer from group info matters; any other result is ignored.
        if (requestCode == REQUEST_GROUP_INFO && resultCode == RESULT_OK) {
            // The list behind this screen shows the group's new name, or no longer shows it.
            setResult(RESULT_OK)
            // A closed group ends this screen. Otherwise the title is fetched again so a renamed
            // group shows its new name.
            if (data?.getBooleanExtra("isGroupClosed", false) == true) finish() else loadTitle()
        }
    }

    /** The group's name, or for a direct chat the other member's. */
    private fun loadTitle() {
        // Each call observes the LiveData the view model returns, with this activity as lifecycle
        // owner.
        groupDetailViewModel?.getChatDetails(chatId)?.observe(this) { response ->
            val details = response?.chatDetailsData ?: return@observe
            // Only a caller that gave no chatType extra takes the type from the details, and the
            // menu is rebuilt so the group-info item follows it.
            if (!intent.hasExtra("chatType") && details.chatType != null) {
                loadedChatType = details.chatType
                invalidateOptionsMenu()
            }
            // For a group the title is the group name. For a direct chat it is the first member
            // whose id differs from the signed-in user's id. A null result leaves the toolbar
            // title unchanged.
            val title = if (chatType == 2) details.chatGroupName
            else details.chatUsers?.firstOrNull { it.id != dataManager.userId }?.userDisplayName
            title?.let { findViewById<Toolbar>(R.id.toolbar).title = it }
        }
    }

    /** Shows the newest page of messages again (a new message came). */
    fun getPostMessagesHistory() {
        // Page 1 clears the whole list, so older pages that were loaded and any pending row are
        // replaced by the newest page.
        loadPage(1)
    }

    /** A message came (push): the latest messages load again. */
    fun updateChat() {
        getPostMessagesHistory()
    }

    /** A message of the chat was deleted (push): the latest messages load again without it. */
    fun chatDeleted() {
        getPostMessagesHistory()
    }

    private fun loadPage(page: Int) {
        // Without a chat id nothing is requested and the list stays as it is.
        if (chatId.isEmpty()) return
        isLoading = true
        // Only older pages show the loader row at the top; a page-1 load shows none.
        if (page > 1) {
            messages.add(0, loadingItem)
            chatAdapter?.notifyItemInserted(0)
        }
        chatConversationViewModel?.getChatThreads(chatId, page)?.observe(this) { response ->
            isLoading = false
            // The loader row is removed first, so the inserted range below starts at index 0 of
            // the real messages.
            if (messages.remove(loadingItem)) chatAdapter?.notifyItemRemoved(0)
            val threads = response?.chatThreadData?.chatThreadList
            // On error the list, isLastPage and nextPage stay unchanged, and isLoading is already
            // cleared, so the next scroll to the top asks for the same page again.
            if (threads == null) {
                displayErrorSnackBar(response?.errorMessage)
                return@observe
            }
            // The server sends the newest first; the screen shows the oldest at the top.
            val older = threads.reversed().map { toMessageChat(it) }
            if (page == 1) messages.clear()
            // Older messages go above the ones already shown, which is why they are inserted at
            // index 0.
            messages.addAll(0, older)
            // The whole list is marked again, because the previous first row may lose its date
            // header or avatar now that a row sits above it.
            markSections(messages)
            // With THREADS_PER_PAGE 10, a page of 10 threads allows another load, while a page of
            // 7 marks the end.
            isLastPage = threads.size < ChatRepository.THREADS_PER_PAGE
            nextPage = page + 1
            if (page == 1) chatAdapter?.notifyDataSetChanged()
            else {
                chatAdapter?.notifyItemRangeInserted(0, older.size)
                // After 10 rows are inserted, the former first row sits at index 10. It is
                // refreshed because its section flags may have changed.
                chatAdapter?.notifyItemChanged(older.size)
            }
            // The no-messages text shows only when the list is empty after the answer, including
            // an empty page 1.
            findViewById<TextView>(R.id.tvNoMessages).visibility = if (messages.isEmpty()) View.VISIBLE else View.GONE
            // A fresh page 1 jumps to the newest message at the bottom.
            if (page == 1 && messages.isNotEmpty()) findViewById<RecyclerView>(R.id.rvMessages).scrollToPosition(messages.size - 1)
        }
    }

    private fun toMessageChat(thread: ChatThreadResponse.ChatThread): MessageChat {
        val author = thread.author
        // The thread's users_id is preferred, and the author's id is the fallback.
        val userId = thread.usersId ?: author?.id ?: ""
        // viewType 2 marks the signed-in user's own messages and 1 marks everyone else's. The
        // visibility flags start false and are set by markSections. imageList stays null when the
        // thread has no images.
        return MessageChat(
            username = author?.getUserDisplayName() ?: "",
            message = thread.message ?: "",
            time = thread.created ?: "",
            avatar = author?.profileImg ?: "",
            userType = author?.userTypeId ?: "",
            symbolsName = author?.getSymbolName() ?: "",
            userColor = "",
            viewType = if (userId == dataManager.userId) 2 else 1,
            id = thread.id ?: "",
            dateVisible = false,
            nameVisible = false,
            userId = userId,
            ivProfileVisible = false,
            imageList = thread.images?.map { it.url }?.takeIf { it.isNotEmpty() }?.let { ArrayList(it) }
        )
    }

    /** Picked pictures go out as a message of their own. */
    override fun sendImages() {
        // Uris without a path are dropped. The shared list is cleared so the next pick starts
        // empty, and nothing is sent when no path remains.
        val paths = photoListUri.mapNotNull { it.path }
        photoListUri.clear()
        if (paths.isNotEmpty()) sendMessage("", ArrayList(paths))
    }

    /**
     * Shows the message at the bottom at once (its pictures from their files) and posts it; the
     * newest page is loaded again once the server has it, or the message goes with the error.
     */
    private fun sendMessage(text: String, imagePaths: ArrayList<String>?) {
        val request = AddChatThreadRequest()
        request.serviceId = chatId
        request.chatThreadPostData.message = text
        request.chatImagesList = imagePaths
        // The same random id is given to the local row, which ties the pending row to this
        // request.
        request.messagePostUniqueId = UUID.randomUUID().toString()
        // The local row is drawn as the user's own message and timed now in the server format, so
        // markSections can work out its day.
        val pending = MessageChat(
            username = dataManager.getUserName() ?: "",
            message = text,
            time = TimeUtil.msToServerFormat(System.currentTimeMillis()),
            userType = dataManager.userType ?: "",
            symbolsName = dataManager.symbolName ?: "",
            userColor = "",
            viewType = 2,
            dateVisible = false,
            nameVisible = false,
            userId = dataManager.userId ?: "",
            ivProfileVisible = false,
            imagesFilePathsList = imagePaths,
            messagePostUniqueId = request.messagePostUniqueId ?: ""
        )
        // Appended at the bottom because it is the newest message; a full notify follows since
        // markSections may change the flags of the row before it.
        messages.add(pending)
        markSections(messages)
        chatAdapter?.notifyDataSetChanged()
        findViewById<TextView>(R.id.tvNoMessages).visibility = View.GONE
        findViewById<RecyclerView>(R.id.rvMessages).scrollToPosition(messages.size - 1)
        // Success reloads page 1, which clears the list and so replaces the local row with the
        // server's copy. Failure removes only the local row and shows the error.
        chatConversationViewModel?.addChatMessage(request)?.observe(this) { response ->
            if (response?.errorMessage.isNullOrEmpty()) {
                // The chat list behind this screen shows the new last message.
                setResult(RESULT_OK)
                getPostMessagesHistory()
            } else {
                messages.remove(pending)
                chatAdapter?.notifyDataSetChanged()
                displayErrorSnackBar(response?.errorMessage)
            }
        }
    }

    companion object {
        /**
         * The request code used to match the group-info result in onActivityResult.
         */
        private const val REQUEST_GROUP_INFO = 1010
        /**
         * The pattern used to parse message times, both for server rows and for the local row
         * built in sendMessage.
         */
        private const val SERVER_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"

        /**
         * A message shows its day when it is the first of that day, and its author's name and
         * picture when it is the first of a run of messages of the same author (incoming only for the
         * name); loader rows are skipped.
         */
        fun markSections(list: List<MessageChat>) {
            // Walks the list once and compares each message only with the previous real message,
            // setting dateVisible, ivProfileVisible and nameVisible in place.
            var previous: MessageChat? = null
            for (item in list) {
                if (item.viewType == 0) continue
                // Each time is reduced to a yyyyMMdd day key. The first real message has no
                // previous day, so it always shows its date.
                val day = TimeUtil.convertFormatToFormatWithTimezone(SERVER_FORMAT, "yyyyMMdd", item.time)
                val previousDay = previous?.let { TimeUtil.convertFormatToFormatWithTimezone(SERVER_FORMAT, "yyyyMMdd", it.time) }
                item.dateVisible = day != previousDay
                // A new day also starts a new run. For example, for A and B by one user on one
                // day, then C by another user, then D by that user on the next day: A and D show
                // their dates, A, C and D start runs, and B shows neither date nor avatar.
                val newRun = item.dateVisible || previous?.userId != item.userId
                item.ivProfileVisible = newRun
                item.nameVisible = newRun && item.viewType == 1
                previous = item
            }
        }
    }
}
