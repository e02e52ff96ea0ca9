/*
 * Fills the paging hooks of BaseFragmentWithScrollRecyclerView: getListData answers a page request
 * and the answer replaces or extends notifications, the list the adapter shares. A loader row at
 * the end marks a load in progress. Clearing goes straight to the server, and on success
 * onContentLoadStart and the host's updateNotificationCount refresh what is shown.
 */
package com.garlero.riseliving.ui.resident.notifications.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.databinding.FragmentNotificationsBinding
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.staff.ClearNotificationsReesponse
import com.garlero.riseliving.models.staff.ClearNotificationsRequest
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseFragmentWithScrollRecyclerView
import com.garlero.riseliving.ui.common.events.listener.OnRecyclerItemClickListener
import com.garlero.riseliving.ui.resident.homeNavigation.ResidentHostActivity
import com.garlero.riseliving.ui.resident.notifications.models.NotificationsItem
import com.garlero.riseliving.ui.resident.notifications.viewmodel.NotificationsViewModel

import retrofit2.Call

/**
 * The resident's notifications tab: the unread notifications, a page at a time. Opening one
 * marks its category's notifications read; "Clear all" marks them all read. After either, the
 * list and the home's unread count are loaded again.
 */
class NotificationsFragment : BaseFragmentWithScrollRecyclerView(), OnRecyclerItemClickListener {

    companion object {
        fun newInstance(): NotificationsFragment {
            val args = Bundle()
            args.putBoolean("isVisibleBottomTabs", true)
            return NotificationsFragment().apply { arguments = args }
        }
    }

    private var binding: FragmentNotificationsBinding? = null
    private var notificationsViewModel: NotificationsViewModel? = null
    private val notifications = ArrayList<NotificationsItem>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentNotificationsBinding.inflate(inflater, container, false)
        binding?.btnClearAll?.setOnClickListener { clearNotifications(ArrayList()) }
        return binding?.root
    }

    override fun onBottomNavigationTabSwitch() {
        super.onBottomNavigationTabSwitch()
        // Reloads each time the tab is shown again, but only once the fragment is set up and has a
        // view.
        if (isFragmentInitialized && view != null) onContentLoadStart()
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager = LinearLayoutManager(context)

    override fun getDataListSize(): Int = notifications.size

    override fun initAdapter() {
        notificationsViewModel = ViewModelProvider(this)[NotificationsViewModel::class.java]
        context?.let { recyclerViewAdapter = NotificationsAdapter(it, notifications, this) }
    }

    /**
     * A load counts as running while the last row is the loader row; an empty list means none is
     * running.
     */
    override fun isLoadMoreInProgress(): Boolean = notifications.lastOrNull()?.showLoading == true

    override fun addLoaderInList() {
        notifications.add(NotificationsItem().apply { showLoading = true })
    }

    override fun getListData(page: Int) {
        notificationsViewModel?.getNotificationsList(page, "")?.observe(viewLifecycleOwner) { response ->
            onContentLoadEnd()
            // The loader row is removed before any data is added, so it never stays in the middle
            // of the list.
            notifications.removeAll { it.showLoading }
            if (response?.errorMessage.isNullOrEmpty()) {
                // Page 1 replaces the list, which is how a reload after clearing shows the fresh
                // state; later pages append.
                if (page == 1) notifications.clear()
                notifications.addAll(response?.results.orEmpty())
                numberOfPages = page + 1
                // Paging stops on an empty page or once the rows reach the server's total. With
                // count 45 and 20 rows a page, page 1 leaves 20 rows and page 2 is next; page 3
                // brings the rows to 45 and stops. A missing count counts as 0, so a single page
                // then ends paging.
                isLastPage = response?.results.isNullOrEmpty() || notifications.size >= (response?.count ?: 0)
            } else {
                // A failed page stops paging and keeps the rows already shown.
                isLastPage = true
                displayError(response?.errorMessage)
            }
            recyclerViewAdapter?.notifyDataSetChanged()
            binding?.tvNoResults?.setVisible(notifications.isEmpty())
        }
    }

    override fun onItemClick(position: Int) {
        val notification = notifications.getOrNull(position) ?: return
        // A tap clears the tapped row's category; a row without a category sends a list holding
        // one empty id rather than an empty list.
        clearNotifications(arrayListOf(notification.servicesCategoryId.orEmpty()))
    }

    /** Marks the notifications of the categories given (all when none) read on the server. */
    private fun clearNotifications(categoryIds: ArrayList<String>) {
        val request = ClearNotificationsRequest()
        request.servicesCategoryId = categoryIds
        request.usersId = dataManager.userId
        ApiHelper.enqueueWithRetry(serverAPI.clearNotifications(request), object : OnCallbackListener<ClearNotificationsReesponse> {
            override fun onResponse(response: ClearNotificationsReesponse?) {
                // The reply may arrive after the view is gone, and then nothing is refreshed.
                if (view == null) return
                onContentLoadStart()
                (activity as? ResidentHostActivity)?.updateNotificationCount()
            }

            override fun onFailure(call: Call<ClearNotificationsReesponse>, errorModel: ErrorModel?, isRetryOption: Boolean) {
                // A failed clear leaves the list as it was.
                displayErrorFromErrorModel(errorModel)
            }
        })
    }

    override fun onDestroyView() {
        // The binding is dropped together with the view so it does not hold a destroyed view;
        // later binding?. calls then do nothing.
        binding = null
        super.onDestroyView()
    }
}
