/*
 * Holds one staff task record as a single mutable data class that implements Serializable, so a
 * whole task can go through Java serialization.
 */
package com.garlero.riseliving.ui.staff.taskManager

import java.io.Serializable

/**
 * Only priority (0), status (1), taskType (0), images (empty), the three nullable flags (false),
 * propertyId (null) and isAssignedToStaff (true) have defaults; every other field must be passed.
 * Equality and hashCode cover all fields, including the mutable list.
 */
data class Task(
    var priority: Int = 0,
    var unit: String?,
    var userColor: String?,
    var id: String?,
    var amount: Int,
    var avatar: String?,
    var user_type: Int?,
    var symbolsName: String?,
    var estimationNotes: String?,
    var taskTitle: String?,
    var description: String?,
    var assignedTo: String?,
    var taskOpenDate: String?,
    var finishBeforeDate : String?,
    var taskCompleteDate: String?,
    var parts: String?,
    var servceId : String?,
    var taskClosedDate: String?,
    var workOrderId: String?,
    var hours: String?,
    var cost: String ?,
    var assignedToId: String?,
    var taskdetails: String?,
    var assignedBy: String?,
    var status: Int = 1,
    var taskType: Int = 0,
    var closingNote: String?,
    var taskNotes: String?,
    var images: ArrayList<String> = ArrayList(),
    var username: String,
    var date: String,
    var isClosed: Boolean,
    var isMyTask: Boolean,
    var havePet : Boolean? = false,
    var premToEnter : Boolean? = false,
    var needQuote :  Boolean? = false,
    var propertyId : String? =null,
    var isAssignedToStaff : Boolean = true
) : Serializable
