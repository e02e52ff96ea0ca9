/*
 * Fetches package rooms for a property and submits new-package requests through PackageRepository,
 * keeping the LiveData from the latest call of each in a field.
 */
package com.garlero.riseliving.ui.staff.packagesList.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.models.common.property.PackageRoomResponse
import com.garlero.riseliving.models.staff.newpackage.NewPackageRequest
import com.garlero.riseliving.ui.staff.packagesList.repository.PackageRepository

open class PackageLocationViewModel(private val packageRepository: PackageRepository) : ViewModel() {

    /**
     * Each call replaces the field with the repository's new LiveData, so observers of an earlier
     * one do not see later results.
     */
    fun getPackageLocations(propertyId: String): MutableLiveData<PackageRoomResponse>? {
        mutablePackageLocationLiveData = packageRepository.getPackageLocations(propertyId)
        return mutablePackageLocationLiveData
    }

    /**
     * Both fields stay null until their method is first called.
     */
    var mutablePackageLocationLiveData: MutableLiveData<PackageRoomResponse>? = null
    var mutableErrorLiveData: MutableLiveData<NewPackageRequest>? = null


    fun createNewPackage(newPackageRequest: NewPackageRequest): MutableLiveData<NewPackageRequest>? {
        mutableErrorLiveData = packageRepository.createNewPackage(newPackageRequest)
        return mutableErrorLiveData
    }

}
