/*
 * Data binding for "packageItem" on a CheckBox copies the item's isPackageCheck flag into its
 * checked state; a null view is skipped.
 */
package com.garlero.riseliving.ui.staff.packagesList.view

import android.widget.CheckBox
import androidx.databinding.BindingAdapter
import com.garlero.riseliving.models.staff.packages.AdditionalPackageItem

@BindingAdapter("packageItem")
fun bindPackageCheckboxSelected(cbSelectNotPicked: CheckBox?,packageItem: AdditionalPackageItem) {
    val packageCheck = packageItem.isPackageCheck
    cbSelectNotPicked?.isChecked = packageCheck
}
