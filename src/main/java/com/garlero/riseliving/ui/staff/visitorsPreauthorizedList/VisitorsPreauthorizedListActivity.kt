/*
 * Staff screen that lists a property's preauthorized visitors in pages and lets staff search,
 * refresh, open a visitor's details or start adding guests. onCreate builds the list, loads cached
 * Guest rows from the local database, then asks the server for page 0; each server response is
 * appended to visitorList and advances numberOfPages. A first-page response replaces whatever is
 * shown and is saved back to the cache, and isServerDataLoaded keeps cached rows that arrive late
 * from being added after it. Search, pull-to-refresh and returning from the detail screen all call
 * clearList before getList, so paging restarts at page 0.
 */
package com.garlero.riseliving.ui.staff.visitorsPreauthorizedList

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.ContactsContract
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.EditText

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.invisible
import com.garlero.riseliving.visible
import com.garlero.riseliving.interfaces.OnDBDataLoadedListener
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.common.HomeCheckResponse
import com.garlero.riseliving.models.resident.visitors.Guest
import com.garlero.riseliving.models.staff.visitors.VisitorsListForPropertyRequest
import com.garlero.riseliving.models.staff.visitors.VisitorsListForPropertyResponse
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.visitors.guestList.AddGuestFragment
import com.garlero.riseliving.ui.staff.visitorsPreauthorizedAddNew.SelectResidentForVisitorsActivity
import com.garlero.riseliving.ui.staff.visitorsPreauthorizedDetail.VisitorsPreauthorizedDetailActivity
import com.garlero.riseliving.utils.EndlessRecyclerViewScrollListener
import com.garlero.riseliving.utils.RvItemClickSupport
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager

import io.realm.RealmObject
import io.realm.RealmResults

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_visitors_preathorized_list.*

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

import retrofit2.Call

import timber.log.Timber

class VisitorsPreauthorizedListActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener,
    OnDBDataLoadedListener {

    /**
     * Also assigned from App.appComponent in onCreate, so it is set before the first getList call.
     */
    @Inject
    lateinit var serverAPI: ServerAPI
    var adapter : VisitorPreathorizedListAdapter? = null
    /**
     * The adapter is given this same list, so every change here is followed by
     * notifyDataSetChanged.
     */
    var visitorList: ArrayList<Guest> = ArrayList<Guest>()
    /**
     * One request object is reused; getList overwrites its fields on each call, so a filter keeps
     * its last value unless it is set again.
     */
    private val visitorsListForPropertyRequest: VisitorsListForPropertyRequest = VisitorsListForPropertyRequest()
    /**
     * Count of pages already loaded and also the page number sent next; 0 means the next response
     * replaces the list.
     */
    var numberOfPages: Int = 0
    var scrollListener: EndlessRecyclerViewScrollListener? = null
    private var isServerDataLoaded = false
    /**
     * A single search sheet instance is kept so its fields hold the filters between openings;
     * getList reads them straight from its view.
     */
    val fragment = VisitorPreauthorizedSearchFragment()
    /**
     * Copied from the sheet only when Search is tapped, and cleared by Clear All.
     */
    var mSelectedDate = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_visitors_preathorized_list)
        Timber.d("onCreate ")
        serverAPI = App.appComponent.getServerAPI()

        // initUi must run first: it creates the adapter that both the cache load and the server
        // load notify.
        initUi()
        getDataFromLocalCache()
        onContentLoadStart()
    }
    override fun onResume() {
        super.onResume()
        sendFirebaseAnalyticsScreenView(analyticsNames.staffVisitorsPreauthorizedList)
    }
    fun getList(){
        // Resets the shared flag so onActivityResult only reacts to edits made after this load.
        VisitorsPreauthorizedDetailActivity.isVisitorDetailsEdited = false
        // On the first page the spinner is shown only once the shimmer placeholder is gone, so the
        // two indicators do not overlap; later pages always show it.
        if (numberOfPages <= 0) {
            if (shimmeringLayout != null && shimmeringLayout!!.visibility == View.GONE) {
                refreshLayout.isRefreshing = true
            }
        } else {
            refreshLayout.isRefreshing = true
        }

        visitorsListForPropertyRequest.propertyId = dataManager.propertyId
        // After two pages have loaded, numberOfPages is 2 and page "2" is requested.
        visitorsListForPropertyRequest.pageNumber = numberOfPages.toString()
        if (App.dataManager?.userType == "4") {
            visitorsListForPropertyRequest.clearNotification = true
        }
        // If the sheet has never been shown, requireView throws and the catch skips the email,
        // phone and name fields. The date and unit are assigned before the first view lookup, so
        // they are still set.
        try {
            visitorsListForPropertyRequest.selectedDate = mSelectedDate
            visitorsListForPropertyRequest.unitsId = fragment.unitId
            visitorsListForPropertyRequest.guestEmail = fragment.requireView().findViewById<EditText>(R.id.etGuestEmail).text.toString()
            // Strips formatting, e.g. "(555) 123-4567" becomes "5551234567".
            visitorsListForPropertyRequest.guestPhone = fragment.requireView().findViewById<EditText>(R.id.etGuestPhone).text.toString().replace("(", "").replace(")", "").replace(" ", "").replace("-", "")
            visitorsListForPropertyRequest.guestName = fragment.requireView().findViewById<EditText>(R.id.etGuestName).text.toString()
        } catch (e: Exception) {

        }
        val getVisitorsList =
            serverAPI.getVisitorsListForProperty("Bearer " + App.dataManager?.authToken, visitorsListForPropertyRequest) as Call<VisitorsListForPropertyResponse?>

        ApiHelper.enqueueWithRetry(getVisitorsList, object : OnCallbackListener<VisitorsListForPropertyResponse?> {
            override fun onResponse(response: VisitorsListForPropertyResponse?) {
                if (response != null) {
                    // Any other code leaves the list and the page count unchanged, but
                    // onContentLoadEnd below still runs.
                    if (response.code == 200) {
                        isServerDataLoaded = true
                        if (response.results != null) {
                            response.results?.let {
                                // A first-page result drops the cached rows shown so far and
                                // replaces the stored copy.
                                if (numberOfPages == 0) {
                                    visitorList.clear()
                                    dbHelper.saveArrayToDBAsync(it)
                                }
                                visitorList.addAll(it)
                                adapter?.notifyDataSetChanged()
                            }
                        }
                        // Advances even when results is null, so the next scroll request moves to
                        // the following page.
                        numberOfPages++
                        tvListCount.text = Utils.getStringLabelWithColon(this@VisitorsPreauthorizedListActivity,R.string.common_total_records) + " " + response.listCount
                        tvListCount.visible()
                    }
                } else {
                    handleError()
                }
                onContentLoadEnd()
            }

            override fun onFailure(call: Call<VisitorsListForPropertyResponse?>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                try {
                    refreshLayout.isRefreshing = false
                } catch (e: Exception) {

                }

                handleError()
                displayErrorFromErrorModel(errorModel)
            }
        })
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    fun initAdapter() {
        adapter = VisitorPreathorizedListAdapter(visitorList, baseContext)
        val layoutManager = WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rvData.adapter = adapter
        rvData.layoutManager = layoutManager

        // Opens details with request code 1, which onActivityResult uses to reload the list. Any
        // error while reading the tapped row is swallowed.
        RvItemClickSupport.addTo(rvData).setOnItemClickListener(object : RvItemClickSupport.OnItemClickListener {
            override fun onItemClicked(recyclerView: RecyclerView, position: Int, v: View) {
                try{
                    var guest = adapter?.data?.get(position)
                    startActivityForResult<VisitorsPreauthorizedDetailActivity>(1,"service_id" to guest?.scheduleId)
                }catch (e: java.lang.Exception){
                }
            }
        })

        // A page at or below numberOfPages requests the next page. If the listener's page runs
        // ahead of the pages loaded, its counter is reset instead of sending a request.
        scrollListener = object : EndlessRecyclerViewScrollListener(layoutManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int) {
                Timber.d("onLoadMore page $page")
                Timber.d("onLoadMore numberOfPages $numberOfPages")
                if (page <= numberOfPages) {
                    getList()
                } else {
                    scrollListener?.clearPage()
                }
            }
        }
        rvData.addOnScrollListener(scrollListener!!)
    }

    override fun initUi() {
        ivSearch.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showSearchBottomSheet()
            }
        })
        var toolbar = findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        btnAddGuest.setOnClickListener {
            showAddGuestFragment()
        }
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(applicationContext, R.color.colorAccent))
        refreshLayout.setOnRefreshListener(this)

        tvListCount.invisible()

        btnShowNotifications.setOnClickListener {
            startActivity<com.garlero.riseliving.ui.staff.visitorsList.VisitorsListActivity>()
        }
        // Runs last in initUi, after the views it depends on have been set up.
        initAdapter()
    }

    private fun showAddGuestFragment() {
        // All three permissions are requested together, though only READ_CONTACTS is checked
        // before the request.
        val perm: Array<out String> =
            arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS, Manifest.permission.READ_EXTERNAL_STORAGE)
        var addGuestFragment: AddGuestFragment = AddGuestFragment()
        addGuestFragment.mListener = object : AddGuestFragment.Listener {
            override fun onAddMulti() {

                addGuestFragment.dismiss()
                startActivity<SelectResidentForVisitorsActivity>("is_bulk_add" to true)
            }

            override fun onSelectContacts() {

                addGuestFragment.dismiss()

                try {
                    if (ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                        // Request code 7 is used both for this permission request and for the
                        // contact picker below.
                        ActivityCompat.requestPermissions(this@VisitorsPreauthorizedListActivity, perm, 7)
                    } else {
                        val intent = Intent(
                            Intent.ACTION_PICK,
                            ContactsContract.Contacts.CONTENT_URI
                        )
                        startActivityForResult(intent, 7)
                    }
                } catch (e: java.lang.Exception) {

                }
            }

            override fun onEnterManually() {

                addGuestFragment.dismiss()
                startActivity<SelectResidentForVisitorsActivity>()
            }
        }
        addGuestFragment.show(supportFragmentManager, "add_guest_picker")
    }

    private fun showSearchBottomSheet() {
        // The listener is set again each time the sheet opens, on the same fragment instance.
        fragment.setListener(analyticsNames,object:VisitorPreauthorizedSearchFragment.SearchFragmentListener{
            override fun onClickSearch() {
                // Clears paging first so getList asks for page 0 with the new filters.
                clearList()
                mSelectedDate = fragment.selectedDate
                getList()
            }

            override fun onClearAll() {
                // Only the name, unit and date are reset here; the email and phone fields keep
                // their text until the next search reads them.
                fragment.requireView().findViewById<EditText>(R.id.etGuestName).setText("")
                fragment.unitId = ""
                fragment.requireView().findViewById<AutoCompleteTextView>(R.id.etUnitNumber).setText("")
                mSelectedDate = ""
            }
        })
        fragment.show(supportFragmentManager, "search_criteria_search")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Goes on when the result is OK or the detail screen flagged an edit. Even then, only
        // request code 1 triggers a reload.
        if (resultCode != Activity.RESULT_OK && !VisitorsPreauthorizedDetailActivity.isVisitorDetailsEdited) {
            Timber.d("Not able to pick contact")
        } else {
            if(requestCode == 1){
                clearList()
                getList()
            }
        }
    }

    /**
     * Resets the scroll listener and the page counter together, so the next getList starts again
     * at page 0.
     */
    fun clearList(){
        scrollListener?.clearPage()
        visitorList.clear()
        adapter?.notifyDataSetChanged()
        numberOfPages = 0
    }

    /**
     * Pull-to-refresh empties the list before reloading, so only fresh server data is shown.
     */
    override fun onRefresh() {
        clearList()
        onContentLoadStart()
    }

    override fun onContentLoadStart() {
        // Without a connection nothing is fetched; the load is ended at once and any cached rows
        // stay on screen.
        if (this.checkConnection()) {
            snackbar?.dismiss()
            getList()
        } else {
            onContentLoadEnd()
        }
    }

    override fun onContentLoadEnd() {
        super.onContentLoadEnd()
        refreshLayout?.isRefreshing = false
        try {
            // Switches between the empty-state label and the record count based on what is loaded
            // now.
            if(visitorList.isNullOrEmpty()){
                tvNoResults.visible()
                tvListCount.gone()
            }else{
                tvNoResults.gone()
                tvListCount.visible()
            }
        } catch (e: java.lang.Exception) {

        }
    }

    private fun getDataFromLocalCache() {
        // Results arrive asynchronously through onDBDataLoaded on this activity.
        dbHelper.getObjectListAsync(Guest(), this)
    }

    // Shows the cached guests only until the server list has arrived
    override fun onDBDataLoaded(realmObject: RealmResults<RealmObject>) {
        // Skipped once a server response has set the flag, so stale cache does not mix with server
        // pages.
        if (!isServerDataLoaded) {
            val guestList: List<Guest>? = realmObject.filterIsInstance<Guest>()
            // All or nothing: with 10 rows of which 9 are Guest, the sizes differ and no cached
            // rows are shown.
            val parsedList: List<Guest>? = if (guestList?.size == realmObject.size) {
                guestList
            } else {
                null
            }
            parsedList?.let { data ->
                visitorList.addAll(data.sortedByDescending { it.created })
                adapter?.notifyDataSetChanged()
                if (data.isNotEmpty()) {
                    tvListCount.text = Utils.getStringLabelWithColon(this@VisitorsPreauthorizedListActivity,R.string.common_total_records) + " " + data.size
                    tvListCount.visible()
                    // Calls only the base end-of-load so the spinner is not cleared here; it is
                    // shown again when online, because the server request is still pending.
                    super.onContentLoadEnd()
                    if (this.checkConnection()) {
                        refreshLayout.isRefreshing = true
                    }
                }
            }
        }

    }
}
