/*
 * Fetches pages with getServices, filtered by the services category id that the local DB gives for
 * the visitors feature. Results are merged into the items list that the view's adapter shares from
 * initAdapter, so updateAdapter only redraws. Page 0, from viewIsReady or onRefresh, clears the
 * list when its answer arrives and is saved to the DB, while later pages append. Answers arriving
 * after detachView are dropped because view is null.
 */
package com.garlero.riseliving.ui.resident.visitors.visitorsPager.history

import androidx.fragment.app.Fragment
import com.garlero.riseliving.App
import com.garlero.riseliving.models.common.NotificationsResidentItem
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.common.NotificationsResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.resident.visitors.visitorsPager.VisitorsOwner
import com.garlero.riseliving.ui.resident.visitors.visitorsPager.VisitorsPagerContract
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.utils.TimeUtil
import retrofit2.Call

/**
 * Loads the resident's visits (the services of the visitors category) page by page, keeps them in
 * one list that the view's adapter shows, and caches the first page.
 */
class VisitorsHistoryPresenterImpl(private val dbHelper: DBHelper) : VisitorsPagerContract.HistoryPresenter {

    private var view: VisitorsPagerContract.HistoryView? = null
    /**
     * The adapter holds this same instance, so it is changed in place and never replaced.
     */
    private val items = ArrayList<NotificationsResidentItem>()
    /**
     * Only the latest call is kept. detachView cancels that one, and earlier pages still in flight
     * are dropped by the null-view check.
     */
    private var call: Call<NotificationsResponse>? = null

    override fun attachView(view: VisitorsPagerContract.HistoryView) {
        this.view = view
    }

    override fun detachView() {
        call?.cancel()
        call = null
        view = null
    }

    override fun viewIsReady() {
        view?.initAdapter(items)
        view?.showShimmer()
        loadPage(0)
    }

    override fun onLoadMore(page: Int) {
        loadPage(page)
    }

    override fun onRefresh() {
        view?.clearPage()
        loadPage(0)
    }

    override fun onVisitorClick(position: Int) {
        // An out-of-range position, such as a tap during a reload, is ignored.
        val item = items.getOrNull(position) ?: return
        // The unread badge is cleared locally before the details open.
        item.countUnreadNotifications = 0
        view?.updateAdapter()
        ((view as? Fragment)?.activity as? VisitorsOwner)?.startVisitorsDetail(item.id)
    }

    private fun loadPage(page: Int) {
        val request = App.appResidentComponent.notificationsRequest
        // The shared request object is reused and overwritten for every page, and the page number
        // is sent as a string such as "2".
        request.pageNumber = page.toString()
        // When the feature is missing from the DB, the category is sent as null.
        request.servicesCategoryId = dbHelper.getFeatureBySlugFromDB(VISITORS_SLUG)?.id
        val apiCall = App.appResidentComponent.serverResidentAPI
            .getServices("Bearer ${App.dataManager.authToken}", request)
        call = apiCall
        ApiHelper.enqueueWithRetry(apiCall, object : OnCallbackListener<NotificationsResponse> {
            override fun onResponse(response: NotificationsResponse?) {
                val v = view ?: return
                v.hideShimmer()
                v.setRefreshLayout(false)
                // The list is cleared when the answer arrives, not when it is requested, so the
                // old rows stay on screen while a refresh loads.
                if (page == 0) items.clear()
                response?.results?.forEach { item ->
                    response?.countData?.find { it.id == item.id }?.let {
                        item.countUnreadNotifications = it.count
                    }
                    item.created?.let { item.createdMs = TimeUtil.getTimeMsFromServerTime(it) }
                    // Ids already present are skipped. A page that overlaps the previous one, for
                    // example after a new visit shifts the list, adds no duplicates.
                    if (items.none { it.id == item.id }) items.add(item)
                }
                // Only the first page is cached, exactly as the server sent it.
                if (page == 0) response?.results?.let { dbHelper.saveArrayToDBAsync(it) }
                v.updateAdapter()
                if (items.isEmpty()) v.showNoResults() else v.hideNoResults()
            }

            override fun onFailure(call: Call<NotificationsResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                val v = view ?: return
                v.hideShimmer()
                v.setRefreshLayout(false)
                // A failure keeps whatever is shown, and shows the empty state only when there is
                // nothing to show.
                if (items.isEmpty()) v.showNoResults()
            }
        })
    }

    companion object {
        /** The slug of the visitors feature, whose id is the services category of the visits. */
        const val VISITORS_SLUG = "bgfd"
    }
}
