/*
 * Shows a paged, pull-to-refresh list of staff activity entries for one service category, and lets
 * the user filter the list, add an entry or open one. onContentLoadStart clears the state and asks
 * BaseStaffListsPresenter for page 1. The presenter answers through showList, which appends items
 * to the list shared with ActivityListAdapter and advances numberOfPages. Later pages come from
 * the endless scroll listener, and a search from SearchCriteriaActivitiesFragment clears the list
 * and reloads it with the chosen filters.
 */
package com.garlero.riseliving.ui.staff.activitiesList

import android.os.Bundle
import android.os.Handler

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.garlero.riseliving.R
import com.garlero.riseliving.interfaces.OnItemClickListener
import com.garlero.riseliving.models.staff.activity.ActivityItem
import com.garlero.riseliving.ui.base.BaseActivityToolbarWithBackground
import com.garlero.riseliving.ui.base.baseLists.staff.BaseStaffListContract
import com.garlero.riseliving.ui.base.baseLists.staff.BaseStaffListsPresenter
import com.garlero.riseliving.ui.base.baseLists.staff.SearchData
import com.garlero.riseliving.ui.staff.activitiDetails.ActivityDetailsActivity
import com.garlero.riseliving.ui.staff.addActivity.ActivityAddActivity
import com.garlero.riseliving.ui.staff.searchFilter.CreatedByFragment
import com.garlero.riseliving.utils.EndlessRecyclerViewScrollListener
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import com.garlero.riseliving.visible

import kotlinx.android.synthetic.main.activity_activities_list.*

import org.jetbrains.anko.startActivity

import timber.log.Timber

class ActivitiesListActivity : BaseActivityToolbarWithBackground(), BaseStaffListContract.View,
    SwipeRefreshLayout.OnRefreshListener {

    private var serviceCategoryId = ""
    /**
     * This is the same ArrayList instance the adapter reads, and it is cleared and filled in place
     * and never reassigned, so the adapter always sees the current contents.
     */
    private var list = ArrayList<ActivityItem>()
    private var scrollListener: EndlessRecyclerViewScrollListener? = null
    private var mPresenter: BaseStaffListsPresenter? = null
    /**
     * This is the next page to request, starting at 1. showList increments it after each non-null
     * response and clearList resets it, so a value of 2 means exactly one page has loaded.
     */
    private var numberOfPages = 1
    private val searchFragment = SearchCriteriaActivitiesFragment()
    private val createdByFragment = CreatedByFragment()
    private var adapter: ActivityListAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_activities_list)

        mPresenter = BaseStaffListsPresenter(serviceCategoryId, dbHelper, mRealm, dataManager)
        mPresenter?.attachView(this)
        mPresenter?.viewIsReady()

        // The service category is chosen by the activity type passed in the intent
        serviceCategoryId = if (intent.getIntExtra("activity_type", 0) == 2) {
            "59968018535167e485f8b12c"
        } else {
            "598043eaba0297a60a765647"
        }

        // initUi must run before onContentLoadStart so that the adapter and the scroll listener
        // exist when the first load clears the list.
        initUi()
        onContentLoadStart()
    }

    override fun onResume() {
        super.onResume()

        sendFirebaseAnalyticsScreenView(analyticsNames.staffActivities)
        // The reload after 1500 ms happens only when exactly one page has loaded. On the first
        // resume after onCreate the value is still 1, and once two or more pages have loaded
        // (value 3 or more) the list is kept as it is.
        if (numberOfPages == 2) {
            Handler().postDelayed({
                numberOfPages = 1
                try {
                    refreshLayout?.isRefreshing = true
                } catch (_: Exception) {
                }
                onRefresh()
            }, 1500)
        }
    }

    override fun initUi() {
        btnAddNewEntry.setOnClickListener {
            startActivity<ActivityAddActivity>(Pair("activity_type", intent.getIntExtra("activity_type", 0)))
        }

        refreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.colorAccent))
        refreshLayout.setOnRefreshListener(this)

        ivSearch.setOnClickListener {
            // The dialog opens only when the fragment is neither added nor showing, so repeated
            // quick taps cannot show it twice.
            if (!searchFragment.isAdded && (searchFragment.dialog == null || searchFragment.dialog?.isShowing == false)) {
                showSearchCriteriaDialog()
            }
        }

        initAdapter()

        setToolbar()
    }

    private fun initAdapter() {
        adapter = ActivityListAdapter(applicationContext, list, object : OnItemClickListener {
            override fun onClick(position: Int) {
                // This rejects RecyclerView.NO_POSITION (-1) from adapterPosition, and also a
                // position that is stale because the list was cleared.
                if (position >= 0 && list.size > position) {
                    startActivity<ActivityDetailsActivity>("service_id" to list[position].id)
                }
            }
        })
        val layoutManager = WrapContentLinearLayoutManager(this)
        rvData.adapter = adapter
        rvData.layoutManager = layoutManager
        scrollListener = object : EndlessRecyclerViewScrollListener(layoutManager as LinearLayoutManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int) {

                // The listener's page only gates the request, which always asks for numberOfPages.
                // For example, after page 1 loads numberOfPages is 2, so a listener page of 2
                // passes and page 2 is fetched.
                if (page <= numberOfPages) {
                    try {
                        refreshLayout?.isRefreshing = true
                    } catch (_: Exception) {
                    }
                    mPresenter?.getList(searchFragment.isWasShowed(), serviceCategoryId, numberOfPages, searchDate, compositeDisposable)
                }
            }
        }

        rvData.addOnScrollListener(scrollListener as EndlessRecyclerViewScrollListener)
    }

    private fun showSearchCriteriaDialog() {
        searchFragment.setListener(object : SearchCriteriaActivitiesFragment.SearchFragmentListener {
            override fun onClearAll() {
                createdByFragment.clearList()
            }

            override fun onClickCreatedBy() {
                createdByFragment.setListener(object : CreatedByFragment.Listener {
                    override fun onClickDone() {
                        createdByFragment.dismiss()
                    }
                })
                createdByFragment.show(supportFragmentManager, "search_criteria_search")
            }

            override fun onClickSearch() {
                // Clearing first resets numberOfPages to 1, so the filtered search starts again
                // from page 1.
                clearList()
                try {
                    refreshLayout?.isRefreshing = true
                } catch (_: Exception) {
                }
                mPresenter?.getList(searchFragment.isWasShowed(), serviceCategoryId, numberOfPages, searchDate, compositeDisposable)
            }
        })

        searchFragment.show(supportFragmentManager, "search_criteria_search")
    }

    private fun clearList() {
        scrollListener?.clearPage()
        numberOfPages = 1
        list.clear()
        adapter?.notifyDataSetChanged()
    }

    override fun showList(list: List<Any?>?, count: Int?) {
        Timber.d("showList " + list?.size)
        Timber.d("count " + count)

        // mapTo is used only to iterate, and the list it builds is discarded. On page 1 an item is
        // added only while the list holds fewer than 10, so a first response of 15 keeps 10; later
        // pages add every item.
        list?.mapTo(ArrayList()) {
            if (numberOfPages != 1 || this.list.size < 10) {
                this.list.add(it as ActivityItem)
            }
            adapter?.notifyDataSetChanged()
        }
        // An empty but non-null response still advances the page, while a null one does not.
        if (list != null) {
            numberOfPages++
        }

        when {
            // A null or negative count leaves the total label's previous text and visibility
            // unchanged.
            count != null && count >= 0 -> tvListCount.text = "${resources.getString(R.string.common_total_records)} : $count".also { tvListCount.visible() }
        }
        onContentLoadEnd()
    }

    override fun removeItem(message: String?) {

    }

    override fun showMessage(message: String) {
        showDialogAlert(message, "")
    }

    /**
     * Each read builds a new SearchData from the search fragment's current fields, so every
     * request carries the latest criteria.
     */
    private val searchDate: SearchData
        get() {
            val searchData = SearchData()
            searchData.startDate = searchFragment.startDate
            searchData.endDate = searchFragment.endDate
            searchData.unitId = searchFragment.unitId
            searchData.activityType = searchFragment.type
            searchData.title = searchFragment.title
            return searchData
        }

    override fun onRefresh() {
        onContentLoadStart()
    }

    override fun onContentLoadStart() {
        // Without a connection only the spinner stops, and the existing list stays visible.
        if (!checkConnection()) {
            onContentLoadEnd()
            return
        }
        snackbar?.dismiss()
        clearList()
        try {
            refreshLayout?.isRefreshing = true
        } catch (_: Exception) {
        }
        mPresenter?.getList(searchFragment.isWasShowed(), serviceCategoryId, numberOfPages, searchDate, compositeDisposable)
    }

    override fun onContentLoadEnd() {
        super.onContentLoadEnd()
        try {
            refreshLayout?.isRefreshing = false
        } catch (_: Exception) {
        }
    }
}
