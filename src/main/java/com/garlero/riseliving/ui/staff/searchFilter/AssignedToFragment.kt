/*
 * A dialog for picking staff contacts and, optionally, assignment groups, either one row or
 * several at a time. On first display it asks the server helper to load work-order staff contacts,
 * or reads them from the database once they are loaded, waiting for an event-bus signal if the
 * load is still running. It builds the full row list in staffList and mirrors it into
 * searchResult, which the search box narrows and the adapter shows. Both lists hold the same Staff
 * objects, so a selection toggled in searchResult is also seen in staffList. On OK the selected
 * rows are kept in selectedStaffOrGroupList and the listener is told.
 */
package com.garlero.riseliving.ui.staff.searchFilter

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager

import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.castList
import com.garlero.riseliving.isNullOrEmpty
import com.garlero.riseliving.models.common.WOStaffUserContact
import com.garlero.riseliving.models.common.user.AssociatedProperty
import com.garlero.riseliving.models.common.workorders.AssignmentGroups
import com.garlero.riseliving.ui.base.BaseDialogFragment
import com.garlero.riseliving.ui.common.rxBus.EventBus
import com.garlero.riseliving.ui.util.data.BaseServerDataHelper
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.RvItemClickSupport
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager

import io.reactivex.disposables.Disposable

import java.util.Collections

import kotlinx.android.synthetic.main.fragment_created_by.*

import org.jetbrains.anko.runOnUiThread

import timber.log.Timber

open class AssignedToFragment : BaseDialogFragment() {
    companion object {
        const val TAG = "AssignedToFragment"
        const val TYPE_SINGLE = 1
        const val TYPE_MULTIPLY = 2

        /**
         * type picks single or multiple selection, and typeWO is stored only when non-null, so a
         * later getInt("type_wo") on a missing key returns 0. isShowAssignmentGroup is both stored
         * in the bundle and set on the field directly, because only the field is read later.
         */
        fun newInstance(type: Int, typeWO: Int?, isShowAssignmentGroup: Boolean = false): AssignedToFragment {
            return AssignedToFragment().apply {
                arguments = Bundle().apply {
                    putInt("type", type)
                    if (typeWO != null) {
                        putInt("type_wo", typeWO)
                    }
                    putBoolean("isShowAssignmentGroup", isShowAssignmentGroup)
                }
                this.isShowAssignmentGroup = isShowAssignmentGroup
            }
        }
    }

    /**
     * Master list of every row built from contacts and groups, and the source that search filters.
     */
    val staffList: ArrayList<Staff> = arrayListOf()
    /**
     * Rows currently shown by the adapter. This is a subset of staffList with the same object
     * instances.
     */
    var searchResult = arrayListOf<Staff>()
    var adapter: StaffListAdapter? = null
    private var disposable: Disposable? = null
    var mListener: Listener? = null
    val selectedPropertyIdList = ArrayList<String>()
    /**
     * Seeds which rows start selected when lists are rebuilt, and receives the final selection
     * when OK is pressed. It is null until one of these happens.
     */
    var selectedStaffOrGroupList: List<Staff>? = null
    var woStaffList: List<WOStaffUserContact>? = null
    var isShowAssignmentGroup: Boolean = false
    var isAssignmentGroupsExist = false
    /**
     * Set by the setters below so the next initStaffList rebuilds rows from woStaffList instead of
     * only refreshing selection flags.
     */
    var isListUpdateRequired: Boolean = false


    interface Listener {
        fun onClickDone()
    }

    fun setListener(listener: Listener) {
        this.mListener = listener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_created_by, container, false)
        return rootView
    }

    fun updateDisplayStatusAssignmentGroup(isShowAssignmentGroup: Boolean) {
        this.isShowAssignmentGroup = isShowAssignmentGroup
        isListUpdateRequired = true
    }

    fun setAssignedToPropertyId(selectedPropertyIdList: ArrayList<String>) {
        this.selectedPropertyIdList.clear()
        this.selectedPropertyIdList.addAll(selectedPropertyIdList)
        isListUpdateRequired = true
    }

    fun setSelectedStaffId(selectedStaffOrGroup: Staff) {
        selectedStaffOrGroupList = arrayListOf(selectedStaffOrGroup)
    }

    /**
     * Nulling the selection here means a later rebuild starts with nothing preselected.
     */
    fun clearList() {
        staffList.clear()
        selectedStaffOrGroupList = null
        if (adapter != null) {
            adapter?.notifyDataSetChanged()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each keystroke refilters from staffList. A NullPointerException is swallowed, for
        // example when the text changes while the view is gone.
        etSearchQuery.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(
                s: CharSequence?, start: Int,
                count: Int, after: Int
            ) {
            }

            @SuppressLint("SetTextI18n")
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                try {
                    search(etSearchQuery.text.toString())
                } catch (e: NullPointerException) {
                }
            }
        })
        ivClose.setOnClickListener {
            dismiss()
        }

        // The dialog is dismissed before the selection is read. Dismissing clears the query, but
        // staffList is read rather than searchResult, so selections hidden by a filter are still
        // collected.
        ivOk.setOnClickListener {
            dismiss()
            selectedStaffOrGroupList = staffList.filter { it.isSelected }
            mListener?.onClickDone()
        }
        initStaffList()
    }


    @SuppressLint("NotifyDataSetChanged")
    open fun initStaffList() {
        if (staffList.isEmpty()) {
            if (view != null && view?.context != null) {
                staffList.clear()
                searchResult.clear()
                // A load is started only when none is running or finished, so reopening the dialog
                // during a load does not start a second one.
                if (!dataManager.isWOStaffUsersLoading && !dataManager.isWOStaffUsersLoaded) {
                    App.baseServerDataHelper.getAllWorkOrderStaffContacts(
                        dataManager.wOSStaffLoadingCurrentPage
                    )
                }

                // If the contacts are not loaded yet, rows arrive later through the event bus, and
                // the adapter created below is then notified.
                if (dataManager.isWOStaffUsersLoaded) {
                    loadContacts()
                } else {
                    addObservableEventBus()
                }
                // Groups can be prepended at once even when contacts are still pending, because
                // they are read from the database.
                setAssignmentGroups()
            }
        } else if (dialog != null && isListUpdateRequired && !woStaffList.isNullOrEmpty()) {
            staffList.clear()
            searchResult.clear()
            setListData()
            setAssignmentGroups()
            isListUpdateRequired = false
        } else {
            staffList.forEach {
                it.isSelected = selectedStaffOrGroupList?.contains(it) ?: false
            }
            searchResult.clear()
            searchResult.addAll(staffList)
        }

        adapter = StaffListAdapter(searchResult)
        adapter?.setAssignmentGroupExist(isAssignmentGroupsExist)
        val scanItemsLayoutManager = WrapContentLinearLayoutManager(context, RecyclerView.VERTICAL, false)

        rvStaffList.layoutManager = scanItemsLayoutManager
        rvStaffList.adapter = adapter

        Timber.d("arguments?.getInt(\"type\"): ${arguments?.getInt("type")}")
        when (arguments?.getInt("type")) {
            // Positions refer to searchResult, the filtered list shown. In single mode every row
            // in both lists is cleared first, so exactly one row stays selected. For example, with
            // the filter showing rows A and B, tapping B clears A everywhere and selects B.
            TYPE_SINGLE -> {
                RvItemClickSupport.addTo(requireView().findViewById<RecyclerView>(R.id.rvStaffList))
                    .setOnItemClickListener { _, position, _ ->
                        Timber.d("Inside on TYPE_SINGLE click handler")
                        staffList.forEach { it.isSelected = false }
                        searchResult.forEach { it.isSelected = false }
                        searchResult[position].isSelected = true
                        adapter?.notifyDataSetChanged()
                    }
            }
            TYPE_MULTIPLY -> {
                RvItemClickSupport.addTo(requireView().findViewById<RecyclerView>(R.id.rvStaffList))
                    .setOnItemClickListener { _, position, _ ->
                        Timber.d("Inside on TYPE_MULTIPLY click handler")
                        // Multiple mode flips only the tapped row and leaves the others as they
                        // are.
                        searchResult[position].isSelected = !searchResult[position].isSelected
                        adapter?.notifyDataSetChanged()
                    }
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun addObservableEventBus() {
        // The subscription is kept so onDestroy can dispose it. Only the "wo_staff_contact_loaded"
        // event is handled.
        disposable = EventBus.events.subscribe {
            when (it.event) {
                "wo_staff_contact_loaded" -> {
                    loadContacts()
                }
            }
        }
    }

    private fun loadContacts() {
        hideProgress()
        loadWOStaffContactsFromDB()
    }

    private fun loadWOStaffContactsFromDB() {
        dbHelper.getWOStaffContactList(object : BaseServerDataHelper.StaffUsersDataListener {
            @SuppressLint("NotifyDataSetChanged")
            override fun onUsersLoaded(result: ArrayList<WOStaffUserContact>?) {
                // Contacts are sorted by display name, uppercased in the app locale, so ordering
                // ignores case. A null result leaves woStaffList null, and setListData then adds
                // no contact rows.
                woStaffList = result?.sortedBy { it.userDisplayName.uppercase(LocaleHelper.appLocale) }
                staffList.clear()
                searchResult.clear()
                setListData()
                setAssignmentGroups()
                // The list changes happen on the callback's thread, and only the adapter refresh
                // is posted to the UI thread.
                context?.runOnUiThread {
                    adapter?.notifyDataSetChanged()
                }
            }

            // On failure the lists are left as they were.
            override fun onUserDataFailed() {
            }
        })
    }

    private fun setListData() {
        // Guarding on the view skips all work when the callback arrives after the dialog's view is
        // gone.
        if (view != null && view?.context != null) {
            // For type_wo 1 only the current user is preselected, and the property filter and the
            // earlier selection are ignored. Rows go into staffList and are then copied into
            // searchResult.
            if ((arguments != null) && (arguments?.getInt("type_wo") == 1)) {
                Timber.d("Inside IS MY WO")
                val userData = dbHelper.userData
                // If there is no stored user or user id, no contact rows are added in this mode.
                userData?.let {
                    val id = it.id
                    id?.let { userId->
                        woStaffList?.forEach {woStaffUserContact ->
                            staffList.add(
                                if (woStaffUserContact.id == userId) {
                                    Staff(
                                        woStaffUserContact.userDisplayName,
                                        woStaffUserContact.id.toString(),
                                        isSelected = true
                                    )
                                } else {
                                    Staff(
                                        woStaffUserContact.userDisplayName,
                                        woStaffUserContact.id.toString(),
                                        isSelected = false
                                    )
                                }
                            )
                        }
                        searchResult.addAll(staffList)
                    }
                }
            } else {
                Timber.d("Inside Else")
                val associatedProperties = arrayListOf<AssociatedProperty>()
                // Selected property ids are wrapped in AssociatedProperty objects holding only
                // propertyId, so the overlap test below depends on how AssociatedProperty compares
                // equal.
                selectedPropertyIdList.forEach { associatedProperties.add(AssociatedProperty().apply { propertyId = it })  }
                woStaffList?.forEach {
                    val associatedPropertyList = it.associatedProperties
                    // A contact with a null property list is skipped even when no property filter
                    // is set.
                    if (associatedPropertyList != null) {
                        // Without a property filter every contact is shown, otherwise only those sharing a selected property
                        if (selectedPropertyIdList.isNullOrEmpty() || !Collections.disjoint(
                                associatedPropertyList, associatedProperties
                            )
                        ) {
                            val staff = Staff(
                                it.userDisplayName,
                                it.id.toString(),
                                isSelected = false
                            )
                            // Preselection uses Staff equality against the stored selection, so
                            // rows rebuilt as new objects can still come back selected.
                            staff.isSelected = selectedStaffOrGroupList?.contains(staff) ?: false
                            staffList.add(staff)
                            searchResult.add(staff)
                        }
                    }
                }
            }
        }
    }

    private fun setAssignmentGroups() {
        // Groups are added only when the dialog is set to show them and a view exists.
        if (view != null && view?.context != null && isShowAssignmentGroup) {
            // copyFromRealm yields unmanaged copies, so the groups can be read after the Realm
            // query is done.
            dbHelper.getObjectListByClass(AssignmentGroups())?.castList<AssignmentGroups>()?.let { list ->
                mRealm.copyFromRealm(list)?.let { assignmentGroupsList ->
                    val assignmentGroupsStaffList = arrayListOf<Staff>()
                    assignmentGroupsList.forEach { assignmentGroups ->
                        if (selectedPropertyIdList.isNullOrEmpty() || selectedPropertyIdList.contains(assignmentGroups.propertyId)) {
                            val staff = Staff(
                                assignmentGroups.assignmentGroupName ?: "",
                                assignmentGroups.assignmentGroupId ?: "",
                                false,
                                false,
                                isAssignmentGroups = true
                            )
                            staff.isSelected = selectedStaffOrGroupList?.contains(staff) ?: false
                            assignmentGroupsStaffList.add(staff)
                        }
                    }
                    // isAssignmentGroupsExist is only ever set to true here, so it stays true
                    // after a later rebuild that finds no groups.
                    if (assignmentGroupsStaffList.isNotEmpty()) {
                        isAssignmentGroupsExist = true
                        val filteredAssignmentGroupsStaffList = assignmentGroupsStaffList.sortedBy { it.name?.uppercase(LocaleHelper.appLocale) }
                        // Sorted groups are inserted at index 0 of both lists, so they come before
                        // all staff rows. For example, groups G1 and G2 and staff S give G1, G2,
                        // S.
                        staffList.addAll(0, filteredAssignmentGroupsStaffList)
                        searchResult.addAll(0, filteredAssignmentGroupsStaffList)
                    }
                }
            }
        }
    }

    /**
     * The match is a case-insensitive substring test in the app locale, so an empty query keeps
     * every row in staffList order. A new adapter is set each time instead of notifying the old
     * one.
     */
    fun search(query: String) {
        searchResult.clear()
        for (item in staffList) {
            if (item.name.lowercase(LocaleHelper.appLocale).contains(query.lowercase(LocaleHelper.appLocale))) {
                searchResult.add(item)
            }
        }
        adapter = StaffListAdapter(searchResult)
        adapter?.setAssignmentGroupExist(isAssignmentGroupsExist)
        rvStaffList.adapter = adapter
    }

    override fun dismiss() {
        super.dismiss()
        // Hiding the keyboard and clearing the query prepares the dialog for its next showing.
        // Clearing a non-empty query also fires the watcher, which resets searchResult to all
        // rows.
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE)
        as InputMethodManager
        imm.hideSoftInputFromWindow(etSearchQuery?.windowToken, 0)
        etSearchQuery?.setText("")
    }

    override fun onDestroy() {
        super.onDestroy()
        // This stops the event-bus callback from loading contacts into a destroyed dialog.
        disposable?.dispose()
    }

}
