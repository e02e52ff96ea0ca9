/*
 * Loads the concierge home page and shows it as a vertical list of category rows. categoryList is
 * the one list the fragment and ConciergeHomeAdapter share: each load clears and refills it in
 * place and then notifies the adapter. Loading starts when the view is created and on
 * pull-to-refresh, and every path ends in onContentLoadEnd, which stops the refresh spinner and
 * shows the no-results text for an empty list. compositeDisposableVendors goes to the adapter and
 * is cleared with the view.
 */
package com.garlero.riseliving.ui.resident.concierge.home.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.concierge.CategoryListRequest
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.resident.concierge.home.model.ConciergeHomePageResponse
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager

import io.reactivex.disposables.CompositeDisposable

import retrofit2.Call

/**
 * The concierge tab of the resident home: the property's concierge categories, each a row of its
 * vendors (ConciergeHomeAdapter pages through the rest of a row as it is scrolled). A vendor opens
 * its services and products.
 */
class ConciergeHomeFragment : BaseFragment() {

    companion object {
        fun newInstance(): ConciergeHomeFragment {
            val args = Bundle()
            args.putBoolean("isVisibleBottomTabs", true)
            return ConciergeHomeFragment().apply { arguments = args }
        }
    }

    private val categoryList = ArrayList<ConciergeHomePageResponse>()
    private val compositeDisposableVendors = CompositeDisposable()
    private var adapter: ConciergeHomeAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_concierge_home, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = ConciergeHomeAdapter(view.context, categoryList, compositeDisposableVendors, analyticsNames, dataManager)
        view.findViewById<RecyclerView>(R.id.rvData).apply {
            layoutManager = WrapContentLinearLayoutManager(view.context, RecyclerView.VERTICAL, false)
            adapter = this@ConciergeHomeFragment.adapter
        }
        view.findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener { onContentLoadStart() }
        onContentLoadStart()
    }

    override fun onContentLoadStart() {
        // Without a connection the load ends at once, so a pull-to-refresh spinner does not keep
        // turning.
        if (!checkConnection(context)) {
            onContentLoadEnd()
            return
        }
        val request = CategoryListRequest().apply {
            propertyId = dataManager.propertyId
            usersId = dataManager.userId
            token = dataManager.token
        }
        ApiHelper.enqueueWithRetry(App.serverResidentAPI.getConciergeHomePage(request),
            object : OnCallbackListener<ArrayList<ConciergeHomePageResponse>> {
                override fun onResponse(response: ArrayList<ConciergeHomePageResponse>?) {
                    categoryList.clear()
                    // A null answer leaves the list empty, so tvNoResults shows.
                    response?.let { categoryList.addAll(it) }
                    // The adapter holds this same ArrayList, so the refill in place is what it
                    // sees; categoryList is a val and is never replaced.
                    adapter?.notifyDataSetChanged()
                    onContentLoadEnd()
                }

                // Failure keeps the rows of the last successful load and shows the error.
                override fun onFailure(call: Call<ArrayList<ConciergeHomePageResponse>>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                    displayErrorFromErrorModel(errorModel)
                    onContentLoadEnd()
                }
            })
    }

    override fun onContentLoadEnd() {
        super.onContentLoadEnd()
        // view?. because the answer may arrive after onDestroyView; then nothing is touched.
        view?.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.isRefreshing = false
        view?.findViewById<TextView>(R.id.tvNoResults)?.setVisible(categoryList.isEmpty())
    }

    override fun onDestroyView() {
        // clear() disposes every subscription but keeps the container usable, so the same object
        // still serves the adapter of the next view.
        compositeDisposableVendors.clear()
        super.onDestroyView()
    }
}
