/*
 * Passes package-detail loads and package-location changes to PackageRepository. Each method
 * returns the repository's LiveData and also stores it in a matching field, so the latest result
 * of each call can be read again later.
 */
package com.garlero.riseliving.ui.staff.packageDetails.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.garlero.riseliving.models.common.packages.PackageDetailsResponse
import com.garlero.riseliving.models.staff.visitors.PackageLocationUpdateRequest
import com.garlero.riseliving.ui.staff.packagesList.repository.PackageRepository

open class PackageDetailViewModel(
    private val packageRepository: PackageRepository
) : ViewModel() {

    /**
     * Null until getPackageDetail runs, then replaced on every call.
     */
    var mutablePackageDetailLiveData: MutableLiveData<PackageDetailsResponse>? = null

    /**
     * Holds the LiveData from the latest changePackageLocation call, or null before the first one.
     */
    var mutableUpdateLocationSuccessMessage: MutableLiveData<String>? = null

    fun getPackageDetail(packageId: String): MutableLiveData<PackageDetailsResponse> =
        packageRepository.getPackageDetail(packageId).also { mutablePackageDetailLiveData = it }

    /**
     * The request body and the service id are passed to the repository unchanged; no checks are
     * made here.
     */
    fun changePackageLocation(packageServiceId: String, packageLocationUpdateRequest: PackageLocationUpdateRequest): MutableLiveData<String> =
        packageRepository.changePackageLocation(packageServiceId, packageLocationUpdateRequest).also { mutableUpdateLocationSuccessMessage = it }
}
