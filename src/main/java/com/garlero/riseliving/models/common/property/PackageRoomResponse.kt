/*
 * Gson model of the package room list; errorMessage has no annotations and stays null unless set.
 */
package com.garlero.riseliving.models.common.property

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The JVM getter of result is renamed so that getResult() can also be declared for callers that
 * use it.
 */
class PackageRoomResponse {

    @SerializedName("result")
    @Expose
    @get:JvmName("resultValue")
    var result: ArrayList<PackageRoom>? = null

    /**
     * Set locally when the request fails; not part of the server response.
     */
    var errorMessage: String? = null

    /**
     * Returns the same list as the renamed resultValue getter, under the getResult name that Java
     * callers use.
     */
    fun getResult(): ArrayList<PackageRoom>? = result

}
