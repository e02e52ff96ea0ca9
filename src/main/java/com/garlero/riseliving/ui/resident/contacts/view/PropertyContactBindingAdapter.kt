/*
 * Handles the profileImage binding attribute by appending the image path to BaseUtil's base URL.
 * It loads the result into the view resized to a square whose sides are both dimen_65dp in pixels.
 */
package com.garlero.riseliving.ui.resident.contacts.view

import android.widget.ImageView
import androidx.databinding.BindingAdapter
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.util.ImageLoader
import com.garlero.riseliving.utils.BaseUtil

@BindingAdapter("profileImage")
fun bindPropertyContactImage(ivProfile: ImageView, profileImage: String?) {
    ImageLoader.loadResizedImage(
        ivProfile,
        BaseUtil.getBaseUrl(ivProfile.context) + profileImage,
        ivProfile.context.resources.getDimensionPixelSize(R.dimen.dimen_65dp),
        ivProfile.context.resources.getDimensionPixelSize(R.dimen.dimen_65dp)
    )
}
