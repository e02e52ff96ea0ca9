/*
 * Shows one photo in a full-screen dialog. The photo is loaded from the "imageUrl" argument or,
 * when that argument is absent or empty, taken from the "image" Bitmap argument. onViewCreated
 * fills the view and installs a swipe listener. onStart stretches the dialog window to fill the
 * screen with a light background. A completed swipe or the close button dismisses the dialog.
 */
package com.garlero.riseliving.ui.resident.community.marketplaceDetails

import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import com.garlero.riseliving.R
import com.garlero.riseliving.invisible
import com.garlero.riseliving.ui.base.BaseDialogFragment
import com.garlero.riseliving.ui.util.ImageLoader
import com.garlero.riseliving.utils.listeners.OnSlideViewListeners
import com.garlero.riseliving.utils.listeners.SetOnSlideListener

import kotlinx.android.synthetic.main.fragment_show_photo_visitors.view.*

class LargePhotoFragment : BaseDialogFragment(), SetOnSlideListener {

    companion object {
        const val TAG = "LargePhotoFragment"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? = inflater.inflate(R.layout.fragment_show_photo_visitors, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // An empty url selects the bitmap path. A missing bitmap is null, which leaves the photo
        // view without an image.
        val imageUrl = arguments?.getString("imageUrl") ?: ""
        if (imageUrl.isEmpty()) {
            val image: Bitmap? =  arguments?.getParcelable("image")
            requireView().photo_view.setImageBitmap(image)
            try {
                requireView().progressBar?.invisible()
            } catch (e:Exception) {}
        } else {
            // The progress bar is passed to ImageLoader rather than hidden here.
            ImageLoader.loadImage(requireView().photo_view, imageUrl, requireView().progressBar)
        }

        // canDismiss is true, so a completed swipe closes the dialog.
        setSwipeListener(requireView().photo_view, dialog?.window?.decorView, true)

        requireView().close.setOnClickListener {
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()

        val dialog = dialog
        // The window is sized in onStart because the dialog and its window exist by then.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        if (dialog != null) {
            context?.let { context ->
                dialog.window?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(context, R.color.lightBackground)))
            }
        }
    }

    // Both callbacks answer with canDismiss. An IllegalStateException thrown by dismiss, for
    // example after the fragment state was saved, is printed and ignored.
    override fun setSwipeListener(view: View, parentView: View?, canDismiss: Boolean) {
        view.setOnTouchListener(
            OnSlideViewListeners(
                view, dialog?.window?.decorView,
                23232, object : OnSlideViewListeners.DismissCallbacks {
                    override fun canDismiss(token: Any): Boolean {
                        return canDismiss
                    }

                    override fun onDismiss(view: View, token: Any) {
                        try {
                            if (canDismiss) dismiss()
                        } catch (e:IllegalStateException) {
                            e.printStackTrace()
                        }
                    }
                }
            )
        )
    }
}
