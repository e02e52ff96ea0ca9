/*
 * Gson fills data from the "data" key, while errorMessage carries no Gson annotations and is set
 * through setErrorMessage.
 */
package com.garlero.riseliving.ui.resident.valet.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The cars (assignments of the valet assignment category) the resident can ask the valet for.
 * errorMessage is set by the app on failure.
 */
class ValetAssignmentsCategoryResponse {

    @Expose
    @SerializedName("data")
    var data: ArrayList<Assignments>? = null
        /**
         * Renames the generated getter on the JVM, since its default name would clash with the
         * explicit getData below.
         */
        @JvmName("dataValue") get

    var errorMessage: String? = null
        /**
         * Renamed for the same reason, so that it doesn't clash with setErrorMessage.
         */
        @JvmName("assignErrorMessage") set

    fun getData(): ArrayList<Assignments>? = data

    fun setErrorMessage(value: String?) {
        errorMessage = value
    }
}
