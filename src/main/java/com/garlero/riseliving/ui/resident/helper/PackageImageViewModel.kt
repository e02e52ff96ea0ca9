/*
 * Holds the latest photo count in LiveData, so observers of observeOnPackageImage get each new
 * count and, when they subscribe, the last count that was set.
 */
package com.garlero.riseliving.ui.resident.helper

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Tells a screen that picks photos (GettingImagesActivity) when its photos change: the count of
 * photos after a photo is added or removed.
 */
class PackageImageViewModel : ViewModel() {

    private val mutablePackageImage = MutableLiveData<Int>()

    fun observeOnPackageImage(): LiveData<Int> = mutablePackageImage

    /**
     * Sets value directly, so callers must be on the main thread.
     */
    fun onPackageImageChanged(photoCount: Int) {
        mutablePackageImage.value = photoCount
    }
}
