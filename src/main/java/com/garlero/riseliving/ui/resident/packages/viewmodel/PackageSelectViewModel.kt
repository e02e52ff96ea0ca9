/*
 * Holds package selection state and has no logic of its own: string lists for the unpicked, picked
 * and detail selections, plus LiveData flags for sign-off button visibility and select-all.
 */
package com.garlero.riseliving.ui.resident.packages.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class PackageSelectViewModel : ViewModel() {

     var selectedUnpickedPackages = ArrayList<String>()
     var selectedPickedPackages = ArrayList<String>()
     var mutableButtonMarkedSignOffVisible =  MutableLiveData<Boolean>()

    var mutableButtonMarkedSignOffVisibleOnDetail =  MutableLiveData<Boolean>()

    var selectedUnpickedDetailPackages = ArrayList<String>()
    var mutableIsAllPackageSelected =  MutableLiveData<Boolean>()

    var mutableIsAllPackageSelectedOnDetail =  MutableLiveData<Boolean>()



}
