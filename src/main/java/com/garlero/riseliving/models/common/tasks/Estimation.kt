/*
 * Carries one estimate's outcome and figures, filled from the task JSON and kept by Realm inside
 * the task's estimation list.
 */
package com.garlero.riseliving.models.common.tasks

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.common.Image

import io.realm.RealmList
import io.realm.RealmObject

/**
 * An estimate recorded on an estimate task. accepted is 0 while not sent to the resident, 1 when
 * accepted and 2 when rejected; hours and cost are text as in Closure.
 */
open class Estimation : RealmObject() {

    /**
     * Nullable, so an estimate whose JSON lacks accepted reads as null rather than 0, the not-sent
     * state.
     */
    @SerializedName("accepted")
    @Expose
    var accepted: Int? = null

    @SerializedName("notes")
    @Expose
    var notes: String? = null

    @SerializedName("hours")
    @Expose
    var hours: String? = null

    @SerializedName("parts")
    @Expose
    var parts: String? = null

    @SerializedName("cost")
    @Expose
    var cost: String? = null

    @SerializedName("images")
    @Expose
    var images: RealmList<Image>? = null

}
