/*
 * Shows up to six discover links in a RecyclerView on a home screen, fed by the activity-scoped
 * DiscoverViewModel. onCreateView gets the shared view model and inflates the binding;
 * onViewCreated adds a divider, starts watching the refresh flag and asks the local database
 * helper for cached links, which are never displayed. When getListData runs, the server response
 * reaches discoverLinkObserver, which trims it into discoverList, the list the adapter reads, and
 * posts the resulting count back on the view model. Taps are routed by item kind to a category
 * detail screen, a dynamic link lookup, a photo viewer or a PDF activity.
 */
package com.garlero.riseliving.ui.resident.discover.view.homeDiscoverLink

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentHomeDiscoverLinkBinding
import com.garlero.riseliving.interfaces.OnCacheLoadListener
import com.garlero.riseliving.models.resident.common.DiscoverLinkDetailResponse
import com.garlero.riseliving.models.resident.common.DiscoverLinksResponse
import com.garlero.riseliving.models.resident.discover.DiscoverLinkResult
import com.garlero.riseliving.ui.base.BaseFragmentWithScrollRecyclerView
import com.garlero.riseliving.ui.common.events.listener.OnRecyclerItemClickListener
import com.garlero.riseliving.ui.common.recyclerViewDecorator.DividerItemDecorator
import com.garlero.riseliving.ui.common.webview.WebViewHelper
import com.garlero.riseliving.ui.resident.discover.view.discoverLink.DiscoverDetailFragment
import com.garlero.riseliving.ui.resident.discover.viewmodel.DiscoverViewModel
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.ui.staff.reservations.pdfView.PdfViewActivity
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager

class HomeDiscoverLinkFragment : BaseFragmentWithScrollRecyclerView() {
    private var fragmentHomeDiscoverLinkBinding: FragmentHomeDiscoverLinkBinding? = null
    /**
     * Obtained from the activity's ViewModelProvider, so other fragments of the same activity
     * share it; it stays null if no activity is attached when the view is created, and every call
     * through it then does nothing.
     */
    private var discoverViewModel : DiscoverViewModel? = null
    /**
     * Set by a successful server response and cleared when a refresh is requested; the cache
     * callback reads it.
     */
    private var isServerDataLoaded = false
    /**
     * The same instance is handed to the adapter, so it is cleared and refilled in place rather
     * than replaced.
     */
    private val discoverList = ArrayList<DiscoverLinkResult>()

    companion object{
        fun newInstance(): HomeDiscoverLinkFragment{
            return HomeDiscoverLinkFragment()
        }
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        activity?.let {
            discoverViewModel = ViewModelProvider(it)[DiscoverViewModel::class.java]
        }
        fragmentHomeDiscoverLinkBinding = FragmentHomeDiscoverLinkBinding.inflate(inflater, container, false)
        // Both branches return the same root view.
        return if (context != null) {
            fragmentHomeDiscoverLinkBinding?.root
        } else {
            fragmentHomeDiscoverLinkBinding?.root
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fragmentHomeDiscoverLinkBinding?.rvData?.apply {
            isNestedScrollingEnabled = false
        }
        context?.let {
            fragmentHomeDiscoverLinkBinding?.rvData?.addItemDecoration(DividerItemDecorator(it,
                ContextCompat.getDrawable(it, R.drawable.divider_line),R.color.inactiveTabTextColor))
        }
        observeOnDiscoverRefresh()
        loadCacheData()
    }

    override fun getLayoutManager(): WrapContentLinearLayoutManager {
        return WrapContentLinearLayoutManager(context)
    }

    override fun getDataListSize(): Int {
        return discoverList.size
    }

    override fun initAdapter() {
        context?.let {
            // The click handler only acts when checkInternetConnection returns true.
            recyclerViewAdapter = HomeDiscoverLinkAdapter(it,discoverList,object :OnRecyclerItemClickListener{
                override fun onItemClick(position: Int) {
                    if(checkInternetConnection()){
                        // Ignores a position outside the current list, such as a tap delivered
                        // after addDiscoverLinks has cleared and refilled it.
                        if (position in 0 until discoverList.size) {
                            // The source label is the home string lowercased with the app locale.
                            analyticsNames.logDiscoverEvent(position, getString(R.string.home_text).lowercase(LocaleHelper.getAppLocale()), discoverList,dataManager)
                            handleDiscoverLinkClick(discoverList[position])
                        }
                    }
                }
            })
        }
    }

    override fun getListData(@Suppress("SameParameterValue") page: Int) {
        // The page argument is unused and fixed arguments are sent; each call attaches
        // discoverLinkObserver to whatever LiveData the view model returns.
        discoverViewModel?.getDiscoverLinkList(1, 0, 0, 2, 6)?.observe(viewLifecycleOwner, discoverLinkObserver)
    }

    private val discoverLinkObserver = Observer<DiscoverLinksResponse> {
        // A null or empty errorMessage counts as success. On error the current size is posted
        // again unchanged, so observers of mutableDiscoverLinks still receive a count.
        if(it?.errorMessage.isNullOrEmpty()){
            isServerDataLoaded = true
            addDiscoverLinks(it?.discoverLinkList)
        }else{
            discoverViewModel?.mutableDiscoverLinks?.postValue(discoverList.size)
        }
    }

    private fun loadCacheData() {

        val listener :OnCacheLoadListener<DiscoverLinkResult> =  object : OnCacheLoadListener<DiscoverLinkResult> {
            override fun onResponse(response: MutableList<out DiscoverLinkResult>) {
                // The body is empty, so cached results have no effect on the list.
                if (!isServerDataLoaded) {
                    // cached links are not displayed
                }
            }
        }

        dbHelper.getDataList(listener)
    }
    private val discoverDetailLinkObserver= Observer<DiscoverLinkDetailResponse> {
        // Ends the progress started for a linkType 1 tap.
        hideProgress()
        if(it?.errorMessage.isNullOrEmpty()){
            it?.discoverDynamicLinkData?.let { dynamicLinkData ->
                if (!dynamicLinkData.dynamicLinkMethod.isNullOrEmpty()) {
                    discoverViewModel?.generateDynamicLinkRequest(
                        dynamicLinkData.dynamicUrl,
                        dynamicLinkData.dynamicLinkMethod,
                        dynamicLinkData.dynamicLink
                    )
                        ?.observe(viewLifecycleOwner, generateDiscoverLinkObserver)
                } else {
                    WebViewHelper.openWebUrl(context, dynamicLinkData.dynamicUrl)
                }
            }
        }else{
            displayError(it?.errorMessage)
        }

    }

    private val generateDiscoverLinkObserver= Observer<String> {
        displayError(it)
    }

    override fun isLoadMoreInProgress(): Boolean {
        return true
    }

    private fun handleDiscoverLinkClick(discoverCategory: DiscoverLinkResult) {
        // Category items go to the detail screen whatever their linkType; other items branch on
        // linkType 1, 2 or 3, and any other value does nothing.
        if (discoverCategory.isDiscoverCategory()) {
            redirectOnDiscoverCategoryDetailsScreen(discoverCategory.id)
        } else {
            when (discoverCategory.linkType) {
                1 -> {
                    showProgress()
                    discoverViewModel?.getDiscoverDynamicLink(discoverCategory.id)?.observe(viewLifecycleOwner,discoverDetailLinkObserver)
                }
                2 -> {
                    // The photo viewer opens only when a profileImage path exists; the path is
                    // appended to baseUrl.
                    if (!discoverCategory.profileImage.isNullOrEmpty()) {
                        val imageUrl = if (context != null) baseUrl else null
                        ViewUtil.showBigPhotoFragment(null, imageUrl + discoverCategory.profileImage, childFragmentManager)
                    }
                }
                3 -> {
                    val bundle = Bundle()
                    // Passes the PDF address and title to PdfViewActivity under these keys.
                    bundle.putString("pdf_url", discoverCategory.pdfUrl)
                    bundle.putString("name", discoverCategory.pdfTitle)
                    if(context!=null){
                        BaseUtil.startActivityWhithoutHistory(requireContext(), PdfViewActivity::class.java, bundle)
                    }
                }
            }
        }
    }

    private fun redirectOnDiscoverCategoryDetailsScreen(id: String?) {
        val bundle= Bundle()
        // These values set up DiscoverDetailFragment's toolbar and bottom tabs; the link type is
        // always 2 here.
        bundle.putString("toolbarType", "toolbarWithBackIcon")
        bundle.putBoolean("isDefaultToolbarVisible", false)
        bundle.putBoolean("isVisibleBottomTabs", true)
        bundle.putString("DISCOVER_CATEGORY_ID", id)
        bundle.putInt("DISCOVER_LINK_TYPE", 2)
        // Adds the detail fragment to the back stack of the currently active menu.
        HandleBackStack.addFragmentAndBackStack(HandleBackStack.activeMenu, DiscoverDetailFragment.newInstance(bundle))
    }

    private fun addDiscoverLinks(discoverLinksList: List<DiscoverLinkResult>?) {
        discoverList.clear()
        if (discoverLinksList != null) {
            // Keeps at most six entries: ten links keep the first six, four links keep all four,
            // and a null list leaves discoverList empty, so 0 is posted.
            if (discoverLinksList.size > 6) {
                discoverList.addAll(discoverLinksList.subList(0, 6))
            } else {
                discoverList.addAll(discoverLinksList)
            }

        }
        discoverViewModel?.mutableDiscoverLinks?.postValue(discoverList.size)
        // The whole list is refreshed because its contents were replaced.
        recyclerViewAdapter?.notifyDataSetChanged()
    }

    private fun observeOnDiscoverRefresh() {
        // Observing with viewLifecycleOwner stops delivery once the view is destroyed. A true
        // value clears isServerDataLoaded and calls onContentLoadStart; false is ignored.
        discoverViewModel?.mutableDiscoverLinksRefresh?.observe(viewLifecycleOwner,object :Observer<Boolean>{
            override fun onChanged(value: Boolean) {
                if(value){
                    isServerDataLoaded =false
                    onContentLoadStart()
                }
            }
        })

    }
}
