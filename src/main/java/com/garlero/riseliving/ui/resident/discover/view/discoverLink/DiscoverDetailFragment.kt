/*
 * Shows the detail screen for one discover category. After the view is created it sets up the
 * toolbar and adds an image carousel child, then asks the activity-scoped DiscoverViewModel for
 * the category using the id and link type from the arguments. The observer hides the loader. On
 * success it binds the category, sends its cover images to the shared CarouselViewModel, and
 * embeds a DiscoverLinkFragment whose list goes through the view model's link-list LiveData. A
 * non-empty error message instead shows a snackbar with an action.
 */
package com.garlero.riseliving.ui.resident.discover.view.discoverLink

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentDiscoverDetailBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.visible
import com.garlero.riseliving.models.resident.discover.DiscoverLinkResult
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.carousel.model.CarouselImage
import com.garlero.riseliving.ui.common.carousel.view.ImageCarouselFragment
import com.garlero.riseliving.ui.common.carousel.viewModel.CarouselViewModel
import com.garlero.riseliving.ui.resident.discover.model.DiscoverCategoryDetailResponse
import com.garlero.riseliving.ui.resident.discover.viewmodel.DiscoverViewModel

class DiscoverDetailFragment : BaseFragment() {

    companion object {

        /**
         * The caller's Bundle should hold a "DISCOVER_CATEGORY_ID" string and a
         * "DISCOVER_LINK_TYPE" int; without the id, no request is ever made.
         */
        fun newInstance(
            args: Bundle? = null
        ): DiscoverDetailFragment {
            val fragment = DiscoverDetailFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private var fragmentDiscoverDetailBinding: FragmentDiscoverDetailBinding? = null
    private var discoverViewModel: DiscoverViewModel? = null
    private var carouselViewModel: CarouselViewModel? = null
    private var discoverLinkFragment: DiscoverLinkFragment? = null
    /**
     * Set to true once a response without an error message has been handled.
     */
    private var isServerDataLoaded = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Both view models come from the activity's store, so values posted here reach anything
        // that gets them from the same activity; the carousel's earlier state is cleared first.
        activity?.let { activity ->
            carouselViewModel = ViewModelProvider(activity)[CarouselViewModel::class.java].apply {
                resetPreviousInstance()
            }
            discoverViewModel = ViewModelProvider(activity)[DiscoverViewModel::class.java]
        }
        fragmentDiscoverDetailBinding = FragmentDiscoverDetailBinding.inflate(inflater, container, false)
        if (context != null) {
            return fragmentDiscoverDetailBinding?.root
        }
        return fragmentDiscoverDetailBinding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUi()
        onContentLoadStart()
    }

    /**
     * Each call starts a fresh request and attaches the observer to the LiveData that request
     * returns.
     */
    override fun onContentLoadStart() {
        super.onContentLoadStart()
        getDiscoverCategoryDetail()
    }

    private fun initUi() {
        fragmentDiscoverDetailBinding?.toolbar?.bringToFront()

        (activity as? AppCompatActivity)?.setSupportActionBar(fragmentDiscoverDetailBinding?.toolbar)
        (activity as? AppCompatActivity)?.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        (activity as? AppCompatActivity)?.supportActionBar?.setDisplayShowHomeEnabled(true)
        // Cleared so the support action bar shows no title text.
        fragmentDiscoverDetailBinding?.toolbar?.title = ""

        initCarouselFragment()
    }

    private fun initCarouselFragment() {
        // The tag check stops a second carousel from being added when the child fragment manager
        // has already restored one after recreation.
        if (childFragmentManager.findFragmentByTag("ImageCarouselFragment") != null) return
        val imageCarouselFragment = ImageCarouselFragment.newInstance(
            resources.getDimensionPixelSize(R.dimen.dimen_270dp)
        )
        val fragmentManager = childFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.add(R.id.flCarouselImage, imageCarouselFragment, "ImageCarouselFragment")
        fragmentTransaction.commit()
    }

    private fun getDiscoverCategoryDetail() {
        // Bundle.getInt returns 0 for a missing key, so the request still goes out, with link type
        // 0, when only the id was supplied.
        arguments?.getString("DISCOVER_CATEGORY_ID")?.let { discoverId ->
            fragmentDiscoverDetailBinding?.pbLoader?.bringToFront()
            fragmentDiscoverDetailBinding?.pbLoader?.visible()
            arguments?.getInt("DISCOVER_LINK_TYPE")?.let { linkType ->
                discoverViewModel?.getDiscoverCategoryDetail(discoverId, linkType)
                    ?.observe(viewLifecycleOwner, discoverCategoryDetailObserver)
            }
        }
    }

    /**
     * Because it is registered with viewLifecycleOwner, the observer stops receiving updates once
     * the fragment's view is destroyed.
     */
    private val discoverCategoryDetailObserver = Observer<DiscoverCategoryDetailResponse> { discoverCategoryDetail ->
        fragmentDiscoverDetailBinding?.pbLoader?.gone()
        val errorMessage = discoverCategoryDetail?.errorMessage
        // A null response also takes this branch, since its error message is null, and then every
        // field it binds is null.
        if (errorMessage.isNullOrEmpty()) {
            isServerDataLoaded = true
            addDiscoverLinkListing(discoverCategoryDetail?.discoverCategoryDetailData?.discoverLinkList)
            fragmentDiscoverDetailBinding?.discoverItem = discoverCategoryDetail?.discoverCategoryDetailData?.categoryDetail
            fragmentDiscoverDetailBinding?.executePendingBindings()
            setDiscoverCoverImage(discoverCategoryDetail?.discoverCategoryDetailData?.categoryDetail)
            // A whitespace-only description hides the view, while a null one leaves tvDescription
            // as it was.
            discoverCategoryDetail?.discoverCategoryDetailData?.categoryDetail?.categoryDescription?.let {
                when (it.trim().isNotEmpty()) {
                    true -> fragmentDiscoverDetailBinding?.tvDescription?.displayExpandableText(it)
                    else -> fragmentDiscoverDetailBinding?.tvDescription?.gone()
                }
            }
        } else {
            showErrorSnackBarWithAction(errorMessage)
        }
    }

    private fun addDiscoverLinkListing(discoverLinkList: ArrayList<DiscoverLinkResult>?) {
        // Every successful response builds a new child that replaces the one in fcvDiscoverLink,
        // always created with IS_CATEGORY_DETAIL_LISTING set to true.
        discoverLinkFragment = DiscoverLinkFragment.newInstance(Bundle().apply {
            putBoolean("IS_CATEGORY_DETAIL_LISTING", true)
        })
        discoverLinkFragment?.let { linkFragment ->
            try {
                // commitAllowingStateLoss lets the replace go through even after state is saved,
                // in which case the change can be lost when the fragment is restored.
                childFragmentManager.beginTransaction()
                    .replace(R.id.fcvDiscoverLink, linkFragment).commitAllowingStateLoss()

                when {
                    !discoverLinkList.isNullOrEmpty() -> {
                        fragmentDiscoverDetailBinding?.fcvDiscoverLink?.visible()
                        // The list goes to the child through the shared view model, not through
                        // its arguments, and postValue hands it to observers on the main thread.
                        discoverViewModel?.observeOnDiscoverLinkList()?.postValue(discoverLinkList)
                    }
                    else -> fragmentDiscoverDetailBinding?.fcvDiscoverLink?.gone()
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    private fun setDiscoverCoverImage(categoryDetail: DiscoverLinkResult?) {
        val carouselImages = ArrayList<CarouselImage>()
        // Entries with an empty URL are dropped: three images with one blank URL give two carousel
        // items.
        categoryDetail?.images?.filter { images -> images.url.isNotEmpty() }
            ?.forEach { images -> carouselImages.add(CarouselImage(images.url)) }
        // The static profile image shows only when no carousel image is left; the list is never
        // null here, so this is an emptiness check.
        fragmentDiscoverDetailBinding?.ivProfile?.setVisible(carouselImages.isNullOrEmpty())

        try {
            // The carousel container is made visible even when the posted list is empty.
            carouselViewModel?.mutableCarouselImage?.postValue(carouselImages)
            fragmentDiscoverDetailBinding?.flCarouselImage?.visible()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
}
