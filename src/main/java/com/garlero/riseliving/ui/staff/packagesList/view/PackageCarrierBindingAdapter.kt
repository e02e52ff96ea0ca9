/*
 * A non-null "carrier" becomes the TextView's text and is passed to ViewUtil.loadCarrierLogo; null
 * leaves the view unchanged.
 */
package com.garlero.riseliving.ui.staff.packagesList.view

import android.widget.TextView
import androidx.databinding.BindingAdapter
import com.garlero.riseliving.utils.ViewUtil

@BindingAdapter("carrier")
fun bindCarrierText(view: TextView, carrierValue: String?) {
    carrierValue?.let {
        view.text = it
        ViewUtil.loadCarrierLogo(view.context, it, view)
    }
}
