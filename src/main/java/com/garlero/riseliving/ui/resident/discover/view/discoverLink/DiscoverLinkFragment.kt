/*
 * Shows discover links in a recycler run by the scroll-list base class, which calls getListData
 * with a page and reads the list size and adapter supplied here. Pages loaded from the server and
 * lists posted by a category detail both go through showLinks, which refills discoverList in
 * place, so the adapter built in initAdapter keeps reading the same list. A tap goes to
 * handleDiscoverLinkClick. A category pushes a detail fragment, link type 1 fetches its dynamic
 * link and then sends a request or opens a URL, type 2 shows a full-size photo and type 3 opens a
 * PDF viewer. The view model is taken from the activity so that the discover screens share it.
 */
package com.garlero.riseliving.ui.resident.discover.view.discoverLink

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentDiscoverLinkBinding
import com.garlero.riseliving.models.resident.common.DiscoverLinkDetailResponse
import com.garlero.riseliving.models.resident.common.DiscoverLinksResponse
import com.garlero.riseliving.models.resident.discover.DiscoverLinkResult
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseFragmentWithScrollRecyclerView
import com.garlero.riseliving.ui.common.events.listener.OnRecyclerItemClickListener
import com.garlero.riseliving.ui.common.webview.WebViewHelper
import com.garlero.riseliving.ui.resident.discover.viewmodel.DiscoverViewModel
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.ui.staff.reservations.pdfView.PdfViewActivity
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager

/**
 * The discover screen: the property's categories and links (link type 1). With
 * IS_CATEGORY_DETAIL_LISTING it lists instead the links a category detail posts to the shared
 * view model, and loads nothing itself.
 */
class DiscoverLinkFragment : BaseFragmentWithScrollRecyclerView() {

    companion object {
        /**
         * Used as the link type when the list is loaded, and passed on to the category detail this
         * screen opens.
         */
        const val DISCOVER_SCREEN_LINK_TYPE = 1

        /**
         * The bundle is attached as given, and a null bundle makes isCategoryDetailListing false,
         * so such a fragment loads its own list.
         */
        fun newInstance(args: Bundle? = null): DiscoverLinkFragment {
            val fragment = DiscoverLinkFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private var fragmentDiscoverLinkBinding: FragmentDiscoverLinkBinding? = null
    private var discoverViewModel: DiscoverViewModel? = null
    /**
     * Handed to the adapter by reference, so it is only changed in place with clear and addAll and
     * is never reassigned.
     */
    private val discoverList = ArrayList<DiscoverLinkResult>()

    /**
     * Read from the arguments on every access; missing arguments or a missing key count as false.
     */
    private val isCategoryDetailListing: Boolean
        get() = arguments?.getBoolean("IS_CATEGORY_DETAIL_LISTING") == true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Scoped to the activity rather than this fragment, so a list posted by a category detail
        // reaches it. With no activity the model stays null and every later call on it is skipped.
        activity?.let { discoverViewModel = ViewModelProvider(it)[DiscoverViewModel::class.java] }
        fragmentDiscoverLinkBinding = FragmentDiscoverLinkBinding.inflate(inflater, container, false)
        return fragmentDiscoverLinkBinding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (isCategoryDetailListing) {
            // In the detail listing the list sits inside another scroller and has no
            // pull-to-refresh, because its content comes only from the shared view model.
            fragmentDiscoverLinkBinding?.rvData?.isNestedScrollingEnabled = false
            fragmentDiscoverLinkBinding?.refreshLayout?.isEnabled = false
            // Bound to the view's lifecycle, so a recreated view registers again and a destroyed
            // view gets no updates.
            discoverViewModel?.observeOnDiscoverLinkList()?.observe(viewLifecycleOwner) { showLinks(it) }
        }
    }

    override fun getLayoutManager(): WrapContentLinearLayoutManager = WrapContentLinearLayoutManager(context)

    override fun getDataListSize(): Int = discoverList.size

    override fun isLoadMoreInProgress(): Boolean = true

    override fun initAdapter() {
        context?.let {
            recyclerViewAdapter = DiscoverLinkAdapter(it, discoverList, object : OnRecyclerItemClickListener {
                override fun onItemClick(position: Int) {
                    // The range check drops a stale position after the list was replaced, and a
                    // tap made without a connection goes no further.
                    if (position in 0 until discoverList.size && checkInternetConnection()) {
                        handleDiscoverLinkClick(discoverList[position])
                    }
                }
            })
        }
    }

    override fun onContentLoadStart() {
        // Skipping the base start keeps the detail listing from fetching pages over the links it
        // was given.
        if (isCategoryDetailListing) return
        super.onContentLoadStart()
    }

    override fun getListData(page: Int) {
        startSwipeRefresh()
        // Each page request returns a new LiveData, which is observed on its own; per-page and
        // both counts are passed as null.
        discoverViewModel?.getDiscoverLinkList(page, null, null, DISCOVER_SCREEN_LINK_TYPE, null)
            ?.observe(viewLifecycleOwner, discoverLinkObserver)
    }

    private val discoverLinkObserver = Observer<DiscoverLinksResponse> {
        // The load is marked ended before the result is read, so the refresh state also clears on
        // an error.
        onContentLoadEnd()
        // A missing or empty error message counts as success, so a null response shows an empty
        // list with the no-results text.
        if (it?.errorMessage.isNullOrEmpty()) {
            showLinks(it?.discoverLinkList)
        } else {
            showErrorSnackBarWithAction(it?.errorMessage)
        }
    }

    private fun showLinks(links: List<DiscoverLinkResult>?) {
        // Each call replaces the whole list. For example, a page of 10 links that arrives after 5
        // are shown leaves 10 rows, not 15.
        discoverList.clear()
        links?.let { discoverList.addAll(it) }
        recyclerViewAdapter?.notifyDataSetChanged()
        // The no-results text follows the list, so a null or empty input shows it.
        fragmentDiscoverLinkBinding?.tvNoResults?.setVisible(discoverList.isEmpty())
    }

    private val discoverDetailLinkObserver = Observer<DiscoverLinkDetailResponse> {
        hideProgress()
        if (it?.errorMessage.isNullOrEmpty()) {
            // A link with a method is sent as a request and only the message that comes back is
            // shown. Without a method, its URL opens in a web view.
            it?.discoverDynamicLinkData?.let { dynamicLinkData ->
                if (!dynamicLinkData.dynamicLinkMethod.isNullOrEmpty()) {
                    discoverViewModel?.generateDynamicLinkRequest(
                        dynamicLinkData.dynamicUrl,
                        dynamicLinkData.dynamicLinkMethod,
                        dynamicLinkData.dynamicLink
                    )?.observe(viewLifecycleOwner) { message -> displayError(message) }
                } else {
                    WebViewHelper.openWebUrl(context, dynamicLinkData.dynamicUrl)
                }
            }
        } else {
            displayError(it?.errorMessage)
        }
    }

    private fun handleDiscoverLinkClick(item: DiscoverLinkResult) {
        // Categories are checked first, whatever link type they carry.
        if (item.isDiscoverCategory()) {
            val bundle = Bundle()
            bundle.putString("DISCOVER_CATEGORY_ID", item.id)
            bundle.putInt("DISCOVER_LINK_TYPE", DISCOVER_SCREEN_LINK_TYPE)
            // Pushed onto the back stack of the menu active at the time, together with this
            // screen's link type.
            HandleBackStack.addFragmentAndBackStack(HandleBackStack.activeMenu, DiscoverDetailFragment.newInstance(bundle))
            return
        }
        when (item.linkType) {
            1 -> {
                showProgress()
                discoverViewModel?.getDiscoverDynamicLink(item.id)?.observe(viewLifecycleOwner, discoverDetailLinkObserver)
            }
            // A type-2 link without an image path does nothing; the path is relative and is joined
            // to baseUrl.
            2 -> if (!item.profileImage.isNullOrEmpty()) {
                ViewUtil.showBigPhotoFragment(null, baseUrl + item.profileImage, childFragmentManager)
            }
            // Without a context the PDF is not opened.
            3 -> context?.let {
                val bundle = Bundle()
                bundle.putString("pdf_url", item.pdfUrl)
                bundle.putString("name", item.pdfTitle)
                BaseUtil.startActivityWhithoutHistory(it, PdfViewActivity::class.java, bundle)
            }
        }
    }
}
