/*
 * For a non-resident view, shows the package's unit number and makes the view visible, or hides it
 * when there is no unit.
 */
package com.garlero.riseliving.ui.staff.packagesList.view

import android.widget.TextView
import androidx.databinding.BindingAdapter
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.UnitsId
import com.garlero.riseliving.visible

@BindingAdapter("isResident","packageUnit")
fun bindPackageUnitText(view: TextView, isResident: Boolean?, packageUnit: UnitsId?) {
    // Only an explicit non-resident shows the unit; null leaves the view untouched
    val isResidentRole = isResident ?: true

    if (!isResidentRole) {
        // visible() is called each time, so a view hidden earlier by a null unit shows again.
        packageUnit?.let {
            view.text = packageUnit.unitNumber
            view.visible()
        } ?: run {
            view.gone()
        }
    }
}
