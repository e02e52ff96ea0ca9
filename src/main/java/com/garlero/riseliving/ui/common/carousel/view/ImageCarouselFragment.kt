/*
 * Shows a horizontal, page-snapping image carousel with a dot indicator, and opens a full-screen
 * dialog viewer when an image is tapped. onCreateView gets a CarouselViewModel scoped to the
 * activity and reads the page height. onViewCreated then builds the adapter over
 * carouselImagesList before it starts two observers. The image-list observer refills that list in
 * place and resets the dots. The selected-index observer scrolls the list to the chosen image. One
 * full-screen fragment is created for each view creation and reused for every tap.
 */
package com.garlero.riseliving.ui.common.carousel.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.garlero.riseliving.R
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.LinearLayoutManagerWithSmoothScroller
import com.garlero.riseliving.ui.common.carousel.core.RVPagerSnapHelperListenable
import com.garlero.riseliving.ui.common.carousel.core.RVPagerStateListener
import com.garlero.riseliving.ui.common.carousel.model.CarouselImage
import com.garlero.riseliving.ui.common.carousel.view.adapter.ImageCarouselAdapter
import com.garlero.riseliving.ui.common.carousel.viewModel.CarouselViewModel
import com.garlero.riseliving.ui.common.events.listener.OnRecyclerItemClickListener
import com.garlero.riseliving.utils.views.dotView.DotView

import kotlinx.android.synthetic.main.fragment_carousel_images.*

class ImageCarouselFragment: BaseFragment() {
  // Stays null when the fragment has no activity, and then neither observer is ever registered.
  private var carouselViewModel: CarouselViewModel? = null
  private var imageCarouselAdapter: ImageCarouselAdapter? = null
  // Read from the arguments bundle in onCreateView; stays 0 when no height was passed to
  // newInstance.
  private var pageHeight: Int = 0
  // Filled only by the image-list observer; the tap handler and the selection observer
  // bounds-check against its current size.
  private var carouselImagesList: ArrayList<CarouselImage> = arrayListOf()

  private var fullCarouselImageFragment: FullCarouselImageViewPagerFragment? = null

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View? {
    activity?.let {
      // Scoped to the activity, so this fragment sees the same list and selection that other
      // fragments of the activity post.
      carouselViewModel = ViewModelProvider(it).get(CarouselViewModel::class.java)
    }
    pageHeight = arguments?.getInt("PAGE_HEIGHT", 0) ?: 0

    return inflater.inflate(R.layout.fragment_carousel_images, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    initAdapter()
    observeOnCarouselImages()
    observeOnSelectedCarouselImages()
    fullCarouselImageFragment = FullCarouselImageViewPagerFragment.newInstance()
  }

  private fun initAdapter() {
    (rvData?.itemAnimator as? SimpleItemAnimator)?.let {
      // With change animations off and all durations at zero, items do not fade or slide when the
      // adapter is reattached or refreshed.
      it.supportsChangeAnimations = false
      it.changeDuration = 0
      it.moveDuration = 0
      it.addDuration = 0
    }
    rvData?.layoutManager = LinearLayoutManagerWithSmoothScroller(activity, RecyclerView.HORIZONTAL, false)

    imageCarouselAdapter = ImageCarouselAdapter(
      context,
      pageHeight,
      carouselImagesList,
      object : OnRecyclerItemClickListener{
        override fun onItemClick(position: Int) {
          val listSize = carouselImagesList.size
          // Taps outside the list are ignored; with three images, position 3 does nothing.
          if (position in 0 until listSize) {
            // Only open the full-screen viewer if it is not already showing
            if (fullCarouselImageFragment?.dialog == null
              || fullCarouselImageFragment?.dialog?.isShowing == false) {
              // The index is set as a field and also written to the arguments, but the argument
              // write happens only if the fragment already has a bundle.
              fullCarouselImageFragment?.selectedImageIndex = position
              fullCarouselImageFragment?.arguments?.putInt("SELECTED_POSITION", position)
              // showNow commits the dialog at once, so a second quick tap sees a non-null dialog
              // and is skipped by the check above.
              fullCarouselImageFragment?.showNow(childFragmentManager, "FullCarouselImageViewPagerFragment")
            }
          }
        }
      },
    )

    rvData?.adapter = imageCarouselAdapter

    // Must run after the adapter is set so the snap helper attaches to a populated RecyclerView.
    addPagerListener()
  }

  private fun addPagerListener() {
    val snapHelper = RVPagerSnapHelperListenable()
    snapHelper.attachToRecyclerView(rvData, object : RVPagerStateListener {
      override fun onPageSelected(index: Int) {
        // Raised above the RecyclerView so the dots stay visible over the images.
        pagerIndicatorDot.bringToFront()
        pagerIndicatorDot.onPageChange(index)
      }
    })
  }

  private fun observeOnCarouselImages() {
    carouselViewModel?.mutableCarouselImage?.observe(viewLifecycleOwner,
      Observer { list->
        if (!carouselImagesList.containsAll(list)
          || carouselImagesList.size != list.size) {
          // The list is replaced only when the sizes differ or the new list holds an item (by
          // equals) that the current one lacks, so the same three images in a new order count as
          // unchanged.
          carouselImagesList.clear()
          carouselImagesList.addAll(list)
          // Reassigning the adapter makes RecyclerView drop its current views and rebind from the
          // first item.
          rvData?.adapter = imageCarouselAdapter
          pagerIndicatorDot.setNoOfPages(carouselImagesList.size)
          // The dots restart at the first page, matching the rebound list.
          pagerIndicatorDot.onPageChange(0)
        }
      }
    )
  }

  private fun observeOnSelectedCarouselImages() {
    carouselViewModel?.mutableCarouselSelectedImage?.observe(viewLifecycleOwner,
      Observer {
        val listSize = carouselImagesList.size
        // Indices outside the current list are ignored, for example -1, or any index posted before
        // the image list arrives.
        if (it in 0 until listSize) {
          try {
            rvData?.scrollToPosition(it)
            pagerIndicatorDot.onPageChange(it)
          } catch (e: Exception) {
            e.printStackTrace()
          }
        }
      }
    )
  }

  companion object {
    const val TAG = "ImageCarouselFragment"
    /**
     * Stores the height under the key that onCreateView reads back.
     */
    fun newInstance(
      pageHeight: Int,
    ): ImageCarouselFragment {
      val mFragment = ImageCarouselFragment()
      val bundle = Bundle()
      bundle.putInt("PAGE_HEIGHT", pageHeight)
      mFragment.arguments = bundle
      return mFragment
    }
  }
}
