/*
 * Binds two date strings into a TextView as "from - to"; a null side prints as "null".
 */
package com.garlero.riseliving.ui.resident.leaseRenewal.view

import android.widget.TextView

import androidx.databinding.BindingAdapter

@BindingAdapter("fromDate", "toDate")
fun bindDateFromatFromText(view: TextView, fromDate: String?, toDate: String?) {
    view.text = "$fromDate - $toDate"
}
