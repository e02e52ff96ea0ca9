/*
 * Shows a package's created date on two lines, the "MM/dd/yyyy" date over the "hh:mm a" time, each
 * formatted by TimeUtil with the DataManager.
 */
package com.garlero.riseliving.ui.staff.packagesList.view

import android.view.View
import android.widget.TextView
import androidx.databinding.BindingAdapter
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.TimeUtil

@BindingAdapter("createdDate","dataManager")
fun bindCreateDateFormatText(view: TextView, createdDate: String?, dataManager: DataManager) {
    // Null and empty strings both take the run branch and hide the view.
    createdDate.takeIf { !it.isNullOrEmpty() }?.let {
        val date = TimeUtil.getTimeFromServerTime(it, "MM/dd/yyyy", dataManager) +
                "\n" + TimeUtil.getTimeFromServerTime(
            it, "hh:mm a", dataManager = dataManager
        )
        view.text = date
    } ?: run {
        view.visibility = View.GONE // Hide the TextView
    }
}
