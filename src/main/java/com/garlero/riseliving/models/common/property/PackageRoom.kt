/*
 * Realm model of a package room read from JSON, plus a local selection flag.
 */
package com.garlero.riseliving.models.common.property

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmObject

/**
 * A room where packages are kept. The JVM getters of id and name are renamed so that getId() and
 * getName() can also be declared for callers that use them.
 */
open class PackageRoom : RealmObject() {

    @SerializedName("_id")
    @Expose
    @get:JvmName("idValue")
    var id: String? = null

    @SerializedName("name")
    @Expose
    @get:JvmName("nameValue")
    var name: String? = null

    /**
     * Read from is_default, and false when that key is absent.
     */
    @SerializedName("is_default")
    @Expose
    var isDefaultRoom: Boolean = false

    /**
     * Has no Gson annotations and starts false; it holds local state only.
     */
    var isSelectedRoom: Boolean = false

    /**
     * getId and getName return the same values as the renamed idValue and nameValue getters.
     */
    fun getId(): String? = id

    fun getName(): String? = name

}
