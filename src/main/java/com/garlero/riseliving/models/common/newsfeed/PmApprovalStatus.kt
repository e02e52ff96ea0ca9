/*
 * Realm model of a post's approval state, holding one nullable integer.
 */
package com.garlero.riseliving.models.common.newsfeed

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmObject

/**
 * The property manager's approval of a post: isApproved is 1 while pending and 2 once approved.
 * Its JVM getter is renamed so that isApproved() can also be declared for callers that use it.
 */
open class PmApprovalStatus : RealmObject() {

    @SerializedName("is_approved")
    @Expose
    @get:JvmName("isApprovedValue")
    var isApproved: Int? = null

    /**
     * Returns the same value as the renamed isApprovedValue getter; null when is_approved was
     * absent.
     */
    fun isApproved(): Int? = isApproved

}
