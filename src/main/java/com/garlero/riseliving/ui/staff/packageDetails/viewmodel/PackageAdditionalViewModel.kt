/*
 * Fetches the additional-package list through PackageRepository and keeps the last LiveData it
 * returned, so observers can reach it again through the field.
 */
package com.garlero.riseliving.ui.staff.packageDetails.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.garlero.riseliving.models.staff.packages.AdditionalPackageResponse
import com.garlero.riseliving.ui.staff.packagesList.repository.PackageRepository

open class PackageAdditionalViewModel (
    private val packageRepository: PackageRepository
) : ViewModel() {

    /**
     * Null until getAdditionalPackageList is first called.
     */
    var mutableAdditionalPackageLiveData: MutableLiveData<AdditionalPackageResponse>? = null

    /**
     * Each call asks the repository again and replaces the stored field with the new LiveData.
     */
    fun getAdditionalPackageList(url: String): MutableLiveData<AdditionalPackageResponse> =
        packageRepository.getPackageList(url).also { mutableAdditionalPackageLiveData = it }
}
