/*
 * onViewCreated builds the grid on this fragment's own items list, which MarketplaceAdapter shares
 * by reference, wires the taps and starts the first load. onContentLoadStart fills the injected
 * NewsListRequest afresh and enqueues it through ApiHelper with retry. A reply replaces the items
 * and toggles the no-results text, while a failure only stops the spinner. A swipe and any OK
 * result from the two screens this page starts both run the same load.
 */
package com.garlero.riseliving.ui.resident.community.marketplace

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.common.newsfeed.NewsfeedItem
import com.garlero.riseliving.models.staff.NewsListRequest
import com.garlero.riseliving.models.staff.NewsListResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.resident.community.marketplaceDetails.MarketplaceDetailsActivity
import com.garlero.riseliving.utils.CircularImageView
import com.garlero.riseliving.utils.RvItemClickSupport
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.visible
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import retrofit2.Call

/**
 * The marketplace page: the property's listings (category 3), or with "myPosts" the user's own, in
 * [MarketplaceAdapter]; a listing opens its detail, the new listing row above them the new listing.
 */
@AndroidEntryPoint(BaseFragment::class)
class MarketplaceFragment : Hilt_MarketplaceFragment(), SwipeRefreshLayout.OnRefreshListener {

    @Inject
    lateinit var newsListRequest: NewsListRequest

    /**
     * The adapter reads this same list, so it is only changed in place and followed by
     * notifyDataSetChanged.
     */
    private val items = ArrayList<NewsfeedItem>()
    private var adapter: MarketplaceAdapter? = null

    companion object {
        /**
         * The flag lives in arguments and is read back each time it is needed, not kept in a
         * field.
         */
        fun newInstance(myPosts: Boolean): MarketplaceFragment =
            MarketplaceFragment().apply { arguments = Bundle().apply { putBoolean("myPosts", myPosts) } }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_marketplace, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).setOnRefreshListener(this)
        adapter = MarketplaceAdapter(view.context, items, dbHelper, dataManager)
        view.findViewById<RecyclerView>(R.id.rvData).apply {
            layoutManager = GridLayoutManager(view.context, 2)
            isNestedScrollingEnabled = false
            adapter = this@MarketplaceFragment.adapter
        }
        RvItemClickSupport.addTo(view.findViewById(R.id.rvData)).setOnItemClickListener { _, position, _ ->
            if (position in items.indices) {
                val intent = Intent(context, MarketplaceDetailsActivity::class.java)
                intent.putExtra("service_id", items[position].id)
                // The detail screen gets the same flag this page was made with. A missing argument
                // reads as false.
                intent.putExtra("myPosts", arguments?.getBoolean("myPosts", false))
                // Listings use request code 1012 and new listings 1013. onActivityResult reloads
                // on any OK result without checking the code.
                startActivityForResult(intent, 1012)
            }
        }
        view.findViewById<View>(R.id.rlNewMarketplace).setOnClickListener {
            startActivityForResult(Intent(context, NewPostMarketplace::class.java), 1013)
        }
        // The own-posts page has no new-listing row.
        if (arguments?.getBoolean("myPosts", false) == true) view.findViewById<View>(R.id.rlNewMarketplace).gone()
        ViewUtil.loadAvatarImage(dataManager.avatar, dataManager.symbolName, view.findViewById<CircularImageView>(R.id.ivAvatar),
            view.context, view.findViewById<ProgressBar>(R.id.progressBarAvatar))
        onContentLoadStart()
    }

    override fun onContentLoadStart() {
        if (!checkConnection(context)) return
        // Every field is set again on each load because the one injected request object is reused.
        // Missing session values are sent as empty text.
        newsListRequest.token = dataManager.token.orEmpty()
        newsListRequest.property_id = dataManager.propertyId.orEmpty()
        newsListRequest.users_id = dataManager.userId.orEmpty()
        newsListRequest.user_type_id = 3
        newsListRequest.category = arrayOf(3)
        // Always the first page, and the reply replaces the list, so only that page is ever shown.
        newsListRequest.page_number = 0
        newsListRequest.my_posts = arguments?.getBoolean("myPosts", false) == true
        // A fixed id sent with every request in both modes.
        newsListRequest.services_category_id = "578738bc61f925afa18240c6"
        view?.findViewById<SwipeRefreshLayout>(R.id.refresh_layout)?.isRefreshing = true
        val call = App.appResidentComponent.getServerResidentAPI().getNews(newsListRequest)
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<NewsListResponse> {
            override fun onResponse(response: NewsListResponse?) {
                // The callbacks reach the view only through view?, so a reply that arrives after
                // the view is gone still updates items and the adapter but touches no widget.
                view?.findViewById<SwipeRefreshLayout>(R.id.refresh_layout)?.isRefreshing = false
                items.clear()
                // A null reply or result leaves the list empty, which shows the no-results text.
                response?.result?.let { items.addAll(it) }
                adapter?.notifyDataSetChanged()
                view?.findViewById<TextView>(R.id.tvNoResults)?.let { if (items.isEmpty()) it.visible() else it.gone() }
            }

            override fun onFailure(call: Call<NewsListResponse?>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                // On failure the old items stay on screen and only the spinner stops.
                view?.findViewById<SwipeRefreshLayout>(R.id.refresh_layout)?.isRefreshing = false
            }
        })
    }

    override fun onRefresh() {
        onContentLoadStart()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads after any OK result, such as a new listing posted or a detail screen that
        // reports a change.
        if (resultCode == Activity.RESULT_OK) onContentLoadStart()
    }
}
