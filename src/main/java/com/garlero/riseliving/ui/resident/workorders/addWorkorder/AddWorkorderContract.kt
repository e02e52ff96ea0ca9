/*
 * Defines what the activity offers its presenter. It has callbacks that fill the equipment,
 * category, location and issue dropdowns from Realm lists, and getters for the form's text and
 * ticked boxes. It also covers progress control and the photo lists. The presenter side adds
 * problemSelected, which the activity calls after storing a picked problem's name and id.
 */
package com.garlero.riseliving.ui.resident.workorders.addWorkorder

import android.net.Uri

import com.garlero.riseliving.models.common.workorders.EquipmentCategory
import com.garlero.riseliving.models.common.workorders.IssueId
import com.garlero.riseliving.models.common.workorders.Location
import com.garlero.riseliving.models.common.workorders.WorkOrderProblemCategory
import com.garlero.riseliving.ui.base.mvp.MvpPresenter
import com.garlero.riseliving.ui.base.mvp.MvpView

import io.realm.RealmList

import java.io.File

interface AddWorkorderContract {
    interface View : MvpView {
        /**
         * Progress is cancelable unless false is passed, as the add request does.
         */
        fun showProgress(isCancelable: Boolean = true)
        fun hideProgress()
        fun initEquipmentsList(equipmentList : RealmList<EquipmentCategory>?)
        fun initCategoriesList(categoryList : RealmList<WorkOrderProblemCategory>?)
        fun initLocationList(locationList : RealmList<Location>)
        fun initIssuesList(issueList : RealmList<IssueId>?)
        fun resetIssuesList()
        fun getDescription(): String
        fun getAdditionalNotifyList(): List<String>
        fun getEntryNote(): String
        fun getStatusHavePet(): Boolean
        fun getStatusPermissionEnter(): Boolean
        fun getStatusAdditionalNotify(): Boolean
        fun getStatusEstimateNeeded(): Boolean
        val photoListFiles : List<File>
        val photoListUri : List<Uri>
    }

    interface Presenter : MvpPresenter<View> {
        fun problemSelected()
    }
}
