/*
 * Holds four MutableLiveData channels used around mobile-key handling, two carrying Boolean values
 * and two carrying String values. Code that produces an event reaches a channel through its getter
 * and sets or posts a value on it. Code that reacts gets the same instance through the matching
 * observeOn function. The setters replace a channel outright, so every party must read the field
 * again after any swap.
 */
package com.garlero.riseliving.ui.resident.automation.ui.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class MkaViewModel : ViewModel() {

    /**
     * Each field is a var so its setter can install another instance. The getters and observeOn
     * functions read the field at call time, so an observer attached before a swap stays on the
     * old instance and receives nothing posted to the new one.
     */
    private var mutableBluetoothLocationPermissionLiveData = MutableLiveData<Boolean>()
    private var mutableMkaKeyRegenerateLiveData = MutableLiveData<String>()
    private var mutableMkaKeyRevokeLiveData = MutableLiveData<String>()
    private var mutableMobileKeysSetupLiveData = MutableLiveData<Boolean>()


    fun getMutableBluetoothLocationPermissionLiveData(): MutableLiveData<Boolean> {
        return mutableBluetoothLocationPermissionLiveData
    }

    /**
     * This replaces the channel rather than setting a value on it. Anything already observing
     * keeps the previous object.
     */
    fun setMutableBluetoothLocationPermissionLiveData(mutableBluetoothLocationPermissionLiveData: MutableLiveData<Boolean>) {
        this.mutableBluetoothLocationPermissionLiveData = mutableBluetoothLocationPermissionLiveData
    }

    fun getMutableMkaKeyRegenerateLiveData(): MutableLiveData<String> {
        return mutableMkaKeyRegenerateLiveData
    }

    fun setMutableMkaKeyRegenerateLiveData(mutableMkaKeyRegenerateLiveData: MutableLiveData<String>) {
        this.mutableMkaKeyRegenerateLiveData = mutableMkaKeyRegenerateLiveData
    }

    fun getMutableMkaKeyRevokeLiveData(): MutableLiveData<String> {
        return mutableMkaKeyRevokeLiveData
    }

    fun setMutableMkaKeyRevokeLiveData(mutableMkaKeyRevokeLiveData: MutableLiveData<String>) {
        this.mutableMkaKeyRevokeLiveData = mutableMkaKeyRevokeLiveData
    }

    fun getMutableMobileKeysSetupLiveData(): MutableLiveData<Boolean> {
        return mutableMobileKeysSetupLiveData
    }

    fun setMutableMobileKeysSetupLiveData(mutableMobileKeysSetupLiveData: MutableLiveData<Boolean>) {
        this.mutableMobileKeysSetupLiveData = mutableMobileKeysSetupLiveData
    }

    /**
     * Each of these returns the very object the matching getter returns. Its inferred type is
     * MutableLiveData, so observers could also write to it.
     */
    fun observeOnBluetoothLocationPermission() = mutableBluetoothLocationPermissionLiveData
    fun observeOnMkaKeyRegeneration() = mutableMkaKeyRegenerateLiveData
    fun observeOnMkaKeyRevoke() = mutableMkaKeyRevokeLiveData
    fun observeOnMobileKeySetup() = mutableMobileKeysSetupLiveData


}
