/*
 * Holds a task's closing record, read from and sent as JSON and kept by Realm inside the task's
 * closure list. Kotlin assignments go through the renamed setters such as notesValue, while Java
 * callers use setNotes() and the other set functions, and both paths write the same field.
 */
package com.garlero.riseliving.models.common.tasks

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.common.Image

import io.realm.RealmList
import io.realm.RealmObject

/**
 * What was recorded when a task was completed. hours is "HH:MM" and cost a decimal number, both
 * as text. The JVM setters are renamed so that setNotes() and the other set functions can also be
 * declared for callers that use them.
 */
open class Closure : RealmObject() {

    @SerializedName("notes")
    @Expose
    @set:JvmName("notesValue")
    var notes: String? = null

    @SerializedName("hours")
    @Expose
    @set:JvmName("hoursValue")
    var hours: String? = null

    @SerializedName("parts")
    @Expose
    @set:JvmName("partsValue")
    var parts: String? = null

    @SerializedName("cost")
    @Expose
    @set:JvmName("costValue")
    var cost: String? = null

    @SerializedName("images")
    @Expose
    var images: RealmList<Image>? = null

    /**
     * Assigns through the property, which calls the renamed setter notesValue rather than this
     * function, so there is no recursion; the other set functions work the same way.
     */
    fun setNotes(notes: String?) {
        this.notes = notes
    }

    fun setHours(hours: String?) {
        this.hours = hours
    }

    fun setParts(parts: String?) {
        this.parts = parts
    }

    fun setCost(cost: String?) {
        this.cost = cost
    }

}
