/*
 * The presenter owns the list and calls back into the view. viewIsReady is meant to follow
 * attachView, and detachView ends the link so that late answers are dropped.
 */
package com.garlero.riseliving.ui.resident.visitors.visitorsPager

import com.garlero.riseliving.models.common.NotificationsResidentItem

/**
 * The history page of the visitors pager: its view and the presenter that loads the visits.
 */
interface VisitorsPagerContract {

    interface HistoryView {
        fun setRefreshLayout(isRefreshing: Boolean)
        fun showShimmer()
        fun hideShimmer()
        fun getAdapterItemsSize(): Int
        fun clearPage()
        /**
         * The view receives the presenter's own list, which the presenter later fills in place and
         * signals with updateAdapter.
         */
        fun initAdapter(items: List<NotificationsResidentItem>)
        fun updateAdapter()
        fun showNoResults()
        fun hideNoResults()
    }

    interface HistoryPresenter {
        fun attachView(view: HistoryView)
        fun detachView()
        fun viewIsReady()
        /**
         * Pages are numbered from 0, and the presenter treats page 0 as a reload.
         */
        fun onLoadMore(page: Int)
        fun onVisitorClick(position: Int)
        fun onRefresh()
    }
}
