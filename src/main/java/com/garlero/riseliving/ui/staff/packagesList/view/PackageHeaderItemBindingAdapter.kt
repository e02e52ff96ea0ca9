/*
 * Sets a package list header's margins only when isResident, isHeader and isRiseReceiveEnable are
 * all true; otherwise its margins are left alone.
 */
package com.garlero.riseliving.ui.staff.packagesList.view

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.BindingAdapter
import com.garlero.riseliving.R
import com.garlero.riseliving.models.staff.packages.AdditionalPackageItem
import com.garlero.riseliving.setMargins

@BindingAdapter("position","isResident","isRiseReceiveEnable", "packageItem")
fun PackageHeaderItemBindingAdapter(clHeader: ConstraintLayout?, position: Int, isResident: Boolean?, isRiseReceiveEnable: Boolean?, packageItem: AdditionalPackageItem) {
    val header = packageItem.isHeader
    val residentRole = isResident ?: false

    // A null isResident counts as false and a null isRiseReceiveEnable fails the == true test, so
    // either skips all changes; the first row gets zero margins, later rows 25dp as the second
    // argument.
    if (residentRole && header && isRiseReceiveEnable == true) {
        if(position == 0)
        {
            clHeader?.setMargins(0,0,0,0)
        } else {
            clHeader?.setMargins(0,
                clHeader.context?.resources!!.getDimensionPixelSize(R.dimen.dimen_25dp),
                0,
                0
            )
        }
    }
}
