/*
 * Holds the current package filter and three Boolean flags as LiveData with no logic; each starts
 * empty, and all holders of this ViewModel observe and post to the same instances.
 */
package com.garlero.riseliving.ui.staff.packagesList.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.models.staff.packages.PackageFilter

class PackageFilterViewModel: ViewModel() {
    var mutablePackageFilter = MutableLiveData<PackageFilter>()
    var mutableIsSearchApply = MutableLiveData<Boolean>()
    var mutableIsPackageFilterReset = MutableLiveData<Boolean>()
    var mutableIsPackageSearchOnApply = MutableLiveData<Boolean>()
}
