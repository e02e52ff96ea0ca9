/*
 * Sets the margins of a package row's child layout from its list position and the header and
 * rise-receive flags; rows matching neither condition keep their current margins.
 */
package com.garlero.riseliving.ui.staff.packagesList.view

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.BindingAdapter
import com.garlero.riseliving.R
import com.garlero.riseliving.models.staff.packages.AdditionalPackageItem
import com.garlero.riseliving.setMargins

@BindingAdapter("position","isRiseReceiveEnable", "packageItem")
fun PackageChildItemBindingAdapter(clChild: ConstraintLayout?, position: Int,isRiseReceiveEnable:Boolean?, packageItem: AdditionalPackageItem) {
    val header = packageItem.isHeader

    // isRiseReceiveEnable must be exactly false here, so a header item with a null flag is skipped
    // just like one with true.
    if (!header || isRiseReceiveEnable == false) {
        if(position == 0)
        {
            clChild?.setMargins(
                clChild.context?.resources!!.getDimensionPixelSize(R.dimen.dimen_12dp),
                0,
                clChild.context?.resources!!.getDimensionPixelSize(R.dimen.dimen_12dp),
                0
            )
        } else {
            // Rows after the first get 8dp as the second argument instead of 0; the null check
            // keeps a missing view or context away from the !! calls.
            if(clChild?.context != null) {
                clChild.setMargins(
                    clChild.context?.resources!!.getDimensionPixelSize(R.dimen.dimen_12dp),
                    clChild.context?.resources!!.getDimensionPixelSize(R.dimen.dimen_8dp),
                    clChild.context?.resources!!.getDimensionPixelSize(R.dimen.dimen_12dp),
                    0
                )
            }
        }
    }
}
