/*
 * Lets the user pick chat participants from two contact lists, neighbors and staff, each shown by
 * a ParticipantFragment in a tabbed pager. On creation it copies intent extras into each
 * fragment's arguments and starts any contact download that is not already running or done. It
 * then tells the fragments to load contacts, either at once or when EventBus reports that a list
 * has loaded. Search text goes to both fragments, and the submit button reads both fragments'
 * selectedItem lists. A new chat returns the selected ids as the activity result, while an
 * existing group gets an add-member request; tapping a single contact instead creates a direct
 * chat and opens ChatActivity.
 */
package com.garlero.riseliving.ui.resident.messages.participants

import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText

import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivityNeighborsBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.UserContact
import com.garlero.riseliving.models.resident.chat.AddChatRequest
import com.garlero.riseliving.models.resident.chat.AddGroupChatMemberRequest
import com.garlero.riseliving.models.resident.chat.AddGroupChatMemberResponse
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.common.messages.addChat.model.AddChatResponse
import com.garlero.riseliving.ui.common.messages.addChat.viewModel.AddChatViewModel
import com.garlero.riseliving.ui.common.messages.chatConversation.views.ChatActivity
import com.garlero.riseliving.ui.common.messages.groupInfo.viewModel.GroupDetailViewModel
import com.garlero.riseliving.ui.common.rxBus.EventBus
import com.garlero.riseliving.ui.resident.messages.participants.participant.ParticipantFragment
import com.garlero.riseliving.utils.views.SnackbarUtil
import com.garlero.riseliving.visible

import io.reactivex.disposables.Disposable

import org.jetbrains.anko.internals.AnkoInternals

class ParticipantActivity : BaseActivity() {

    private lateinit var activityNeighborsBinding: ActivityNeighborsBinding

    /**
     * Built when the activity is constructed; initAdapter fills it with one or two fragments
     * before it is attached to the pager.
     */
    var neighborsAdapter = ParticipantPagerAdapter(supportFragmentManager, this)
    private var addChatViewModel: AddChatViewModel? = null
    private var groupDetailViewModel: GroupDetailViewModel? = null

    /**
     * Both lists use the same fragment class and differ only by the arguments set in initAdapter:
     * contacts_type 4 for neighbors and 3 for staff.
     */
    val neighborsFragment = ParticipantFragment()

    val staffFragment = ParticipantFragment()
    var isNewChat: Boolean = false
    /**
     * Set by the search field's focus listener and read in onSupportNavigateUp to decide whether
     * Up collapses the search or leaves the screen.
     */
    var searchViewIsExpanded = false
    var searchView: SearchView? = null
    /**
     * Holds the EventBus subscription made by addObservableEventBus until onDestroy disposes it.
     */
    private var disposable: Disposable? = null

    private fun enableSubmit() {
        activityNeighborsBinding.fabSubmit.visible()
    }

    private fun disableSubmit() {
        activityNeighborsBinding.fabSubmit.gone()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityNeighborsBinding = ActivityNeighborsBinding.inflate(layoutInflater)
        setContentView(activityNeighborsBinding.root)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        isNewChat = intent.getBooleanExtra("isNewChat", false)
        addChatViewModel = ViewModelProvider(this).get(AddChatViewModel::class.java)
        groupDetailViewModel = ViewModelProvider(this).get(GroupDetailViewModel::class.java)
        // For chatType 2 the button starts hidden and appears only once a fragment reports
        // selected contacts; for any other type it is hidden here.
        if (intent.getIntExtra("chatType", 0) == 2) {
            disableSubmit()
            findViewById<FloatingActionButton>(R.id.fabSubmit).setOnClickListener {
                addParticipants()
            }
        } else {
            findViewById<FloatingActionButton>(R.id.fabSubmit).gone()
        }
        // The fragments must have their arguments and listeners from initAdapter before
        // checkUserListLoad can ask them to load contacts.
        initAdapter()
        checkUserListLoad()
    }

    private fun checkUserListLoad() {
        // A download starts only if its list is neither loading nor loaded, so reopening the
        // screen mid-download does not start a second one; it resumes from the stored current
        // page.
        if (!dataManager.isResidentUsersLoading && !dataManager.isResidentUsersLoaded) {
            App.baseServerDataHelper.getAllResidentsContacts(
                page = dataManager.residentLoadingCurrentPage
            )
        }
        if (!dataManager.isStaffUsersLoading && !dataManager.isStaffUsersLoaded) {
            App.baseServerDataHelper.getAllStaffsContacts(dataManager.staffLoadingCurrentPage)
        }

        // If either list is still missing, progress stays up and the activity waits for bus
        // events; only when both are already loaded are both fragments filled at once.
        if (!dataManager.isResidentUsersLoaded || !dataManager.isStaffUsersLoaded) {
            showProgress()
            addObservableEventBus()
        } else {
            initUiView("staff_resident_contact_loaded")
        }
    }

    /**
     * Progress is hidden on any event, even the first of two. For example, if the resident event
     * arrives first, the spinner goes away and only the neighbors tab loads until the staff event
     * follows.
     */
    private fun initUiView(eventName: String) {
        hideProgress()
        when (eventName) {
            "resident_contact_loaded" -> {
                neighborsFragment.loadContacts()
            }

            "staff_contact_loaded" -> {
                staffFragment.loadContacts()
            }

            "staff_resident_contact_loaded" -> {
                neighborsFragment.loadContacts()
                staffFragment.loadContacts()
            }
        }
    }

    private fun addObservableEventBus() {
        // Events with any other name are ignored. The subscription stays active after both lists
        // arrive, until onDestroy.
        disposable = EventBus.events.subscribe {
            when (it.event) {
                "resident_contact_loaded" -> {
                    initUiView("resident_contact_loaded")
                }

                "staff_contact_loaded" -> {
                    initUiView("staff_contact_loaded")
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        sendFirebaseAnalyticsScreenView(analyticsNames.groupChatParticipants)
    }

    override fun onSupportNavigateUp(): Boolean {
        // While the search field has focus, the first Up press only collapses the search, and a
        // second press goes back.
        if (searchViewIsExpanded) {
            searchView?.onActionViewCollapsed()
        } else {
            onBackPressed()
        }
        return true
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.search_menu, menu)
        val searchItem = menu.findItem(R.id.action_search)
        val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager

        if (searchItem != null) {
            // The search item's action view is expected to be an appcompat SearchView; the cast
            // throws if the menu declares another view.
            searchView = searchItem.actionView as SearchView
        }
        searchView?.let { v ->
            val searchPlate = v.findViewById<View>(R.id.search_src_text) as EditText
            searchPlate.setTextColor(ContextCompat.getColor(this, R.color.textColorSecondary))
            searchPlate.setHintTextColor(ContextCompat.getColor(this, R.color.textHintColor))
            searchView?.setSearchableInfo(searchManager.getSearchableInfo(componentName))
        }
        searchView?.setOnQueryTextFocusChangeListener { _, hasFocus ->
            searchViewIsExpanded = hasFocus
        }

        searchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Returning true marks the submit as handled, so the SearchView does not launch a
            // search intent; filtering happens only on text changes.
            override fun onQueryTextSubmit(query: String): Boolean {
                return true
            }

            override fun onQueryTextChange(newText: String): Boolean {
                // Each keystroke filters both tabs, so switching tabs keeps the same filter.
                neighborsFragment.search(newText)
                staffFragment.search(newText)
                return true
            }
        })
        return super.onCreateOptionsMenu(menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // The done item is hidden each time the menu is prepared, which leaves the floating button
        // as the visible way to submit.
        menu.findItem(R.id.action_done)?.isVisible = false
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            R.id.action_done -> {
                addParticipants()
            }
        }

        return super.onOptionsItemSelected(menuItem)
    }

    private fun addParticipants() {
        hideKeyboard()
        // For a new chat, staff ids come first and neighbor ids follow; contacts with a null id
        // are skipped. For example, staff A and neighbor B give ["A","B"]. Chat type, name and
        // description are passed back unchanged to the caller.
        if (intent.getBooleanExtra("isNewChat", false)) {
            val userContactList = mutableListOf<String>()

            staffFragment.selectedItem.forEach { item ->
                item.id?.let { userContactList.add(it) }
            }

            neighborsFragment.selectedItem.forEach { item ->
                item.id?.let { userContactList.add(it) }
            }

            val bundle = Bundle()
            bundle.putStringArrayList("itemList", userContactList as ArrayList<String>)
            bundle.putInt("chatType", intent.getIntExtra("chatType", 0))
            bundle.putString("description_chat", intent.getStringExtra("description_chat"))
            bundle.putString("name_chat", intent.getStringExtra("name_chat"))

            val resultIntent = Intent()
            resultIntent.putExtras(bundle)

            setResult(RESULT_OK, resultIntent)
            finish()
        } else {
            updateGroupChatMembers()
        }
    }

    /**
     * Both fragments receive the same admin, participant and preselected id lists from the intent,
     * so each can mark existing members and earlier selections.
     */
    fun initAdapter() {
        val bundle = Bundle()
        bundle.putInt("contacts_type", 4)
        bundle.putBoolean("isNewChat", isNewChat)
        bundle.putInt("chatType", intent.getIntExtra("chatType", 0))
        bundle.putStringArrayList(
            "currentAdminsId",
            intent.getStringArrayListExtra("currentAdminsId")
        )
        bundle.putStringArrayList(
            "currentParticipantsId",
            intent.getStringArrayListExtra("currentParticipantsId")
        )
        bundle.putStringArrayList(
            "selectedIds",
            intent.getStringArrayListExtra("selectedIds")
        )
        neighborsFragment.arguments = bundle
        neighborsFragment.setListener(object : ParticipantFragment.Listener {
            // Shows or hides the submit button from the neighbors tab's own selection count only.
            override fun onSelectContact(size: Int) {
                if (size > 0) {
                    enableSubmit()
                } else {
                    disableSubmit()
                }
            }

            override fun onClickContact(id: String, userContact: UserContact) {
                addChat(userContact)
            }
        })
        // Residents whose property does not allow neighbor chat see no tabs and only the staff
        // list; otherwise the neighbors tab is added first, so it comes before staff.
        if (dataManager.isResident && dbHelper.validateSettingPropertyData?.isNeighborsChatAllowed != true) {
            activityNeighborsBinding.tlTabs.gone()
            activityNeighborsBinding.toolbar.title = getString(R.string.staff_label)
        } else {
            activityNeighborsBinding.tlTabs.visible()
            neighborsAdapter.addFragment(neighborsFragment)
        }

        val bundleStaff = Bundle()
        bundleStaff.putInt("contacts_type", 3)
        bundleStaff.putBoolean("isNewChat", isNewChat)
        bundleStaff.putInt("chatType", intent.getIntExtra("chatType", 0))
        bundleStaff.putStringArrayList(
            "currentAdminsId",
            intent.getStringArrayListExtra("currentAdminsId")
        )
        bundleStaff.putStringArrayList(
            "currentParticipantsId",
            intent.getStringArrayListExtra("currentParticipantsId")
        )

        bundleStaff.putStringArrayList(
            "selectedIds",
            intent.getStringArrayListExtra("selectedIds")
        )

        staffFragment.arguments = bundleStaff
        staffFragment.setListener(object : ParticipantFragment.Listener {
            override fun onSelectContact(size: Int) {
                // Keeps the button visible while neighbors remain selected, even after every staff
                // selection is cleared.
                if (size > 0 || neighborsFragment.selectedItem.any()) {
                    enableSubmit()
                } else {
                    disableSubmit()
                }
            }

            override fun onClickContact(id: String, userContact: UserContact) {
                addChat(userContact)
            }
        })
        // Staff is added in both branches, so the pager always has the staff page.
        neighborsAdapter.addFragment(staffFragment)
        activityNeighborsBinding.vpPager.adapter = neighborsAdapter
        activityNeighborsBinding.tlTabs.setupWithViewPager(findViewById<ViewPager>(R.id.vpPager))
    }

    fun addChat(contact: UserContact?) {
        showProgress()
        hideKeyboard()
        val addChatRequest = AddChatRequest()
        addChatRequest.propertyId = dataManager.propertyId
        // Type 1 is used with a single recipient. If the contact or its id is null, toUsersId
        // stays empty and the request is still sent.
        addChatRequest.chatType = 1

        addChatRequest.toUsersId = arrayListOf()
        contact?.id?.let { addChatRequest.toUsersId?.add(it) }

        addChatViewModel?.observeOnAddChat(addChatRequest)
            ?.observe(this, object : Observer<AddChatResponse> {
                // Any non-empty chat id counts as success and opens the chat; otherwise the
                // response's error message is shown, and a null response passes null.
                override fun onChanged(response: AddChatResponse?) {
                    hideProgress()
                    val chatId = response?.chatData?.chatId
                    if (!chatId.isNullOrEmpty()) {
                        showSuccessMessage(getString(R.string.chat_created), chatId)
                    } else {
                        displayErrorSnackBar(response?.errorMessage)
                    }
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing here stops EventBus from calling into the fragments after the activity is
        // gone.
        disposable?.dispose()
    }

    /**
     * updateGroupChatMembers
     * @desc adds the selected contacts to the group chat
     */
    private fun updateGroupChatMembers() {
        showProgress()
        // Neighbor ids are added first and then staff ids, each to both lists. With neighbor N1,
        // staff S1 and current user U, the request's member list becomes [N1, S1, U] and the
        // second list passed to addGroupMember is [N1, S1].
        val addGroupChatMemberRequest = AddGroupChatMemberRequest()

        val userContactList = arrayListOf<String>()

        // Fails when the current participants were not passed in
        val currentParticipantsId = intent.getStringArrayListExtra("currentParticipantsId") as ArrayList<String>
        if (!currentParticipantsId.isNullOrEmpty()) {
            intent.getStringArrayListExtra("currentParticipantsId") as ArrayList<String>
        }

        val removedUserContactList = arrayListOf<String>()

        neighborsFragment.selectedItem.forEach { item ->
            item.id?.let {
                userContactList.add(it)
                removedUserContactList.add(it)
            }
        }

        staffFragment.selectedItem.forEach { item ->
            item.id?.let {
                userContactList.add(it)
                removedUserContactList.add(it)
            }
        }

        addGroupChatMemberRequest.chatMembersList = userContactList

        val list = addGroupChatMemberRequest.chatMembersList
        // The current user id is appended only to the request's member list, and only when it is
        // not null.
        dataManager.userId?.let {
            list?.add(it)
        }

        groupDetailViewModel?.addGroupMember(
            intent.getStringExtra("service_id"),
            removedUserContactList,
            addGroupChatMemberRequest
        )?.observe(this, addGroupMemberObserver)
    }

    private val addGroupMemberObserver: Observer<AddGroupChatMemberResponse> =
        object : Observer<AddGroupChatMemberResponse> {
            // Success means an empty or null error message. If message is also null, nothing is
            // shown and the screen stays open with progress hidden.
            override fun onChanged(response: AddGroupChatMemberResponse?) {
                hideProgress()
                if (response?.errorMessage.isNullOrEmpty()) {
                    response?.message?.let {
                        SnackbarUtil.displaySnackbarShortWithListener(
                            applicationContext,
                            findViewById<ViewPager>(R.id.vpPager),
                            it,
                            object : SnackbarUtil.OnSnackbarDismissListener {
                                // The result carrying the response's selectedMember list is set
                                // only after the snackbar is dismissed; the isFinishing check
                                // avoids calling finish twice.
                                override fun onSnackbarDismissed() {
                                    val intent = Intent()
                                    intent.putStringArrayListExtra(
                                        "ADDED_MEMBERS", response?.selectedMember
                                    )
                                    setResult(RESULT_OK, intent)
                                    if (!isFinishing) {
                                        finish()
                                    }
                                }
                            })
                    }
                } else {
                    displayErrorSnackBar(response?.errorMessage)
                }
            }
        }

    /**
     * showSuccessMessage
     * @desc shows the success message, then opens the chat after a short delay
     * @param alertText - alert message text
     * @param id - chat id
     */
    private fun showSuccessMessage(alertText: String, id: String?) {
        // The try covers only showing the snackbar and scheduling; the delayed block runs later,
        // outside this catch.
        try {
            SnackbarUtil.displaySnackbar(findViewById(android.R.id.content), alertText)
            // The 2000 ms delay leaves the success snackbar visible before ChatActivity opens with
            // the new chat id as service_id and this screen finishes, returning the original
            // chatType.
            Handler().postDelayed({
                AnkoInternals.internalStartActivity(
                    this, ChatActivity::class.java, arrayOf(Pair("service_id", id))
                )
                val intent = Intent()
                intent.putExtra("chatType", this.intent.getIntExtra("chatType", 0))
                setResult(RESULT_OK, intent)
                finish()
            }, 2000L)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
}
