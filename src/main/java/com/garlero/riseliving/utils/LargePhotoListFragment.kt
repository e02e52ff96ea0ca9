/*
 * Shows images full screen in a dialog with a ViewPager and a page indicator. The images come from
 * the arguments. A "list" entry uses ImageSliderAdapter and a "listImages" entry uses
 * DrawableSliderAdapter. Then "position" picks the start page, and the close button dismisses the
 * dialog. The fragment also acts as the adapters' slide listener: each page image gets a touch
 * listener that can dismiss the dialog when swiped.
 */
package com.garlero.riseliving.utils

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.ui.base.BaseDialogFragment
import com.garlero.riseliving.ui.common.carousel.view.indicator.ViewPageIndicator
import com.garlero.riseliving.utils.listeners.OnSlideViewListeners
import com.garlero.riseliving.utils.listeners.SetOnSlideListener

class LargePhotoListFragment : BaseDialogFragment(), SetOnSlideListener {

    private lateinit var rootView: View
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.fragment_show_image_list, container, false)
            .also { rootView = it }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Every lookup goes through requireView(), which works here because the view has been
        // created by the time onViewCreated runs.
        arguments?.run {
            getStringArrayList("list")?.let {
                if (it.isNotEmpty()) {
                    ImageSliderAdapter(
                        context = view.context,
                        mList = it,
                        slideListener = this@LargePhotoListFragment,
                        isLuxerTypeImage = arguments?.getBoolean("isLuxerTypeImage") ?: false
                    ).also {
                        requireView().findViewById<ViewPager>(R.id.vpImages).adapter = it
                        requireView().findViewById<ViewPageIndicator>(R.id.indicator).setIndicatorViewPager(
                            requireView().findViewById(R.id.vpImages))
                    }
                }

                // An empty list also reaches this check: no adapter is set, and the indicator is
                // hidden for zero images as well as for one.
                if (it.size <= 1){
                    requireView().findViewById<ViewPageIndicator>(R.id.indicator).gone()
                }
            }
        }

        // If both keys are present, this adapter replaces the one set above, because both blocks
        // set the same pager.
        arguments?.run {
            getStringArrayList("listImages")?.let {
                if (it.isNotEmpty()) {
                    DrawableSliderAdapter(context = view.context,
                        mList = it, slideListener = this@LargePhotoListFragment
                    ).also {
                        requireView().findViewById<ViewPager>(R.id.vpImages).adapter = it
                        requireView().findViewById<ViewPageIndicator>(R.id.indicator).setIndicatorViewPager(
                            requireView().findViewById(R.id.vpImages))
                    }
               }
                if (it.size <= 1){
                    requireView().findViewById<ViewPageIndicator>(R.id.indicator).gone()
                }
            }
        }

        arguments?.run {
            // This runs after any adapter is set, so the position applies to a filled pager. A
            // missing key gives 0, which is the first page.
            val position = getInt("position")
            requireView().findViewById<ViewPager>(R.id.vpImages).currentItem = position
        }

        requireView().findViewById<ImageView>(R.id.close).setOnClickListener{
            dismiss()
        }
    }

    /**
     * Runs on each start, after the dialog exists. The window is stretched to full width and
     * height and given the light background colour, and the colour is set only while a context is
     * attached.
     */
    override fun onStart() {
        super.onStart()
        dialog?.run {
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            this@LargePhotoListFragment.context?.let {
                window?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(it, R.color.lightBackground)))
            }
        }
    }

    override fun setSwipeListener(
        view: View,
        parentView: View?,
        canDismiss: Boolean
    ) {
        // This is null when no dialog or window exists. In that case the touch listener gets no
        // decor view.
        val dialogDecor = dialog?.window?.decorView
        view.setOnTouchListener(
            OnSlideViewListeners(
                view, dialogDecor, 23232, object :
                    OnSlideViewListeners.DismissCallbacks {
                    // The same flag decides both whether a swipe may start a dismiss and whether
                    // the finished swipe closes the dialog.
                    override fun canDismiss(token: Any): Boolean {
                        return canDismiss
                    }

                    override fun onDismiss(viewDismissed: View, token: Any) {
                        if (canDismiss) {
                            dismiss()
                        }
                    }
                })
        )
    }

    companion object {
        const val TAG = "LargePhotoListFragment"
    }

}
