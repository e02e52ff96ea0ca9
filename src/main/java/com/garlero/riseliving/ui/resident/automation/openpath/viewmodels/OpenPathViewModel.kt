/*
 * Holds LiveData for the OpenPath state text and the door item list. The observe functions return
 * these same mutable instances, so observers and writers share one object.
 */
package com.garlero.riseliving.ui.resident.automation.openpath.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.openpath.mobileaccesscore.OpenpathItem

import java.util.ArrayList

class OpenPathViewModel : ViewModel() {

    var mutableOpenPath = MutableLiveData<Int>()
    var mutableOpenPathStateLiveData = MutableLiveData<String>()
    var openPathDoorListLiveData = MutableLiveData<ArrayList<OpenpathItem>>()

    fun observeOnOpenPathState() = mutableOpenPathStateLiveData
    fun observeOnOpenPathDoorList() = openPathDoorListLiveData

}
