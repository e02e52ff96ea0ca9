/*
 * Holds one ResultTasks value through setTaskItem and getTaskItem, null until set, alongside three
 * mutable LiveData fields for task detail, removal and close events, none of which this class
 * posts.
 */
package com.garlero.riseliving.ui.staff.taskManager

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.models.common.tasks.ResultTasks

class SharedTaskViewModel : ViewModel() {

    private var taskItem: ResultTasks? = null
    var updateTasksDetailEvent = MutableLiveData<String>()
    var taskItemRemovedEvent = MutableLiveData<Boolean>()
    var taskItemCloseEvent = MutableLiveData<Int>()
    fun setTaskItem(item: ResultTasks) {
        this.taskItem = item
    }


    fun getTaskItem(): ResultTasks? {
        return taskItem
    }
}
