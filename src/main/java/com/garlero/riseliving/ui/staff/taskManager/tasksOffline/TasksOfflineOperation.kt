/*
 * Stores one task operation as a Realm object: task details mostly as strings, integer codes for
 * priority, task type and operation type, and a Long time value. Every field holds a value from
 * construction, so a new instance is usable before any setter runs.
 */
package com.garlero.riseliving.ui.staff.taskManager.tasksOffline

import io.realm.RealmList
import io.realm.RealmObject

open class TasksOfflineOperation : RealmObject() {
    var serviceId: String

    var tasksId: String

    var partsUsed: String

    var priority: String

    var hoursEffort: String

    var details: String

    var cost: String

    var photoList: RealmList<String>

    var description: String

    var title: String

    var privateNote: String

    var priorityInt: Int = 0

    var finishBefore: String

    var taskType: Int = 0

    var operationType: Int = 0

    var timeMs: Long = 0

    var assignedToId: String

    var isAssignedToStaff: Boolean

    /**
     * Gives each non-nullable property declared without an initializer its starting value: empty
     * strings, a new empty RealmList, and true for isAssignedToStaff.
     */
    init {
        this.serviceId = ""
        this.tasksId = ""
        this.partsUsed = ""
        this.priority = ""
        this.hoursEffort = ""
        this.details = ""
        this.cost = ""
        this.photoList = RealmList()
        this.description = ""
        this.title = ""
        this.privateNote = ""
        this.finishBefore = ""
        this.assignedToId = ""
        this.isAssignedToStaff = true
    }
}
