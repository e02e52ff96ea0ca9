/*
 * Loads the package list and marks packages picked or unpicked through PackageRepository, keeping
 * each call's LiveData in a field, alongside three Boolean LiveData for select-all state.
 */
package com.garlero.riseliving.ui.staff.packagesList.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.models.common.packages.PackagePickedUnPickedResponse
import com.garlero.riseliving.models.staff.AddSignatureRequest
import com.garlero.riseliving.models.staff.packages.AdditionalPackageResponse
import com.garlero.riseliving.ui.staff.packagesList.repository.PackageRepository

open class PackageViewModel(private val packageRepository: PackageRepository) : ViewModel() {

    /**
     * These three start with no value; observeOnChangeSelectAllState hands out the first of them.
     */
    var mutableChangeSelectAllState = MutableLiveData<Boolean>()
    var mutableShowHideSelectAll = MutableLiveData<Boolean>()
    var mutableIsSelectAllCheck = MutableLiveData<Boolean>()
    /**
     * The response fields are null until the matching method runs, and each call swaps in new
     * LiveData from the repository.
     */
    var mutablePackageLiveData: MutableLiveData<AdditionalPackageResponse>? = null
    var mutableMarkPackageSuccess: MutableLiveData<PackagePickedUnPickedResponse>? = null
    var mutableUnMarkPackageSuccess: MutableLiveData<PackagePickedUnPickedResponse>? = null
    var mutableResidentPackageLiveData: MutableLiveData<AdditionalPackageResponse>? = null
    fun getPackageList(url: String): MutableLiveData<AdditionalPackageResponse>? {
        mutablePackageLiveData = packageRepository.getPackageList(url)
        return mutablePackageLiveData
    }


    fun changePackageStatusUnPicked(addSignatureRequest: AddSignatureRequest): MutableLiveData<PackagePickedUnPickedResponse>? {
        mutableUnMarkPackageSuccess =
            packageRepository.changePackageStatusPickedOrUnpicked(addSignatureRequest)
        return mutableUnMarkPackageSuccess
    }

    /**
     * Uses the same repository call as changePackageStatusUnPicked, so the request alone tells
     * them apart; the separate result fields keep picked and unpicked observers apart.
     */
    fun changePackageStatusPicked(addSignatureRequest: AddSignatureRequest): MutableLiveData<PackagePickedUnPickedResponse>? {
        mutableMarkPackageSuccess =
            packageRepository.changePackageStatusPickedOrUnpicked(addSignatureRequest)
        return mutableMarkPackageSuccess
    }

    /**
     * Returns the field itself, so values posted to mutableChangeSelectAllState reach its
     * observers.
     */
    fun observeOnChangeSelectAllState(): MutableLiveData<Boolean> {
        return mutableChangeSelectAllState
    }
}
