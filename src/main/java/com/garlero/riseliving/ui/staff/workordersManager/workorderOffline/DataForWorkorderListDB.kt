package com.garlero.riseliving.ui.staff.workordersManager.workorderOffline

import com.garlero.riseliving.models.common.CountData

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * One cached list-query state per screen variant, keyed by type; writing with an existing type
 * replaces that record instead of adding one.
 */
open class DataForWorkorderListDB : RealmObject() {

    //The collection of data that will be returned from server
    var countData: RealmList<CountData>? = null

    //An increasing number which represents how much data to list counter.
    var listCount: Int = 0

    var servicesCategoryId: String = ""

    //true: open request
    //false: close request
    var isOpenWorkorders: Boolean = true

    //0 - normal / 1 - High urgency
    var taskPriority: Int = 0

    //0 - all loadServices / 1 - My loadServices loading
    var myTasks: Int = 0

    //type is Primary Key
    //The record will be unique by type
    //The record which should be updated is defined by this type value!!!
    @PrimaryKey
    var type = 0

    companion object {

        /**
         * Values for type: one per pairing of priority (normal or emergency) with open or closed
         * state.
         */
        const val NORMAL_OPEN = 0
        const val NORMAL_CLOSE = 1
        const val EMERGENCY_OPEN = 2
        const val EMERGENCY_CLOSE = 3

    }

}
