/*
 * Lets the user pick staff contacts, and neighbor contacts when allowed, to add as admins of a
 * group chat, then sends the merged admin list through GroupDetailViewModel. On create it starts
 * any resident or staff contact load that is neither running nor finished, and it waits on
 * EventBus load events until both dataManager loaded flags are true before building the tabs. Two
 * ParticipantFragment instances share one pager adapter: their selection callbacks show or hide
 * the submit button, and every search text change is forwarded to both. Submitting reads both
 * fragments' selectedItem lists, merges them with the "currentAdminsId" extra, and leaves with
 * RESULT_OK once the success snackbar is dismissed.
 */
package com.garlero.riseliving.ui.common.messages.groupInfo

import android.app.Activity
import android.app.SearchManager
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.EditText

import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivityNeighborsBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.UserContact
import com.garlero.riseliving.models.common.property.PropertyData
import com.garlero.riseliving.models.resident.chat.AddGroupChatMemberRequest
import com.garlero.riseliving.models.resident.chat.AddGroupChatMemberResponse
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.common.messages.groupInfo.viewModel.GroupDetailViewModel
import com.garlero.riseliving.ui.common.rxBus.Event
import com.garlero.riseliving.ui.common.rxBus.EventBus
import com.garlero.riseliving.ui.resident.messages.participants.ParticipantPagerAdapter
import com.garlero.riseliving.ui.resident.messages.participants.participant.ParticipantFragment
import com.garlero.riseliving.utils.views.SnackbarUtil
import com.garlero.riseliving.visible

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class AddAdminsActivity : BaseActivity() {

    /**
     * Set only when the contact lists were not both loaded at create time; disposed in onDestroy
     * so the EventBus callback stops touching this activity.
     */
    private var disposable: Disposable? = null
    /**
     * Mirrors the search box focus, so the Up arrow collapses an open search instead of leaving
     * the screen.
     */
    private var searchViewIsExpanded = false
    private var groupDetailViewModel: GroupDetailViewModel? = null
    private var searchView: SearchView? = null
    private lateinit var activityNeighborsBinding: ActivityNeighborsBinding
    /**
     * Built at field initialization; initAdapter fills it, and the order of addFragment calls sets
     * the tab order, with neighbors first when present and staff last.
     */
    private var neighborsAdapter: ParticipantPagerAdapter = ParticipantPagerAdapter(supportFragmentManager, this)
    /**
     * Search and addAdmins use this fragment even when initAdapter never adds it to the pager,
     * which happens for residents without neighbor chat.
     */
    val neighborsFragment = ParticipantFragment()
    val staffFragment = ParticipantFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityNeighborsBinding = ActivityNeighborsBinding.inflate(layoutInflater)
        setContentView(activityNeighborsBinding.root)
        setSupportActionBar(findViewById<View>(R.id.toolbar) as Toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        groupDetailViewModel = ViewModelProvider(this)[GroupDetailViewModel::class.java]

        activityNeighborsBinding.fabSubmit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                addAdmins()
            }
        })

        // The submit button stays hidden until a fragment reports a selection count above zero.
        disableSubmit()
        checkUserListLoad()
    }

    /**
     * Uses the loading and loaded flags so each list is requested at most once per check, resuming
     * from the page dataManager holds; if both lists are already loaded the tabs are built at
     * once, otherwise progress is shown until the bus reports completion.
     */
    private fun checkUserListLoad() {
        if (!dataManager.isResidentUsersLoading && !dataManager.isResidentUsersLoaded) {
            App.baseServerDataHelper.getAllResidentsContacts(null, dataManager.residentLoadingCurrentPage)
        }
        if (!dataManager.isStaffUsersLoading && !dataManager.isStaffUsersLoaded) {
            App.baseServerDataHelper.getAllStaffsContacts(dataManager.staffLoadingCurrentPage)
        }

        // check to show list users
        if (dataManager.isResidentUsersLoaded && dataManager.isStaffUsersLoaded) {
            initUiView()
        } else {
            // show progress
            showProgress()
            addObservableEventBus()
        }
    }

    private fun addObservableEventBus() {
        disposable = EventBus.events.subscribe(object: Consumer<Event> {
            override fun accept(event: Event?) {
                // Either event just re-checks both flags through initUiView, so the first list to
                // finish does nothing and the tabs appear only when the second one arrives.
                when (event?.event) {
                    "resident_contact_loaded" -> {
                        initUiView()
                    }
                    "staff_contact_loaded" -> {
                        initUiView()
                    }
                }
            }
        })
    }

    private fun initUiView() {
        // Guard that keeps the tabs from being built while one list is still loading.
        if (dataManager.isResidentUsersLoaded && dataManager.isStaffUsersLoaded) {
            hideProgress()
            initAdapter()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
    }

    override fun onResume() {
        super.onResume()
        // The analytics screen name depends on whether the signed-in user is a resident or staff.
        if (dataManager.isResident) {
            sendFirebaseAnalyticsScreenView(analyticsNames.residentAddAdminsActivity)
        } else {
            sendFirebaseAnalyticsScreenView(analyticsNames.staffAddAdminsActivity)
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        if (searchViewIsExpanded) {
            searchView?.onActionViewCollapsed()
        } else {
            onBackPressed()
        }
        // Returns true in both branches, so the Up press counts as handled either way.
        return true
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater: MenuInflater = menuInflater
        inflater.inflate(R.menu.search_menu, menu)

        val menuItem = menu.findItem(R.id.action_search)
        val searchManager = getSystemService(SEARCH_SERVICE) as SearchManager
        if (menuItem != null) {
            // The search item's action view is assumed to be an appcompat SearchView; the cast is
            // unchecked.
            searchView = menuItem.actionView as SearchView
        }
        if (searchView != null) {
            // search_src_text is the SearchView's inner text field; the safe cast yields null if
            // it is missing or not an EditText, and the colour calls are then skipped.
            val textView = searchView!!.findViewById<View>(R.id.search_src_text) as? EditText
            textView?.setTextColor(ContextCompat.getColor(this, R.color.textColorSecondary))
            textView?.setHintTextColor(ContextCompat.getColor(this, R.color.textHintColor))
            searchView?.setSearchableInfo(searchManager.getSearchableInfo(componentName))
        }
        searchView?.setOnQueryTextFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                searchViewIsExpanded = hasFocus
            }
        })

        searchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Submitting does nothing extra because filtering already happens on every text
            // change.
            override fun onQueryTextSubmit(query: String): Boolean {
                return true
            }

            override fun onQueryTextChange(newText: String): Boolean {
                // Both fragments receive each query, including the neighbors fragment when it is
                // not shown as a tab.
                neighborsFragment.search(newText)
                staffFragment.search(newText)
                return true
            }
        })

        return super.onCreateOptionsMenu(menu)
    }
    private fun enableSubmit() {
        findViewById<FloatingActionButton>(R.id.fabSubmit).visible()
    }

    private fun disableSubmit() {
        findViewById<FloatingActionButton>(R.id.fabSubmit).gone()
    }

    /**
     * The done action from the shared menu is always hidden here, leaving the floating button as
     * the visible submit control.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        val doneItem = menu.findItem(R.id.action_done)
        if (doneItem != null) {
            doneItem.isVisible = false
        }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_done) {
            addAdmins()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Staff ids are collected before neighbor ids and null ids are skipped. Example: current
     * admins ["a","b"] and selected "b","c" give adminIds ["b","c"], merged ["a","b","b","c"],
     * then the set {a,b,c}, whose order is not kept.
     */
    private fun addAdmins() {
        hideKeyboard()
        val adminIds = ArrayList<String>()
        for (staff in staffFragment.selectedItem) {
            staff.id?.let { adminIds.add(it) }
        }
        for (staff in neighborsFragment.selectedItem) {
            staff.id?.let { adminIds.add(it) }
        }

        var currentAdminIds = intent.getStringArrayListExtra("currentAdminsId")
        if (currentAdminIds == null) {
            currentAdminIds = ArrayList()
        }
        currentAdminIds.addAll(adminIds)
        val removeDuplicatesSet: MutableSet<String>? = HashSet(currentAdminIds)

        // The new picks and the full deduplicated admin list travel separately to the request.
        updateGroupAdmins(adminIds, removeDuplicatesSet?.toCollection(ArrayList<String>()))
    }

    private fun updateGroupAdmins(selectedMembers: ArrayList<String>?, adminList: ArrayList<String>?) {
        showProgress()
        val addGroupChatMemberRequest = AddGroupChatMemberRequest()
        addGroupChatMemberRequest.chatMembersList = adminList
        // The target chat comes from the "service_id" extra; the full admin list rides in the
        // request body.
        val requestLiveData = groupDetailViewModel?.addGroupAdmin(intent.getStringExtra("service_id"),selectedMembers, addGroupChatMemberRequest)
        requestLiveData?.observe(this, addGroupAdminObserver)
    }

    /**
     * An empty or null errorMessage counts as success. A success with no message, or a null
     * response, only hides progress: no snackbar is shown and no result is set.
     */
    private val addGroupAdminObserver = Observer<AddGroupChatMemberResponse?> { response ->
        hideProgress()
        if (response?.errorMessage.isNullOrEmpty()) {
            response?.message?.let {
                SnackbarUtil.displaySnackbarShortWithListener(applicationContext, findViewById(R.id.vpPager), it,
                    object : SnackbarUtil.OnSnackbarDismissListener {
                        override fun onSnackbarDismissed() {
                            val intent = Intent()
                            // The caller receives the response's selectedMember list under
                            // "ADDED_MEMBERS", not the local adminIds.
                            intent.putStringArrayListExtra("ADDED_MEMBERS", response?.selectedMember)
                            setResult(Activity.RESULT_OK, intent)
                            // Skips the back press when the activity is already finishing, for
                            // example if the user left before the snackbar was dismissed.
                            if (!isFinishing) {
                                onBackPressed()
                            }
                        }
                    }
                )
            }
        } else {
            response?.errorMessage?.let { displayErrorSnackBar(it) }
        }
    }

    /**
     * Three layouts: a resident with neighbor chat allowed gets neighbors and staff tabs, a
     * resident without it gets only the staff page with tabs hidden, and a non-resident always
     * gets both tabs.
     */
    fun initAdapter() {
        if (dataManager.isResident) {
            val propertySettingData: PropertyData? = dbHelper.validateSettingPropertyData
            if (propertySettingData?.isNeighborsChatAllowed == true) {
                activityNeighborsBinding.tlTabs.visible()

                // Neighbors
                val neighborsArgs = Bundle()
                neighborsArgs.putInt("contacts_type", 4)
                // Each fragment's arguments copy the caller's extras; chatType defaults to 0 and
                // is_selected_admins defaults to false when absent.
                neighborsArgs.putInt("chatType", intent.getIntExtra("chatType", 0))
                neighborsArgs.putStringArrayList("currentParticipantsId", intent.getStringArrayListExtra(
                        "currentParticipantsId"))
                neighborsArgs.putStringArrayList("currentAdminsId", intent.getStringArrayListExtra(
                        "currentAdminsId"))
                neighborsArgs.putBoolean("is_selected_admins",
                    intent.getBooleanExtra("is_selected_admins", false))

                neighborsFragment.arguments = neighborsArgs

                neighborsAdapter.addFragment(neighborsFragment)
                neighborsFragment.setListener(object : ParticipantFragment.Listener {
                    override fun onSelectContact(numberOfContact: Int) {
                        // Shows the button whenever this fragment reports at least one selected
                        // contact.
                        if (numberOfContact > 0) {
                            enableSubmit()
                        } else {
                            disableSubmit()
                        }
                    }

                    override fun onClickContact(
                        numberOfContact: String,
                        propertyContactData: UserContact
                    ) {
                    }
                })
            } else {
                activityNeighborsBinding.tlTabs.gone()
                // With a single staff page the tab strip is hidden, so the toolbar title names the
                // list instead.
                activityNeighborsBinding.toolbar.setTitle(getString(R.string.staff_label))
            }
        } else {
            activityNeighborsBinding.tlTabs.visible()

            // Neighbors
            val neighborsArgs = Bundle()
            neighborsArgs.putInt("contacts_type", 4)
            neighborsArgs.putInt("chatType", intent.getIntExtra("chatType", 0))
            neighborsArgs.putStringArrayList("currentParticipantsId", intent.getStringArrayListExtra(
                    "currentParticipantsId"))
            neighborsArgs.putStringArrayList("currentAdminsId", intent.getStringArrayListExtra(
                    "currentAdminsId"))
            neighborsArgs.putBoolean("is_selected_admins",
                intent.getBooleanExtra("is_selected_admins", false))

            neighborsFragment.arguments = neighborsArgs

            neighborsAdapter.addFragment(neighborsFragment)
            neighborsFragment.setListener(object : ParticipantFragment.Listener {
                override fun onSelectContact(numberOfContact: Int) {
                    if (numberOfContact > 0) {
                        enableSubmit()
                    } else {
                        disableSubmit()
                    }
                }

                override fun onClickContact(
                    numberOfContact: String,
                    propertyContactData: UserContact
                ) {
                }
            })
        }

        // Staffs
        val staffsArgs = Bundle()
        // Staff arguments mirror the neighbor ones except for the contacts_type value.
        staffsArgs.putInt("contacts_type", 3)
        staffsArgs.putInt("chatType", intent.getIntExtra("chatType", 0))
        staffsArgs.putStringArrayList("currentParticipantsId", intent.getStringArrayListExtra(
                "currentParticipantsId"))
        staffsArgs.putStringArrayList("currentAdminsId", intent.getStringArrayListExtra(
                "currentAdminsId"))
        staffsArgs.putBoolean("is_selected_admins",
            intent.getBooleanExtra("is_selected_admins", false))

        staffFragment.arguments = staffsArgs

        neighborsAdapter.addFragment(staffFragment)
        staffFragment.setListener(object : ParticipantFragment.Listener {
            override fun onSelectContact(numberOfContact: Int) {
                // Also checks the neighbors selection, so clearing every staff pick keeps the
                // button visible while any neighbor is still selected.
                if (numberOfContact > 0 || neighborsFragment.selectedItem.any()) {
                    enableSubmit()
                } else {
                    disableSubmit()
                }
            }

            override fun onClickContact(
                numberOfContact: String,
                propertyContactData: UserContact
            ) {
            }
        })

        // The adapter is attached only after its fragments are added, and the tab layout is then
        // bound to that same pager.
        activityNeighborsBinding.vpPager.adapter = neighborsAdapter
        activityNeighborsBinding.tlTabs.setupWithViewPager(findViewById(R.id.vpPager))

    }
}
