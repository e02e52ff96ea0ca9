/*
 * Shows the contacts of one user type in a list that can be searched, sorted and refreshed by
 * pulling down. onViewCreated reads the type from the arguments and binds a ContactAdapter to
 * searchResult. onRefresh then either queries the server, which only saves results to the local
 * database, or reads the database through getContactsFromDB. Loaded rows go through
 * initListContacts, which filters by the host activity's selected properties for super staff,
 * sorts them, and copies them into contactsList (the full set) and searchResult (the rows shown).
 * search narrows searchResult from contactsList, and addOrRemoveLoader keeps at most one loading
 * placeholder at its end while dataManager reports that type as still loading.
 */
package com.garlero.riseliving.ui.staff.contactList

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.garlero.riseliving.App
import com.garlero.riseliving.gone
import com.garlero.riseliving.invisible
import com.garlero.riseliving.R
import com.garlero.riseliving.visible
import com.garlero.riseliving.models.common.UserContact
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.common.AllUserContactsResponse
import com.garlero.riseliving.models.staff.ContactRequest
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.staff.contactList.adapters.ContactAdapter
import com.garlero.riseliving.ui.staff.workordersManager.workorderList.RequestHelper
import com.garlero.riseliving.ui.util.data.BaseServerDataHelper
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.RvItemClickSupport
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager

import retrofit2.Call

import javax.inject.Inject

/**
 * User types 3 and 4 get special handling below: type 3 (staff) is filtered by associated
 * properties, and type 4 (residents) gets property_id and is_default filters; both have their own
 * loading checks.
 */
@Suppress("DEPRECATION", "PrivatePropertyName", "RedundantVisibilityModifier", "RedundantNullableReturnType")
class ResidentContactsListFragment: BaseFragment(), SwipeRefreshLayout.OnRefreshListener {

    @Inject
    lateinit var contactRequest: ContactRequest
    var adapter: ContactAdapter? = null
    /**
     * Last list read from the database. getContactsFromDB reuses it instead of querying again
     * unless isDataUpdate is true. It is null until the first successful read.
     */
    private var userContactList: ArrayList<UserContact>? = null
    var userType: Int = 0
    /**
     * Filtered and sorted contacts for the current user type; search always scans this list, never
     * searchResult.
     */
    private val contactsList = ArrayList<UserContact>()
    /**
     * Rows currently shown: either all of contactsList or the matches for searchText, plus an
     * optional loading placeholder. initAdapter hands it to the adapter, and initListContacts and
     * search clear and refill it in place.
     */
    public var searchResult = ArrayList<UserContact>()
    /**
     * Placeholder row. Its showLoading flag is set in onViewCreated, and addOrRemoveLoader uses
     * that flag to find and remove it again.
     */
    private val loadingItem = UserContact()
    /**
     * One details dialog fragment is reused for every tap, so the click handler checks whether its
     * dialog is already showing.
     */
    private val contactDetailsFragment = ContactDetailsFragment()
    /**
     * Current search query. When it is not empty, initListContacts applies it again after each
     * reload so fresh data stays filtered.
     */
    public var searchText: String = ""
    private var contactFilter = "CONTACT_FILTER_A_TO_Z"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_resident_contacts_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This must be set before any loader row is added, because removal matches rows by
        // showLoading.
        loadingItem.showLoading = true
        contactRequest = App.appComponent.contactsRequest
        if (arguments != null) {
            // Without arguments userType stays 0, which matches neither the type 3 nor the type 4
            // branches used later.
            userType = requireArguments().getInt("user_type_id")
        }
        if (activity != null) {
            val psg = ArrayList<UserContact>()
            // Temporary adapter over an empty list; initAdapter below replaces it with one over
            // searchResult.
            adapter = ContactAdapter(psg, context, requireActivity(), userType)
        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.setColorSchemeColors(ContextCompat.getColor(
                                                                                                view.context,
                                                                                                R.color.colorAccent
        ))
        // Pulling down calls onRefresh on this fragment.
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.setOnRefreshListener(this)
        initAdapter()
    }

    /**
     * Builds a separate fragment; the instance it is called on is neither changed nor returned.
     * Example: newInstance(4) yields a fragment whose onViewCreated reads userType 4.
     */
    fun newInstance(userType: Int): ResidentContactsListFragment {
        val args = Bundle()
        args.putInt("user_type_id", userType)
        val fragment = ResidentContactsListFragment()
        fragment.arguments = args
        return fragment
    }

    /**
     * Needs a context and a created view, because requireView throws otherwise. Without an
     * activity, the adapter from onViewCreated is kept.
     */
    fun initAdapter() {
        if (context != null) {
            if (activity != null) {
                adapter = ContactAdapter(searchResult, context, requireActivity(), userType)
            }
            val linearLayoutManager = WrapContentLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
            requireView().findViewById<RecyclerView>(R.id.rvData).adapter = adapter
            requireView().findViewById<RecyclerView>(R.id.rvData).layoutManager = linearLayoutManager
            RvItemClickSupport.addTo(requireView().findViewById<RecyclerView>(R.id.rvData)).setOnItemClickListener(
                object : RvItemClickSupport.OnItemClickListener {
                    override fun onItemClicked(
                        recyclerView: RecyclerView,
                        position: Int,
                        v: View,
                    ) {
                        // Ignores positions outside searchResult, such as positions left over
                        // after the list was cleared.
                        if (searchResult.size > position && position >= 0) {
                            // If the reused dialog is still showing, a second tap returns here so
                            // the same fragment is not shown twice.
                            if (contactDetailsFragment.dialog != null) {
                                val contactDetailsDialog: Dialog? = contactDetailsFragment.dialog
                                if (contactDetailsDialog == null || contactDetailsDialog.isShowing) { return }
                            }
                            val args = Bundle()
                            args.putInt("user_type_id", userType)
                            // The tapped contact's id is sent as service_id.
                            args.putString("service_id", searchResult[position].id)
                            contactDetailsFragment.setArguments(args)
                            // No dialog is shown when the fragment has no activity.
                            activity?.supportFragmentManager?.let {
                                contactDetailsFragment.show(
                                    it,
                                    "contact_details"
                                )
                            }
                        }
                    }
                }
            )
        }
    }

    /**
     * Only downloads and stores contacts. The list on screen is not rebuilt here;
     * getContactsFromDB does that from the stored rows.
     */
    private fun getContactsFromServer() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.isRefreshing = true
        val helper = RequestHelper("/api/users?")
        // Keys use URL-encoded brackets, so this adds filters[is_deleted]=false. Every filter
        // below uses the same style.
        helper.setParam("filters%5Bis_deleted%5D", false)
        helper.setParam("filters%5Bstatus%5D", true)
        // Asks for one very large page so all matching users come back in one response.
        helper.setParam("per_page", 100000)
        // User type 4 also excludes default users.
        if (arguments != null && requireArguments().getInt("user_type_id") == 4) {
            helper.setParam("filters%5Bis_default%5D", false)
        }
        // arguments?.getInt yields null when no arguments were set.
        helper.setParam("filters%5Buser_type_id%5D%5B%5D", arguments?.getInt("user_type_id"))
        val userData = dbHelper.userData
        if (userData?.associatedProperties != null) {
            // Realm's copyFromRealm returns unmanaged copies, so the loop reads plain objects.
            val list = mRealm.copyFromRealm(userData.associatedProperties)
            if (list != null) {
                for (item in list) {
                    /* residents are filtered by property id, other user types by associated properties */
                    if (item.propertyId != null && item.propertyId?.isNotEmpty() == true) {
                        if (arguments != null && requireArguments().getInt("user_type_id") == 4) {
                            // Each non-empty property id is passed to setParam under the array key
                            // filters[property_id][].
                            helper.setParam("filters%5Bproperty_id%5D%5B%5D", item.propertyId)
                        } else {
                            helper.setParam("filters%5Bassociated_properties%5D%5B%5D", item.propertyId)
                        }
                    }
                }
            }
        }
        // enqueueWithRetry runs the call with the URL built above and reports to the listener.
        ApiHelper.enqueueWithRetry(
            App.appComponent.serverAPI.getAllUserContacts(helper.url),
            object : OnCallbackListener<AllUserContactsResponse> {
                override fun onResponse(t: AllUserContactsResponse?) {
                    try {
                        // A null or empty result saves nothing and leaves the progress bar as it
                        // was.
                        if (t != null && !t.result.isNullOrEmpty()) {
                            dbHelper.saveArrayToDBAsync(t.result)
                            requireView().findViewById<ProgressBar>(R.id.progressBar)?.invisible()
                        }
                    } catch (e: Exception) {   }
                    // Using view?. instead of requireView keeps this from throwing once the view
                    // has been destroyed.
                    view?.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.isRefreshing = false
                    hideProgress()
                }
                // On failure only the refresh spinner stops; hideProgress is not called and
                // nothing is saved.
                override fun onFailure(call: Call<AllUserContactsResponse>, errorModel: ErrorModel, showRetry: Boolean) {
                    view?.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.isRefreshing = false
                }
            }
        )
    }

    /**
     * Example: getContactsFromDB() with a cached list sorts it A to Z again without touching the
     * database, while getContactsFromDB(true, "CONTACT_FILTER_Z_TO_A") reads the database again
     * and shows names Z to A.
     */
    fun getContactsFromDB(isDataUpdate: Boolean = false, contactFilter: String = "CONTACT_FILTER_A_TO_Z") {
        if (userContactList != null && !isDataUpdate) {
            initListContacts(userContactList, contactFilter)
        } else {
            this.contactFilter = contactFilter
            // When isFragmentInitialized() is false, the host activity's dbHelper is used instead,
            // and nothing loads if the host is not a BaseActivity.
            if (isFragmentInitialized()) {
                dbHelper.getUsersByTypeId(
                    userType.toString(),
                    object : BaseServerDataHelper.UsersDataListener {
                        override fun onUsersLoaded(result: java.util.ArrayList<UserContact>?) {
                            // A null result leaves the cached list and the screen unchanged;
                            // onUserDataFailed ignores failures the same way.
                            if(result != null){
                                userContactList = result
                                initListContacts(userContactList, contactFilter)
                            }
                        }
                        override fun onUserDataFailed() {
                        }
                    }
                )
            } else {
                (activity as? BaseActivity)?.dbHelper?.getUsersByTypeId(
                    userType.toString(),
                    object : BaseServerDataHelper.UsersDataListener {
                        override fun onUsersLoaded(result: java.util.ArrayList<UserContact>?) {
                            if(result != null){
                                userContactList = result
                                initListContacts(userContactList, contactFilter)
                            }
                        }

                        override fun onUserDataFailed() {
                        }
                    }
                )
            }
        }
    }

    /**
     * Rebuilds both lists from results and pushes them to the adapter. results itself is not
     * changed, because filtering copies into filteredList.
     */
    private fun initListContacts(
        results: ArrayList<UserContact>?,
        contactFilter: String
    ) {
        val filteredList = mutableListOf<UserContact>()
        // Super staff see only contacts linked to the properties selected in ContactListActivity.
        // With none selected, or with another host activity, the list comes out empty.
        if (dataManager.isSuperStaff == true) {
            val propertyIds: MutableList<String> = mutableListOf()

            (activity as? ContactListActivity)?.properties?.filter { it.isSelected }?.forEach { property ->
                property.propertyId?.let { propertyIds.add(it) }
            }

            // Staff (type 3) match when any of their associated properties is selected; other
            // types match on their own propertyId.
            val filteredResults = if (userType == 3) {
                results?.filter {
                    it.associatedProperties?.any { property -> propertyIds.contains(property.propertyId) } == true
                }
            } else {
                results?.filter { propertyIds.contains(it.propertyId) }
            }
            filteredList.addAll(filteredResults.orEmpty())
        } else {
            results?.let { filteredList.addAll(it) }
        }

        // Name sorts compare uppercase text in the app locale, so case does not affect order; for
        // example "bob" and "Alice" sort A to Z as Alice, bob. The result is true for either name
        // order and false for the unit order.
        val isDefaultFilter = when (contactFilter) {
            "CONTACT_FILTER_Z_TO_A" -> {
                // Sort the data in descending order only if there are at least two items
                if (filteredList.size > 1) {
                    // Null names compare lowest, so they end up last in this order.
                    filteredList.sortByDescending { it.userDisplayName?.uppercase(LocaleHelper.appLocale) }
                }
                true
            }
            "CONTACT_FILTER_A_TO_Z" -> {
                // Sort the data in ascending order only if there are at least two items
                if (filteredList.size > 1) {
                    // Null names compare lowest and come first.
                    filteredList.sortBy { it.userDisplayName?.uppercase(LocaleHelper.appLocale) }
                }
                true
            }
            else -> {
                // Sort the data by unit only if there are at least two items
                if (filteredList.size > 1) {
                    // Any other filter value sorts by unit number as text. A missing unit becomes
                    // the string "null" before uppercasing, so it sorts as NULL. Because this is
                    // text order, "10" comes before "9".
                    filteredList.sortBy { it.unit?.unitNumber.toString().uppercase(LocaleHelper.appLocale) }
                }
                false
            }
        }
        // Both lists are cleared before refilling, so a loader row from an earlier call is dropped
        // and at most one is added below.
        contactsList.clear()
        searchResult.clear()
        contactsList.addAll(filteredList)
        searchResult.addAll(filteredList)
        addOrRemoveLoader(isDefaultFilter)
        // With an active query, the rebuilt contactsList is filtered again instead of being shown
        // whole.
        if(searchText.isEmpty()){
            // An empty searchResult only shows the no-results text; addOrRemoveLoader above has
            // already pushed the list to the adapter.
            if(searchResult.isEmpty())
                requireView().findViewById<TextView>(R.id.tvNoResults)?.visible()
            else{
                adapter?.updateContactList(searchResult, isDefaultFilter)
                requireView().findViewById<TextView>(R.id.tvNoResults)?.gone()
            }
            /* clear the list when no contacts were loaded */
            if(results?.isEmpty() == true)
                // This runs after the update above, so it also hides a loader row that
                // addOrRemoveLoader added.
                adapter?.updateContactList(ArrayList(), isDefaultFilter)
        }else{
            search(searchText)
        }
    }

    /**
     * Appends the placeholder only while dataManager reports the current type (4 or 3) as loading
     * and not yet loaded. For any other type, or once loading ends, every showLoading row is
     * removed. Both callers clear searchResult first, so the placeholder appears at most once.
     */
    private fun addOrRemoveLoader(isDefaultFilter: Boolean) {
        if ((userType == 4 && !dataManager.isResidentUsersLoaded && dataManager.isResidentUsersLoading) ||
            (userType == 3 && !dataManager.isStaffUsersLoaded && dataManager.isStaffUsersLoading)
        ) {
            searchResult.add(loadingItem)
            adapter?.updateContactList(searchResult, isDefaultFilter)
        } else {
            searchResult.removeAll { it.showLoading }
            adapter?.updateContactList(searchResult, isDefaultFilter)
        }
    }


    /**
     * Name and email are compared in lowercase, while phone and unit number are compared as typed;
     * email, phone and unit also get a trailing space. Example: query "12" matches unit "B12" and
     * phone "5551234", and an empty query matches every contact.
     */
    fun search(query: String) {
        searchText = query
        searchResult.clear()
        for (contact in contactsList) {
            val contactName = contact.userDisplayName?.lowercase(LocaleHelper.appLocale) ?: ""
            val contactEmail = contact.email?.lowercase(LocaleHelper.appLocale)?.plus(" ") ?: ""
            val contactContact = contact.phoneNo?.plus(" ") ?: ""
            val contactPropartyName = contact.unit?.unitNumber?.plus(" ") ?: ""
            if (contactName.contains(query.lowercase(LocaleHelper.appLocale)) || contactEmail.contains(query.lowercase(LocaleHelper.appLocale)) ||
                contactContact.contains(query) || contactPropartyName.contains(query)) {
                searchResult.add(contact)
            }
        }
        // The loader check runs on the matches, so a search made while loading still ends with the
        // placeholder row.
        addOrRemoveLoader(true)
        if (searchResult.isEmpty())
            requireView().findViewById<TextView>(R.id.tvNoResults)?.visible()
        else {
            requireView().findViewById<TextView>(R.id.tvNoResults)?.gone()
        }
        // Called without the filter flag, so the adapter's default for that parameter applies.
        adapter?.updateContactList(searchResult)
    }

    /**
     * Clears the host's search box and sets its flag before reloading. Offline, it falls back to
     * the cached or stored contacts in A to Z order.
     */
    override fun onRefresh() {
        if(activity is ContactListActivity){
            (activity as ContactListActivity).setClassLoadFirstTime(true)
            (activity as ContactListActivity).findViewById<EditText>(R.id.etSearchQuery).setText("")
        }
        if (checkConnection(context)) {
            // Online, this call does not rebuild the list; the swipe spinner stops when the
            // response or failure arrives.
            getContactsFromServer()
        } else {
            getContactsFromDB()
        }
    }
}
