/*
 * Rebuilds the created-by search criteria when the created-by dialog reports Done, reaching the
 * activity's shared fragments through the search criteria listener.
 */
package com.garlero.riseliving.ui.staff.packagesList

import android.widget.TextView
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.CreatedBy
import com.garlero.riseliving.ui.staff.searchFilter.CreatedByFragment

class PackagesListCreatedByListener(private val dialogListener: PackagesListSearchCriteriaListener) :
    CreatedByFragment.Listener {
    override fun onClickDone() {
        // Both are reset first, so earlier selections never remain; with nothing selected, the
        // label ends up empty.
        dialogListener.activity.searchFragment.staffNameList=""
        dialogListener.activity.searchFragment.createdBy.clear()
        // Names are joined with a space, newline, space separator, so selecting A then B gives "A
        // \n B". Each selected staff id becomes one CreatedBy entry.
        dialogListener.activity.createdByFragment.staffList.filter { it.isSelected }.forEach { staffModel ->
            dialogListener.activity.searchFragment.staffNameList=if (dialogListener.activity.searchFragment.staffNameList.isNotEmpty())
                "${dialogListener.activity.searchFragment.staffNameList} \n ${staffModel.name}" else "${staffModel.name}"
            val createdByModel=CreatedBy()
            createdByModel.id = staffModel.id
            dialogListener.activity.searchFragment.createdBy.add(createdByModel)
        }
        dialogListener.activity.searchFragment.view?.findViewById<TextView>(R.id.tvCreatedBy)?.text=dialogListener.activity.searchFragment.staffNameList
    }
}
