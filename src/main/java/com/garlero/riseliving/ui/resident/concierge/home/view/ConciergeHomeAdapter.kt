/*
 * Drives a vertical list of concierge rows, each drawn with one of three layouts picked from flags
 * on a ConciergeHomePageResponse: a category row with a horizontal vendor strip, a tappable
 * life-start tile, or a progress loader. Every row uses the same ViewHolder class, which builds
 * its inner horizontal adapter and an endless-scroll listener once in init, then is pointed at a
 * row item through bindView. The holder keeps its own vendorsList copy that the inner adapter
 * reads, and updates it together with the row item's vendorsList when a further page arrives or
 * fails. Scrolling a strip logs newly visible vendor indexes and, near its end, appends a loading
 * vendor and requests the next page.
 */
package com.garlero.riseliving.ui.resident.concierge.home.view

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.inflate
import com.garlero.riseliving.visible
import com.garlero.riseliving.interfaces.OnItemClickListener
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.concierge.Vendor
import com.garlero.riseliving.models.resident.concierge.VendorListRequest
import com.garlero.riseliving.models.resident.concierge.VendorListResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.network.constants.AnalyticsNames
import com.garlero.riseliving.ui.common.horizontalRecyclerView.HorizontalRecyclerAdapter
import com.garlero.riseliving.ui.resident.burbank.list.BurbankListActivity
import com.garlero.riseliving.ui.resident.concierge.home.model.ConciergeHomePageResponse
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.VendorServiceForBookingActivity
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.EndlessRecyclerViewScrollListener
import com.garlero.riseliving.utils.EndlessRecyclerViewScrollListener.LastVisibleIndexListener
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import com.garlero.riseliving.utils.views.InnerHorizontalRecyclerView

import io.reactivex.disposables.CompositeDisposable

import retrofit2.Call

import timber.log.Timber

/**
 * categoryList is read by position in every callback, so replacing it needs a matching notify
 * call. Activities are started with FLAG_ACTIVITY_NEW_TASK, which lets context be a non-activity
 * context.
 */
class ConciergeHomeAdapter(
    val context: Context,
    var categoryList: List<ConciergeHomePageResponse>,
    private val compositeDisposableVendors: CompositeDisposable,
    private val analyticsNames: AnalyticsNames,
    private val dataManager: DataManager,
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The three view-type codes returned by getItemViewType and compared in onCreateViewHolder and
     * onBindViewHolder.
     */
    private val CATEGORY_LIST_TYPE = 1

    private val LIFE_START_TYPE = 2

    private val LOADER_TYPE = 3

    private var mRecyclerView: RecyclerView? = null


    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        mRecyclerView = recyclerView
    }

    /**
     * showLoading is checked first, so an item with both showLoading and isLifeStartOption set is
     * drawn as the loader; an item with neither flag is a category row.
     */
    override fun getItemViewType(position: Int): Int {
        return if (categoryList[position].showLoading) {
            LOADER_TYPE
        } else {
            if (categoryList[position].isLifeStartOption) {
                LIFE_START_TYPE
            } else {
                CATEGORY_LIST_TYPE
            }
        }
    }

    /**
     * Any type other than the two known ones inflates the loader layout. All three layouts share
     * one ViewHolder, whose view lookups use nullable casts, so views missing from a layout stay
     * null.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View
        if (viewType == CATEGORY_LIST_TYPE) {
            view = parent.inflate(R.layout.item_concierge_category_list, false)
        } else if (viewType == LIFE_START_TYPE) {
            view = parent.inflate(R.layout.item_life_start, false)
        } else {
            view = parent.inflate(R.layout.item_progress_loader, false)
        }
        return ViewHolder(
            context,
            view,
            compositeDisposableVendors,
            analyticsNames,
            dataManager
        )
    }

    override fun getItemCount(): Int {
        return categoryList.size
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val item = categoryList[position]
        val itemViewType = getItemViewType(position)
        if (itemViewType == CATEGORY_LIST_TYPE) {
            val holder = viewHolder as ViewHolder
            // bindView runs first so that onLoadMore and the page callbacks in the holder see the
            // item now shown.
            holder.bindView(position, item)
            holder.tvTitle?.text = item.ccName
            // A null ccId leaves the id from whatever item this recycled holder showed before.
            item.ccId?.let {
                holder.conciergeCategoryId = it
            }

            if (item.vendorsList != null && item.vendorsList!!.isNotEmpty()) {
                holder.rvVendor?.visible()
                if (item.vendorsList != null) {
                    // A first page of fewer than 10 vendors marks the row complete, so onLoadMore
                    // never asks for more. For example, 7 vendors sets loadMoreNeeded to false; 10
                    // matches the full-page test in loadVendorNextPageData.
                    if (item.vendorsList!!.size < 10) item.loadMoreNeeded = false
                    // The list is cleared before refilling because a recycled holder may still
                    // hold another row's vendors. The inner adapter was built over this same list,
                    // so changing it in place is what updates the strip.
                    holder.vendorsList.clear()
                    holder.vendorsList.addAll(item.vendorsList!!)
                }
                holder.vendorAdapter?.notifyDataSetChanged()
            } else {
                // An empty or null vendor list only hides the strip; holder.vendorsList keeps its
                // old contents.
                holder.rvVendor?.gone()
            }
        } else if (itemViewType == LIFE_START_TYPE) {
            val holder = viewHolder as ViewHolder
            holder.bindView(position, item)
            holder.tvTitle?.text = item.ccName
            holder.tvSubTitle?.text = context.resources.getString(R.string.classes)
            holder.ivLifeStart?.setImageResource(R.drawable.lifestat_tile)
            // Tapping the life-start tile opens BurbankListActivity.
            holder.itemView.setOnClickListener {
                val intent = Intent(context, BurbankListActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
            }

            // The row is logged with its 1-based position each time it is bound, so scrolling it
            // back into view logs it again.
            item.ccName?.let {
                analyticsNames.conciergeVisibleRowEventLog(
                    context, position + 1, it,
                    dataManager
                )
            }

        } else {
            // Loader rows only make their progress bar visible.
            val pbLoader = (viewHolder as ViewHolder).pbLoader
            pbLoader?.visible()
        }
    }

    /**
     * Holds the views for all three row types plus the paging state of one vendor strip. It
     * outlives any single row item because RecyclerView recycles it.
     */
    class ViewHolder(
        val context: Context, itemView: View,
        var compositeDisposable: CompositeDisposable,
        val analyticsNames: AnalyticsNames,
        val dataManager: DataManager
    ) : RecyclerView.ViewHolder(itemView) {

        val pbLoader: ProgressBar? =
            itemView.findViewById<View>(com.garlero.unitedproperties.R.id.pbLoader) as? ProgressBar
        val ivLifeStart: ImageView? = itemView.findViewById<View>(R.id.ivLifeStart) as? ImageView
        val tvSubTitle: TextView? = itemView.findViewById<View>(R.id.tvSubTitle) as? TextView
        val tvTitle: TextView? = itemView.findViewById<View>(R.id.tvConciergeTitle) as? TextView
        val rvVendor: InnerHorizontalRecyclerView? =
            itemView.findViewById<View>(R.id.rvVendors) as? InnerHorizontalRecyclerView

        /**
         * The same instance is handed to HorizontalRecyclerAdapter in init, so it must be changed
         * in place; giving it a new list would cut it off from the adapter.
         */
        var vendorsList: ArrayList<Vendor> = ArrayList()
        /**
         * Sent as the category filter in each next-page request.
         */
        var conciergeCategoryId: String = ""
        private var bindItemPosition: Int = 0
        /**
         * The row item this holder shows now. Page callbacks compare it by identity with the item
         * captured at request time to tell whether the holder was rebound meanwhile.
         */
        private var bindItem: ConciergeHomePageResponse? = null
        /**
         * One placeholder vendor per holder, flagged in init, that is appended while a page loads
         * and removed afterwards.
         */
        internal val loadingItem: Vendor = Vendor()
        var vendorAdapter: HorizontalRecyclerAdapter? = null
        private var scrollListener: EndlessRecyclerViewScrollListener? = null
        /**
         * Highest vendor index logged so far; 0 is read as "nothing logged yet" by the scroll
         * listener.
         */
        private var lastConciergeLoggedIndex = 0

        /**
         * Logs a 1-based index with the row title, skipping indexes outside the current list. With
         * 5 vendors, index 5 returns at once while index 4 logs as 5.
         */
        private fun logCategoryEventOnFirebase(index: Int) {
            val totalCount = vendorsList.size
            if (index < 0 || totalCount <= index) {
                return
            }

            analyticsNames.conciergeVisibleRowEventLog(
                context,
                index + 1, tvTitle?.text.toString(),
                dataManager
            )
        }

        init {
            loadingItem.showLoading = true
            val linearLayoutManager: LinearLayoutManager =
                WrapContentLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            rvVendor?.layoutManager = linearLayoutManager
            // Clicks on positions past the list or on the loading placeholder are ignored; other
            // clicks open the booking screen with the vendor id as service_id.
            vendorAdapter = HorizontalRecyclerAdapter(context, 100, vendorsList, object : OnItemClickListener {
                    override fun onClick(position: Int) {
                        if (position < vendorsList.size && !vendorsList[position].showLoading) {
                            val intent = Intent(context, VendorServiceForBookingActivity::class.java)
                            intent.putExtra("service_id", vendorsList[position].id)
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            context.startActivity(intent)
                        }
                    }
                })
            rvVendor?.adapter = vendorAdapter
            scrollListener = object : EndlessRecyclerViewScrollListener(
                linearLayoutManager, object :
                    LastVisibleIndexListener {
                    override fun getLastVisibleIndex(newLastVisibleIndex: Int) {
                        // The first report logs every index from 0 up; a last visible index of 3
                        // logs 0, 1, 2 and 3. Later reports log only the new highest index, so a
                        // jump from 3 to 5 logs 5 and not 4.
                        if (lastConciergeLoggedIndex == 0 && newLastVisibleIndex >= 0) {
                            // The list was loaded for the first time.
                            lastConciergeLoggedIndex = newLastVisibleIndex
                            if (newLastVisibleIndex >= 0) {
                                for (index in 0..newLastVisibleIndex) {
                                    logCategoryEventOnFirebase(
                                        index
                                    )
                                }
                            }
                        } else if (newLastVisibleIndex > lastConciergeLoggedIndex) {
                            // Normal scrolling
                            lastConciergeLoggedIndex = newLastVisibleIndex
                            logCategoryEventOnFirebase(
                                newLastVisibleIndex
                            )
                        }
                    }
                }) {
                // Paging goes on only while page does not pass the row's vendorPageNumber and
                // loadMoreNeeded is true. A trailing placeholder means a request is already
                // running, which stops duplicate requests. The request is sent for
                // vendorPageNumber, not for page.
                override fun onLoadMore(page: Int, totalItemsCount: Int) {
                    val maxPageNumber = bindItem?.vendorPageNumber
                    if (maxPageNumber != null && page <= maxPageNumber
                        && bindItem?.loadMoreNeeded == true
                    ) {
                        if (vendorsList.isNotEmpty() &&
                            !vendorsList[vendorsList.size - 1].showLoading
                        ) {
                            // The placeholder is added on a later pass of the UI thread, outside
                            // the scroll callback, while the request starts at once.
                            rvVendor?.post {
                                vendorsList.add(loadingItem)
                                bindItem?.vendorsList?.add(loadingItem)
                                vendorAdapter?.notifyDataSetChanged()
                            }
                            loadVendorNextPageData(maxPageNumber)
                        }

                    }
                }

            }

            // Paging fires when the last visible vendor comes within 2 items of the end of the
            // strip.
            scrollListener?.setVisibleThreshold(2)
            rvVendor?.addOnScrollListener(scrollListener as EndlessRecyclerViewScrollListener)
        }

        /**
         * Builds the request from dataManager and conciergeCategoryId and sends it through
         * ApiHelper.enqueueWithRetry; the callbacks below update both the row item and, if still
         * bound, the holder.
         */
        internal fun loadVendorNextPageData(pageNumber: Int) {
            Timber.d("loadVendorNextPageData, numberOfPages :$pageNumber")
            // Captured so that a response landing after the holder has been rebound still goes to
            // the row it was asked for.
            val requestItem = bindItem
            val vendorListRequest = VendorListRequest()
            vendorListRequest.propertyId = dataManager.propertyId
            vendorListRequest.token = dataManager.token
            vendorListRequest.usersId = dataManager.userId
            vendorListRequest.conciergeCategoryId = conciergeCategoryId
            vendorListRequest.pageNumber = pageNumber
            vendorListRequest.excludeRelatedProperties = false
            val vendorList: Call<VendorListResponse> =
                App.serverResidentAPI.getVendorList(vendorListRequest)
            ApiHelper.enqueueWithRetry(vendorList, object : OnCallbackListener<VendorListResponse> {
                override fun onResponse(response: VendorListResponse?) {
                    if (response?.code != null && response.code == 200) {
                        val data = response.data
                        if (data != null) {
                            // A page of 10 or more vendors bumps vendorPageNumber, for example
                            // from 2 to 3, so the next onLoadMore asks for the next page; a
                            // shorter page ends paging for the row.
                            if (data.isNotEmpty() && data.size >= 10) {
                                if (requestItem?.vendorPageNumber != null) {
                                    requestItem?.vendorPageNumber = requestItem!!.vendorPageNumber + 1
                                }
                            } else {
                                requestItem?.loadMoreNeeded = false
                            }

                            // The placeholder is taken out of the row item's list before new
                            // vendors are appended, so the stored row data never keeps it.
                            requestItem?.vendorsList?.remove(loadingItem)
                            // The holder's own list is changed only while it still shows the item
                            // the request was made for; otherwise only the row item gets the data.
                            if (bindItem === requestItem) {
                                if (vendorsList.isNotEmpty() && vendorsList[vendorsList.size - 1].showLoading) {
                                    vendorsList.removeAt(vendorsList.size - 1)
                                }
                                vendorsList.addAll(data)
                                vendorAdapter?.notifyDataSetChanged()
                            }
                            requestItem?.vendorsList?.addAll(data)
                            return
                        }
                    }
                    // A non-200 code or missing data removes the loader so later pages can load.
                    requestItem?.vendorsList?.remove(loadingItem)
                    if (bindItem === requestItem && vendorsList.isNotEmpty() && vendorsList[vendorsList.size - 1].showLoading) {
                        vendorsList.removeAt(vendorsList.size - 1)
                        vendorAdapter?.notifyDataSetChanged()
                        scrollListener?.clearPage()
                    }
                }

                override fun onFailure(
                    call: Call<VendorListResponse>,
                    errorModel: ErrorModel,
                    isRetryOption: Boolean
                ) {
                    //if failed, remove loading
                    if (vendorsList.isNotEmpty() && vendorsList[vendorsList.size - 1].showLoading) {
                        // Acts only when the holder's last vendor is the placeholder, and takes it
                        // out of the currently bound item as well as the holder's list.
                        bindItem?.vendorsList?.remove(loadingItem)
                        vendorsList.removeAt(vendorsList.size - 1)
                        vendorAdapter?.notifyDataSetChanged()
                        scrollListener?.clearPage()
                    }
                }
            })
        }

        /**
         * Must be called on each bind before paging can happen, since onLoadMore and the page
         * callbacks read bindItem.
         */
        fun bindView(position: Int, item: ConciergeHomePageResponse) {
            bindItemPosition = position
            bindItem = item
        }
    }


}
