package com.garlero.riseliving.ui.staff.packagesList.view

import android.widget.TextView
import androidx.databinding.BindingAdapter
import com.garlero.riseliving.models.staff.packages.AdditionalPackageItem

@BindingAdapter("isResident", "packageItem")
fun bindPackageStaffOrResidentText(view: TextView, isResident: Boolean?, packageItem: AdditionalPackageItem?) {
    // Residents see the package author; staff, or residents with no author, see the resident.
    val isResidentRole = isResident == true
    val author = packageItem?.author
    if (isResidentRole && author != null) {
        view.text = author.userDisplayName
    } else {
        // With no resident, the text is cleared, so a recycled view does not keep its old name.
        view.text = packageItem?.resident?.userDisplayName
    }
}
