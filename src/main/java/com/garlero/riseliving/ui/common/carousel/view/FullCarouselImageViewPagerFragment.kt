/*
 * Shows carousel images full screen in a dialog, using a ViewPager with a page indicator and an
 * activity-scoped CarouselViewModel. onCreate gets the view model. onViewCreated builds the
 * adapter over carouselImagesList and then observes the model's image list. On each emission the
 * list is refilled if needed and the pager jumps to selectedImageIndex. Page selections are posted
 * back to the same view model, and swipe-to-dismiss is wired through setSwipeListener, since this
 * fragment is passed to the adapter.
 */
package com.garlero.riseliving.ui.common.carousel.view

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.getScreenHeight
import com.garlero.riseliving.getScreenWidth
import com.garlero.riseliving.visible
import com.garlero.riseliving.ui.common.carousel.model.CarouselImage
import com.garlero.riseliving.ui.common.carousel.view.adapter.FullCarouselImageViewPagerAdapter
import com.garlero.riseliving.ui.common.carousel.view.indicator.ViewPageIndicator
import com.garlero.riseliving.ui.common.carousel.viewModel.CarouselViewModel
import com.garlero.riseliving.utils.listeners.OnSlideViewListeners
import com.garlero.riseliving.utils.listeners.SetOnSlideListener

class FullCarouselImageViewPagerFragment : DialogFragment(), SetOnSlideListener {

    companion object {

        fun newInstance() =
            FullCarouselImageViewPagerFragment()

        const val TAG = "FullCarouselImageViewPagerFragment"
    }

    /**
     * The same list instance is given to the adapter; the observer clears and refills it in place
     * instead of building a new adapter.
     */
    private var carouselImagesList = ArrayList<CarouselImage>()
    private var imageCarouselAdapter: FullCarouselImageViewPagerAdapter? = null
    /**
     * Stays null if there is no activity in onCreate; every use is null-safe, so observing and
     * posting selections are then skipped.
     */
    private var carouselViewModel: CarouselViewModel? = null

    /**
     * Read on every image-list emission and never changed by page swipes here; 0 opens the first
     * image.
     */
    var selectedImageIndex = 0

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        // A window feature must be requested before content is set, which is why this happens in
        // onCreateDialog.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)

        return dialog
    }

    override fun onStart() {
        super.onStart()
        dialog?.apply {
            val width = ViewGroup.LayoutParams.MATCH_PARENT
            val height = ViewGroup.LayoutParams.MATCH_PARENT
            // The window exists by onStart, and MATCH_PARENT in both directions makes the dialog
            // cover the screen.
            window?.setLayout(width, height)
            this@FullCarouselImageViewPagerFragment.context?.let {
                window?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(it, R.color.lightBackground)))
            }
            // An animation style of 0 removes the window's enter and exit animations.
            window?.setWindowAnimations(0)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The model is scoped to the activity, so this dialog shares its instance with other users
        // of that activity's model.
        activity?.let { activity ->
            carouselViewModel =
                ViewModelProvider(activity).get(CarouselViewModel::class.java)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View =
        inflater.inflate(R.layout.fragment_carousel_images, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.window?.apply {
            // statusBarColor below only takes effect while the window draws the system bar
            // backgrounds.
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        }

        context?.let {
            dialog?.window?.statusBarColor = ContextCompat.getColor(it, R.color.themeBackgroundColor)
        }

        // Order matters: the observer reassigns imageCarouselAdapter, which is only set once
        // initUIAdapter has run.
        initUIAdapter()
        observeOnCarouselImages()
    }

    override fun setSwipeListener(view: View, parentView: View?, canDismiss: Boolean) {
        view.setOnTouchListener(
            OnSlideViewListeners(
                view,
                dialog?.window?.decorView,
                23232,
                object : OnSlideViewListeners.DismissCallbacks {
                    // The canDismiss argument gates both callbacks, so with false a swipe never
                    // dismisses the dialog.
                    override fun canDismiss(token: Any): Boolean {
                        return canDismiss
                    }

                    override fun onDismiss(view: View, token: Any) {
                        if (canDismiss) dismiss()
                    }
                })
        )
    }

    private fun initUIAdapter() {
        // The layout also holds a RecyclerView, which this dialog hides in favour of the pager.
        requireView().findViewById<RecyclerView>(R.id.rvData)?.gone()
        requireView().findViewById<ViewPager>(R.id.vpImages)?.visible()
        requireView().findViewById<ImageView>(R.id.ivClose)?.visible()
        requireView().findViewById<ImageView>(R.id.ivClose)?.setOnClickListener { dismiss() }

        // With no context the adapter stays null, and the observer then assigns null to the pager.
        context?.let { context ->
            val width = context.getScreenWidth()
            val height = context.getScreenHeight()
            imageCarouselAdapter =
                FullCarouselImageViewPagerAdapter(context, width, height, carouselImagesList, this)
            requireView().findViewById<ViewPager>(R.id.vpImages)?.adapter =
                imageCarouselAdapter
            requireView().findViewById<ViewPageIndicator>(R.id.pagerIndicator)
                ?.setIndicatorViewPager(requireView().findViewById(R.id.vpImages))
            addPagerListener()
        }
    }

    private fun addPagerListener() {
        requireView().findViewById<ViewPager>(R.id.vpImages)
            ?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                    requireView().findViewById<ViewPageIndicator>(R.id.pagerIndicator)
                        ?.bringToFront()
                    // The page index goes back to the shared model asynchronously through
                    // postValue.
                    carouselViewModel?.mutableCarouselSelectedImage?.postValue(position)
                }

                override fun onPageScrollStateChanged(state: Int) {
                }
            })
    }

    private fun observeOnCarouselImages() {
        carouselViewModel?.mutableCarouselImage?.observe(
            viewLifecycleOwner,
            object : Observer<ArrayList<CarouselImage>> {
                override fun onChanged(list: ArrayList<CarouselImage>) {
                    // The list is replaced only when contents differ. For example, [a,b] against
                    // [b,a] passes both checks and keeps the current pages, while [a,b] against
                    // [a] fails the size check. CarouselImage defines no equals, so instances are
                    // compared, not URLs.
                    if (!carouselImagesList.containsAll(list) || carouselImagesList.size != list.size) {
                        carouselImagesList.clear()
                        carouselImagesList.addAll(list)
                        // Setting the same adapter again makes the pager rebuild its pages from
                        // the refilled list.
                        requireView().findViewById<ViewPager>(R.id.vpImages)?.adapter =
                            imageCarouselAdapter
                    }
                    // This runs on every emission, including unchanged ones, so each update moves
                    // the pager back to selectedImageIndex.
                    requireView().findViewById<ViewPager>(R.id.vpImages)?.currentItem =
                        selectedImageIndex
                    requireView().findViewById<ViewPageIndicator>(R.id.pagerIndicator)?.visible()
                    // The indicator is rebound after any adapter reset so that it tracks the
                    // current page set.
                    requireView().findViewById<ViewPageIndicator>(R.id.pagerIndicator)
                        ?.setIndicatorViewPager(requireView().findViewById(R.id.vpImages))
                }
            })
    }
}
