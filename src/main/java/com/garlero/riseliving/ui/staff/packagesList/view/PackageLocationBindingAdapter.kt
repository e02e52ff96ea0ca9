/*
 * Shows the package's room name, or the package_other string when the room id is "otherroom1".
 */
package com.garlero.riseliving.ui.staff.packagesList.view

import android.widget.TextView
import androidx.databinding.BindingAdapter
import com.garlero.riseliving.R
import com.garlero.riseliving.models.staff.packages.AdditionalPackageItem

@BindingAdapter("packageItem")
fun bindPackageRoomView(tvPackageLocation: TextView, packageItem: AdditionalPackageItem?) {
    // With a null item or room the comparison is false, so the else branch sets the text to null.
    if (packageItem?.pacakgeRoom?.id.equals("otherroom1")) {
        tvPackageLocation.text = tvPackageLocation.context?.getString(R.string.package_other)
    } else {
        tvPackageLocation.text = packageItem?.pacakgeRoom?.name
    }
}
