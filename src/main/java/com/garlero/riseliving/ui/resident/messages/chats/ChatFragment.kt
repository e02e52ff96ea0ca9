/*
 * Shows one kind of chat list, chosen by the "type" argument, and fills it first from the local
 * Realm cache and then from paged server requests of ten chats each. onViewCreated starts a page-1
 * request through onContentLoadStart and an async cache query at the same time; cached rows are
 * used only until a server page arrives. chatListObserver takes each server page, and
 * setChatListData maps it into Chat rows, caches page 1 and advances numberOfPages. Tapping a row
 * opens ChatActivity with request code 1007, and a successful return reloads from page 1. For type
 * 1, a long press selects a row and a confirmed delete removes it. selectedPosition links tap,
 * long press and onResume.
 */
package com.garlero.riseliving.ui.resident.messages.chats

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentPeopleBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.interfaces.OnDBDataLoadedListener
import com.garlero.riseliving.interfaces.OnItemClickListener
import com.garlero.riseliving.interfaces.OnItemDeleteListener
import com.garlero.riseliving.invisible
import com.garlero.riseliving.models.resident.chat.ChatListRequest
import com.garlero.riseliving.models.resident.chat.ChatListResponse
import com.garlero.riseliving.models.resident.chat.ExitChatResponse
import com.garlero.riseliving.ui.base.BaseFragmentWithScrollRecyclerView
import com.garlero.riseliving.ui.common.messages.chatConversation.views.ChatActivity
import com.garlero.riseliving.ui.common.messages.groupInfo.viewModel.GroupDetailViewModel
import com.garlero.riseliving.ui.common.messages.viewModel.ChatListViewModel
import com.garlero.riseliving.utils.EndlessRecyclerViewScrollListener
import com.garlero.riseliving.utils.RvItemClickSupport
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import com.garlero.riseliving.visible
import io.realm.RealmObject
import io.realm.RealmResults
import org.jetbrains.anko.alert
import kotlinx.android.synthetic.main.fragment_people.*

class ChatFragment : BaseFragmentWithScrollRecyclerView(),
    SwipeRefreshLayout.OnRefreshListener , OnDBDataLoadedListener {

    /* Global vars */
    var chatList = ArrayList<Chat>()
    // The single placeholder row that stands for "loading more". onViewCreated sets showLoading on
    // it, addLoaderInList appends it, and removeLoadMoreLoader strips it when a page arrives.
    private val loadingItem = Chat()
    // Chat kind taken from the arguments: 1 maps each result to the other participant, 2 maps it
    // to the group name and image. The same value filters the cache query and is sent as chatType.
    var type = 1
    // Index of the selected or last opened row, or -1 for none. Every reader checks it against
    // chatList.size before indexing.
    var selectedPosition = -1

    /* Pagination vars */
    private var isServerDataLoaded = false
    // Set when a page-1 request starts and cleared only when a response carries an error. Together
    // with isServerDataLoaded it stops setMenuVisibility from starting a second load.
    private var isAPIExecuting = false
    private var scrollListener: EndlessRecyclerViewScrollListener? = null

    /* View models */
    private var chatListViewModel: ChatListViewModel? = null
    private var groupDetailViewModel: GroupDetailViewModel? = null
    // Holds the last response that had no error message.
    var chatListResponse: ChatListResponse? = null

    /* Data binding */
    private var fragmentPeopleBinding: FragmentPeopleBinding? = null

    // When the fragment becomes visible and no server data has arrived and no request is marked as
    // running, a fresh page-1 load starts.
    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        if (menuVisible) {
            if (!isServerDataLoaded && !isAPIExecuting) {
                onContentLoadStart()
            }
        }
    }

    companion object {
        /**
         * Stores the chat type in the arguments bundle. onViewCreated reads it back and uses 1 if
         * it is missing.
         */
        fun newInstance(type:Int): ChatFragment {
            val args = Bundle()
            val fragment = ChatFragment()
            args.putInt("type", type)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        fragmentPeopleBinding = FragmentPeopleBinding.inflate(inflater, container, false)
        return if (context == null) fragmentPeopleBinding?.root else fragmentPeopleBinding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        chatListViewModel = ViewModelProvider(this)[ChatListViewModel::class.java]
        groupDetailViewModel = ViewModelProvider(this)[GroupDetailViewModel::class.java]
        arguments?.let {
            type = it.getInt("type", 1)
        }
        // This must be set before any load so that addLoaderInList appends a row the adapter
        // treats as a loader.
        loadingItem.showLoading = true
        shimmerViewContainer?.visible()
        // The server request and the cache query run side by side. onDBDataLoaded drops cached
        // rows if the server page has already set isServerDataLoaded.
        onContentLoadStart()
        getDataFromLocalCache()
        // Casts recyclerViewAdapter to ChatAdapter, so the adapter must already exist when this
        // line runs.
        chatListLongClick()
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager? {
        // This is the layout manager the base class uses for the list.
        return WrapContentLinearLayoutManager(activity as Context?)
    }

    // Reports the size of the list, including any loader row.
    override fun getDataListSize(): Int? {
        return chatList.size
    }

    private fun getDataFromLocalCache() {
        // Queries the Chat rows whose "type" field equals this fragment's type. The results come
        // back through onDBDataLoaded.
        dbHelper.getObjectListByClassAndFieldsAsync("type", type, Chat(), this)
    }

    // This runs only while no server page has arrived. After that, chatList is owned by the server
    // data.
    override fun onDBDataLoaded(realmObject: RealmResults<RealmObject>) {
        if (!isServerDataLoaded) {
            // The results are accepted only if every element is a Chat. If even one is not, takeIf
            // returns null and nothing is added.
            val copiedObject = realmObject.filterIsInstance<Chat>().takeIf { it.size == realmObject.size }
            copiedObject?.let {
                // copyFromRealm makes detached copies, so the list can change later without
                // touching the managed Realm objects.
                chatList.addAll(mRealm.copyFromRealm(it))
                recyclerViewAdapter?.notifyDataSetChanged()
                if (chatList.size > 0) {
                    shimmerViewContainer?.gone()
                    // Cached rows are on screen, so the shimmer goes away. When online, the swipe
                    // spinner shows that the server refresh is still pending.
                    if (checkConnection(context)) {
                        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.isRefreshing = true
                    }
                }
            }
        }
    }

    private val chatListObserver = Observer<ChatListResponse> { response ->
        onContentLoadEnd()
        requireView().findViewById<ProgressBar>(R.id.progressBar)?.gone()
        removeLoadMoreLoader()
        // A null response or one with an error message goes to the else branch, which shows
        // response.message if present.
        if (response != null && response.errorMessage.isNullOrEmpty()) {
            chatListResponse = response
            isServerDataLoaded = true
            // Page 1 means a fresh load, so cached or older rows are dropped before the new page
            // is added.
            if (numberOfPages == 1) {
                chatList.clear()
                scrollListener?.clearPage()
            }

            val chatListData = response.chatListData
            chatListData?.let {

                // No results screen, show/hide logic
                it.count?.let { no -> this.setNoResult(no) }
                val allResults = it.results
                allResults?.let {
                    // Pages hold 10 items, as set in getListData, so a shorter page is the last
                    // one. For example, with 23 chats the pages hold 10, 10 and 3, and only the
                    // third sets the last page.
                    if (it.isEmpty() || it.size < 10) {
                        setLastPage(true)
                    }
                    this.setChatListData(allResults)
                }
            }
        } else {
            response?.message?.let { displayError(it) }
            isAPIExecuting = false
        }
    }

    private val exitChatObserver = Observer<ExitChatResponse> { response ->
        requireView().findViewById<ProgressBar>(R.id.progressBar)?.invisible()
        if (response?.errorMessage.isNullOrEmpty()) {
            val idx = chatList.indexOfFirst { it.id == response?.chatId }
            if (idx >= 0) {
                chatList.removeAt(idx)
                recyclerViewAdapter?.notifyItemRemoved(idx)
                selectedPosition = -1
                setNoResult(chatList.size)
            }
        } else {
            displayError(response?.message)
        }
    }

    // Each result becomes a Chat and is added to chatList for display and to chatList1, which
    // holds only this page. chatList1 is what gets cached.
    fun setChatListData(list: List<ChatListResponse.ChatListData.AllResult>) {
        val chatList1 = ArrayList<Chat>()
        for (item in list) {
            val chat = Chat()
            chat.type = type
            try {
                when (type) {
                    1 -> {
                        // sender option for live chat will be friendName
                        val usersArr = item.chatUsersArr?.firstOrNull { it.id != dbHelper.userData?.id }
                        usersArr?.let {
                            chat.userName = it.userDisplayName
                            chat.symbolsName = it.symbolName
                            it.profileImg?.let { chat.avatar = it }
                        }
                    }

                    2 -> {
                        // sender option for group chat will be groupName
                        item.chatGroupName?.let {
                            chat.userName = it
                            // A group's symbol is the first character of its name. An empty name
                            // gives an empty symbol.
                            chat.symbolsName = it.take(1)
                        }
                        // Only the first group image is used as the avatar.
                        if (!item.chatGroupImage.isNullOrEmpty()) {
                            item.chatGroupImage?.get(0)?.imageUrl?.let { chat.avatar = it }
                        }
                    }
                    else -> {}
                }
            } catch (e:Exception) {}
            item.lastMessage?.let { chat.comment = it }
            item.isUnread?.let { chat.isHaveUnread = it }
            item.lastUpdated?.let { chat.time = TimeUtil.getDateFromLists(it) }
            item.id?.let { chat.id = it }

            // This fallback runs when the name stayed null or empty, including when the mapping
            // above threw an exception. Type 1 uses the stored user name and symbol. Type 2 uses
            // the default group name string and its first letter.
            if (chat.userName.isNullOrEmpty()) {
                when (type) {
                    1 -> {
                        chat.userName = dataManager.getUserName() ?: ""
                        chat.symbolsName = dataManager.symbolName ?: ""
                    }
                    2 -> {
                        chat.userName = context?.resources?.getString(R.string.default_group_name) ?: ""
                        chat.symbolsName = chat.userName.take(1)
                    }
                }
            }
            chatList.add(chat)
            chatList1.add(chat)
        }

        // Save it to local cache
        if (numberOfPages == 1) {
            dbHelper.saveArrayToDBAsync(chatList1)
        }

        // The next getListData call requests the following page, because it reads numberOfPages
        // and not its own argument.
        numberOfPages += 1
        recyclerViewAdapter?.notifyDataSetChanged()
    }

    override fun initAdapter() {
        context?.let {
            recyclerViewAdapter = ChatAdapter(it, chatList, object : OnItemClickListener {
                override fun onClick(position: Int) {
                    if (position in 0 until chatList.size) {
                        val chat = chatList[position]
                        // In a direct-chat list, tapping a selected row clears the selection and
                        // returns without opening the chat. Tapping any other row first clears the
                        // old selection and then opens.
                        if (type == 1) {
                            if (chat.isItemSelected) {
                                chat.isItemSelected = false
                                recyclerViewAdapter?.notifyItemChanged(position)
                                selectedPosition = -1
                                return
                            } else if (selectedPosition != -1 && selectedPosition < chatList.size) {
                                val item = chatList[selectedPosition]
                                item.isItemSelected = false
                                recyclerViewAdapter?.notifyItemChanged(selectedPosition)
                                selectedPosition = -1
                            }
                        }
                        val intent = Intent(it, ChatActivity::class.java)
                        // Recorded so that onResume can clear this row's unread flag after the
                        // chat screen closes.
                        selectedPosition = position
                        intent.putExtra("chatType", type)
                        intent.putExtra("isFromListScreen", true)
                        intent.putExtra("chatIcon", chat.avatar)
                        intent.putExtra("chatTitle", chat.userName)
                        intent.putExtra("symbolName", chat.symbolsName)
                        intent.putExtra("service_id", chatList[position].id)
                        // The same request code is checked in onActivityResult to reload the list.
                        startActivityForResult(intent, 1007)
                    }
                }
            })
        }
        // The spinner set in onDBDataLoaded is turned off here.
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.isRefreshing = false
    }

    // Enable long click
    private fun chatListLongClick() {
        // Long press and delete exist only for direct chats (type 1).
        if (type == 1) {
            (recyclerViewAdapter as ChatAdapter).setListener(object : OnItemDeleteListener {
                override fun onDelete(position: Int) {
                    displayExitChatAlert(position)
                }
            })

            RvItemClickSupport.addTo(requireView().findViewById(R.id.rvData))
                .setOnItemLongClickListener(object : RvItemClickSupport.OnItemLongClickListener {
                    override fun onItemLongClicked(recyclerView: RecyclerView, position: Int, v: View): Boolean {
                        if (type == 1) {
                            val chat = chatList[position]
                            // Marks the pressed row and clears the previous selection. The full
                            // refresh then redraws both rows.
                            chat.isItemSelected = true

                            if (selectedPosition != -1 && selectedPosition < chatList.size) {
                                val item = chatList[selectedPosition]
                                item.isItemSelected = false
                                recyclerViewAdapter?.notifyItemChanged(selectedPosition)
                            }
                            selectedPosition = position
                            recyclerViewAdapter?.notifyDataSetChanged()
                        }
                        // Returning true consumes the long press, so a tap click is not also
                        // fired.
                        return true // return true if you have consumed the long click, false otherwise
                    }
                })
        }
    }

    // The page parameter is ignored, and the page comes from numberOfPages. perPage 10 must match
    // the size-10 check in chatListObserver.
    override fun getListData(page: Int) {
        val request = ChatListRequest()
        request.pageNumber = numberOfPages
        request.perPage = 10
        request.chatType = type
        request.clearNotification = dataManager.isResident()
        chatListViewModel?.getChatList(request)
            ?.observe(viewLifecycleOwner, chatListObserver)
    }

    override fun addLoaderInList() {
        // Removing any existing loader first keeps at most one loader row in the list.
        chatList.removeAll { it.showLoading }
        chatList.add(loadingItem)
    }

    override fun isLoadMoreInProgress(): Boolean {
        // This is true only when the last row is the loader, meaning a next page is already being
        // fetched.
        return !chatList.isEmpty() && chatList[chatList.size - 1].showLoading
    }

    private fun displayExitChatAlert(position: Int) {
        val alertMessage = context?.resources?.getString(R.string.delete_chat) + ""
        val title = context?.resources?.getString(R.string.common_alert)
        requireActivity().alert(alertMessage, title) {
            positiveButton(R.string.common_yes) {
                it.dismiss()
                // Only the Yes button leads to the server call. Cancel just closes the dialog.
                exitChat(position)
            }
            negativeButton(R.string.common_cancel) {
                it.dismiss()
            }
        }.show()
    }

    fun exitChat(position: Int) {
        requireView().findViewById<ProgressBar>(R.id.progressBar)?.visible()
        // The chat is sent by the id at the tapped position. The result is observed on the view
        // lifecycle, so it stops updating once the view is destroyed.
        val data = groupDetailViewModel?.exitChat(false, chatList[position].id,
            dataManager.getUserId())
        data?.observe(viewLifecycleOwner, exitChatObserver)
    }

    override fun onRefresh() {
        onContentLoadStart()
    }

    // A reload resets paging to page 1 and clears the selection. When offline, no request is made
    // and only the loading indicators are ended.
    override fun onContentLoadStart() {
        if (checkConnection(context)) {
            snackbar?.dismiss()
            numberOfPages = 1
            selectedPosition = -1
            isAPIExecuting = true
            getListData(numberOfPages)
        } else {
            onContentLoadEnd()
            view?.findViewById<ProgressBar>(R.id.progressBar)?.gone()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful return from a chat opened by a tap triggers a reload.
        if (resultCode == Activity.RESULT_OK && requestCode == 1007) {
            // Refresh the chat list after returning from a chat
            onContentLoadStart()
        }
    }

    // A count above zero shows the list, and zero shows the no-results text. It gets the server
    // count after a page loads and the remaining size after a delete.
    private fun setNoResult(totalRecords: Int) {
        if (totalRecords > 0) {
            requireView().findViewById<RecyclerView>(R.id.rvData)?.visible()
            requireView().findViewById<TextView>(R.id.tvNoResults)?.gone()
        } else {
            requireView().findViewById<RecyclerView>(R.id.rvData)?.gone()
            requireView().findViewById<TextView>(R.id.tvNoResults)?.visible()
        }
    }

    private fun removeLoadMoreLoader() {
        // Remove load more loader
        if (!chatList.isEmpty() && chatList[chatList.size - 1].showLoading) {
            chatList.removeAt(chatList.size - 1)
            recyclerViewAdapter?.notifyDataSetChanged()
        }
        onContentLoadEnd()
    }

    override fun onResume() {
        super.onResume()
        // Reset is unread field for last click item
        if (selectedPosition >= 0 && selectedPosition < chatList.size) {
            val chat = chatList[selectedPosition]
            if (chat.isHaveUnread) {
                chat.isHaveUnread = false
                recyclerViewAdapter?.notifyItemChanged(selectedPosition)
            }
        }
        selectedPosition = -1
    }
}
