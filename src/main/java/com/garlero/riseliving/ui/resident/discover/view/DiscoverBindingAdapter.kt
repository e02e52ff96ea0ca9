/*
 * Two data-binding adapters for discover views: one loads a remote image into a 100dp square with
 * a placeholder, its URL formed by appending the given path to the base URL from BaseUtil; the
 * other sets a subtitle and hides the view when it has no text.
 */
package com.garlero.riseliving.ui.resident.discover.view

import android.widget.ImageView
import android.widget.TextView

import androidx.databinding.BindingAdapter

import com.garlero.riseliving.R
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.util.ImageLoader
import com.garlero.riseliving.utils.BaseUtil

@BindingAdapter(value = ["discoverImage", "placeHolderDrawable"])
fun bindDiscoverImage(ivDiscoverProfile: ImageView, discoverImage: String?, placeHolderDrawable: Int) {
    ImageLoader.loadResizedImage(
        ivDiscoverProfile,
        BaseUtil.getBaseUrl(ivDiscoverProfile.context).plus(discoverImage),
        ivDiscoverProfile.context.resources.getDimensionPixelSize(R.dimen.dimen_100dp),
        ivDiscoverProfile.context.resources.getDimensionPixelSize(R.dimen.dimen_100dp),
        placeHolderDrawable
    )
}

@BindingAdapter(value = ["discoverSubtitle"])
fun bindDiscoverSubTitle(tvDiscoverSubtitle: TextView, discoverSubtitle: String?) {
    tvDiscoverSubtitle.text = discoverSubtitle
    // Null and empty subtitles both hide the view, so an absent subtitle leaves no blank gap.
    tvDiscoverSubtitle.setVisible(!discoverSubtitle.isNullOrEmpty())
}
