/*
 * Shows the signed-in user's upcoming concierge reservations in a two-column grid and filters them
 * with a search box. getList builds a request from intent extras that covers today through five
 * years ahead. It keeps only reservations whose usersId matches the current user and adds them to
 * both list, the full set, and resultList, the set the adapter shows. search rebuilds resultList
 * from list by matching service names read from the local database. onRefresh clears both lists
 * before fetching again, because getList only appends.
 */
package com.garlero.riseliving.ui.resident.concierge.vendorDetails.bookedServices

import android.app.SearchManager
import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.visible
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.concierge.VendorService
import com.garlero.riseliving.models.resident.concierge.VendorServiceReservation
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseActivityToolbarWithBackground
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.bookingDetails.VendorServiceDetails
import com.garlero.riseliving.utils.DateUtils
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.RvItemClickSupport
import com.garlero.riseliving.utils.TimeUtil

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

import kotlinx.android.synthetic.main.activity_vendor_services_booking_list.*

import org.jetbrains.anko.startActivity

import retrofit2.Call

import java.util.concurrent.TimeUnit

class BookedServicesActivity : BaseActivityToolbarWithBackground(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * Holds every reservation of the current user from the last fetch, newest first; search reads
     * it but never changes it.
     */
    var list = arrayListOf<VendorServiceReservation>()
    /**
     * The filtered subset passed to the adapter; click handling indexes it by grid position, so it
     * must stay in the same order the adapter displays.
     */
    private var resultList = arrayListOf<VendorServiceReservation>()
    var adapter: BookedServicesAdapter? = null
    var searchView: SearchView? = null
    /**
     * Updated by the search field's focus listener; onSupportNavigateUp reads it to decide between
     * collapsing the search and leaving the screen.
     */
    var searchViewIsExpanded: Boolean = false
    /**
     * Guard so the analytics screen view is sent once per activity instance, even though onResume
     * runs on every return to the screen.
     */
    var isScreenNameSet: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vendor_services_booking_list)
        initUi()
        setToolbar()
        // Without a connection no request is made, so the grid stays empty until a pull-to-refresh
        // succeeds.
        if (checkConnection()) {
            getList()
        } else {
            Toast.makeText(this, getString(R.string.common_enable_internet), Toast.LENGTH_SHORT)
                .show()
        }
    }

    override fun onResume() {
        super.onResume()
        setFirebaseScreenName()
    }

    private fun setFirebaseScreenName() {
        if (!isScreenNameSet) {
            // A missing extra becomes an empty string, which takes the same fallback branch as a
            // null value.
            val vendorName = if (intent.hasExtra("vendor_name")) {
                intent.getStringExtra("vendor_name")
            } else {
                ""
            }
            if (vendorName != null && vendorName.isNotEmpty()) {
                sendFirebaseAnalyticsScreenView(
                    getTruncatedAnalyticsName(
                        vendorName,
                        analyticsNames.conciergePrefix,
                        analyticsNames.residentBookedServices
                    )
                )
            } else {
                // Fallback name: the concierge prefix joined directly to the trimmed screen name,
                // with no truncation.
                sendFirebaseAnalyticsScreenView("${analyticsNames.conciergePrefix}${analyticsNames.residentBookedServices.trim()}")
            }
            isScreenNameSet = true
        }
    }

    override fun initUi() {
        refreshLayout.setColorSchemeColors(
            ContextCompat.getColor(this, R.color.colorAccent)
        )
        refreshLayout.setOnRefreshListener(this)
        initAdapter()
    }

    fun getList() {
        // Picks one of three paths. The all-categories flag defaults to false and the all-services
        // flag defaults to true, so an intent with neither extra gets the vendor-wide path. Only
        // an explicit false for all-services selects the path for a single service. Every path
        // sets time_from to today and time_to to the same date five years later, both as
        // yyyy-MM-dd.
        val request = if (intent.getBooleanExtra("is_reservations_for_all_categories", false)) {
            "/api/concierges/reservations?time_from=${TimeUtil.getTodayByFormat("yyyy-MM-dd")}&time_to=${
                DateUtils.getDateToFormat(
                    "yyyy-MM-dd",
                    DateUtils.addYear(DateUtils.getTodayDate(), 5)
                )
            }"
        } else if (intent.getBooleanExtra("is_reservations_for_all_services", true)) {
            "/api/concierges/${intent.getStringExtra("vendor_id")}/reservations?time_from=${TimeUtil.getTodayByFormat("yyyy-MM-dd")}&time_to=${
                DateUtils.getDateToFormat(
                    "yyyy-MM-dd",
                    DateUtils.addYear(DateUtils.getTodayDate(), 5)
                )
            }"
        } else {
            "/api/concierges/${intent.getStringExtra("vendor_id")}/${intent.getStringExtra("vendor_service_id")}/reservations?time_from=${TimeUtil.getTodayByFormat("yyyy-MM-dd")}&time_to=${
                DateUtils.getDateToFormat(
                    "yyyy-MM-dd",
                    DateUtils.addYear(DateUtils.getTodayDate(), 5)
                )
            }"
        }
        // Shows both the swipe spinner and the progress view; the response and failure callbacks
        // each clear both.
        refreshLayout.isRefreshing = true
        val call =
            App.serverResidentAPI.getConciergeReservations(
                "Bearer ${dataManager.authToken}",
                request
            )
        showProgress()
        ApiHelper.enqueueWithRetry(
            call,
            object : OnCallbackListener<ArrayList<VendorServiceReservation>> {
                override fun onResponse(responseData: ArrayList<VendorServiceReservation>?) {
                    // The whole response is stored locally before filtering, including
                    // reservations that belong to other users.
                    dbHelper.saveArrayToDB(responseData)
                    responseData?.let {
                        for (item in it) {
                            // Only the user's own reservations are kept. They are appended rather
                            // than replacing existing entries, so every caller must start with
                            // empty lists, as onCreate and onRefresh do.
                            if (item.usersId == dataManager.userId) {
                                list.add(item)
                                resultList.add(item)
                            }
                        }
                    }
                    // Sorts by createdDate, newest first; the size check skips sorting when there
                    // are zero or one items.
                    if (list.size > 1) {
                        list.sortByDescending { it.createdDate }
                    }
                    if (resultList.size > 1) {
                        resultList.sortByDescending { it.createdDate }
                    }
                    adapter?.notifyDataSetChanged()
                    refreshLayout.isRefreshing = false
                    hideProgress()
                    // Shows the no-results label only when the user has no reservations at all,
                    // whatever the search filter currently hides.
                    try {
                        if (list.isEmpty()) {
                            visible(tvNoResults)
                        } else {
                            gone(tvNoResults)
                        }
                    } catch (e: Exception) {
                    }
                }

                // On failure the lists keep their current contents; only the indicators are
                // stopped and the empty label is updated.
                override fun onFailure(
                    call: Call<ArrayList<VendorServiceReservation>>?,
                    errorModel: ErrorModel?,
                    isRetryOption: Boolean
                ) {
                    hideProgress()
                    refreshLayout.isRefreshing = false
                    try {
                        if (list.isEmpty()) {
                            visible(tvNoResults)
                        } else {
                            gone(tvNoResults)
                        }
                    } catch (e: Exception) {
                    }
                }

            })


    }

    fun initAdapter() {
        // Two items per row.
        val layoutManager = GridLayoutManager(applicationContext, 2)
        rvData.layoutManager = layoutManager
        adapter =
            BookedServicesAdapter(
                applicationContext,
                resultList,
                dbHelper,
                compositeDisposable
            )
        rvData.adapter = adapter
        rvData.isNestedScrollingEnabled = false
        // Opens the details screen for the tapped reservation, taking the service and reservation
        // ids from resultList at that position. Here the all-services flag is forwarded with a
        // default of false, unlike the default of true in getList.
        RvItemClickSupport.addTo(rvData)
            .setOnItemClickListener(object : RvItemClickSupport.OnItemClickListener {
                override fun onItemClicked(recyclerView: RecyclerView, position: Int, v: View?) {
                    startActivity<VendorServiceDetails>(
                        "vendor_service_id" to resultList[position].conciergeServiceId,
                        "vendor_service_reservation_id" to resultList[position].id,
                        "is_reservations_for_all_services" to intent.getBooleanExtra(
                            "is_reservations_for_all_services",
                            false
                        )
                    )
                }
            })
    }

    /**
     * While the search field has focus, Up collapses it instead of leaving the screen; both
     * branches report the event as handled.
     */
    override fun onSupportNavigateUp(): Boolean {
        if (searchViewIsExpanded) {
            searchView?.onActionViewCollapsed()
        } else {
            onBackPressed()
        }
        return true
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val menuInflater = menuInflater
        menuInflater.inflate(R.menu.search_menu, menu)
        val menuItem = menu.findItem(R.id.action_search)
        val actionDone = menu.findItem(R.id.action_done)
        // The search menu also holds a done action, which this screen hides.
        actionDone.isVisible = false
        val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager
        if (menuItem != null) {
            searchView = menuItem.actionView as? SearchView
            if (searchView != null) {
                // Get the text view
                val searchTextView =
                    searchView?.findViewById<View>(R.id.search_src_text) as EditText
                // Set the text color
                searchTextView.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.textColorSecondary
                    )
                )
                // Set the hint text color
                searchTextView.setHintTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.textHintColor
                    )
                )
                // Registers this activity's searchable configuration with the SearchView.
                searchView?.setSearchableInfo(searchManager.getSearchableInfo(componentName))
            }
            // Makes the keyboard show a Done key instead of a search key.
            searchView?.imeOptions = EditorInfo.IME_ACTION_DONE
            searchView?.setOnQueryTextFocusChangeListener { v, hasFocus ->
                searchViewIsExpanded = hasFocus
            }
            // Each text change passes through a 300 ms debounce, so typing "spa" quickly triggers
            // one search for "spa". Repeated identical queries are then dropped. Results are
            // delivered on the main thread because search updates the adapter.
            RxSearchObservable.fromView(searchView)
                .debounce(300, TimeUnit.MILLISECONDS)
                .distinctUntilChanged()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { text -> search(text) }
        }
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Case-insensitive substring match on the service name in the app locale. A reservation whose
     * service is missing from the database, or has no name, never matches. An empty query matches
     * every reservation whose service has a stored name. Matches keep the newest-first order of
     * list.
     */
    fun search(query: String) {
        showProgress()
        resultList.clear()
        adapter?.notifyDataSetChanged()
        for (item in list) {
            val conciergeService =
                dbHelper.getObjectById(item.conciergeServiceId, VendorService())
            conciergeService?.let {
                if (conciergeService.name?.toLowerCase(LocaleHelper.getAppLocale())
                        ?.contains(query.toLowerCase(LocaleHelper.getAppLocale())) == true
                ) {
                    resultList.add(item)
                }
            }
        }

        adapter?.notifyDataSetChanged()
        hideProgress()
    }

    /**
     * Turns a SearchView's query listener into an Observable. Only text changes are emitted, and a
     * submit is consumed without emitting. Calling fromView replaces any query listener already
     * set on that view.
     */
    class RxSearchObservable {
        companion object {
            fun fromView(searchView: SearchView?): Observable<String> {
                val subject = PublishSubject.create<String>()
                searchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                    override fun onQueryTextSubmit(s: String): Boolean {
                        return true
                    }

                    override fun onQueryTextChange(text: String): Boolean {
                        subject.onNext(text)
                        return true
                    }
                })
                return subject
            }
        }
    }

    /**
     * Both lists are cleared and the adapter is notified before fetching, because getList appends
     * to whatever the lists already hold.
     */
    override fun onRefresh() {
        if (checkConnection()) {
            resultList.clear()
            list.clear()
            adapter?.notifyDataSetChanged()
            getList()
        } else {
            Toast.makeText(this, getString(R.string.common_enable_internet), Toast.LENGTH_SHORT)
                .show()
        }
    }
}
