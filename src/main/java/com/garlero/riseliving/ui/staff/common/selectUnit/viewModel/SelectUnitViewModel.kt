/*
 * Serves the unit list cache-first: stored units are used when there are any, and otherwise the
 * server is asked. Whichever LiveData is chosen is kept in unitListMutableLiveData.
 */
package com.garlero.riseliving.ui.staff.common.selectUnit.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.garlero.riseliving.isNullOrEmpty
import com.garlero.riseliving.models.staff.UnitsListResponse
import com.garlero.riseliving.ui.staff.common.selectUnit.repository.UnitListRepository

class SelectUnitViewModel(private val unitListRepository: UnitListRepository) : ViewModel() {

    //unit list mutable live data
    var unitListMutableLiveData: MutableLiveData<UnitsListResponse>? = null

    //get unit list
    fun getUnitsList(propertyId: String?): MutableLiveData<UnitsListResponse>? {
        val modelsObjectList = unitListRepository.getUnitListFromDB(propertyId)
        modelsObjectList.value?.result.isNullOrEmpty()
        // An empty cache, such as zero stored units or no value at all, falls through to the
        // network call. Each call replaces the LiveData held in the field.
        if (modelsObjectList.value?.result.isNullOrEmpty()) {
            unitListMutableLiveData = unitListRepository.getUnitList(propertyId)
        } else {
            unitListMutableLiveData = modelsObjectList
        }
        return unitListMutableLiveData
    }
}
