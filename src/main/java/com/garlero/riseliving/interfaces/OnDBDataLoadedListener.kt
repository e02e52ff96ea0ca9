/*
 * Callbacks for local Realm database saves and loads. Every method has an empty default body, so
 * an implementer overrides only the events it needs.
 */
package com.garlero.riseliving.interfaces

import com.garlero.riseliving.models.resident.common.HomeCheckResponse

import io.realm.RealmObject
import io.realm.RealmResults

interface OnDBDataLoadedListener {

    fun onPropertyDBDataSaved(homeCheckResponse: HomeCheckResponse) {}
    fun onUserDBDataSaved(homeCheckResponse: HomeCheckResponse) {}
    fun onDBDataSaved() {}
    fun onDBDataLoaded(realmObject: RealmResults<RealmObject>) {}
}
