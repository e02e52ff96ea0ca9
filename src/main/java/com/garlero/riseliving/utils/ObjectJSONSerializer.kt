/*
 * Parses JSON text into an instance of the given class with a new Gson on each call; a
 * JsonSyntaxException is logged and turned into null.
 */
package com.garlero.riseliving.utils

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import timber.log.Timber

/**
 * Turns JSON text (as passed between screens in intent extras) back into objects.
 */
object ObjectJSONSerializer {

    /**
     * Null for null or malformed text.
     */
    fun <T> deserialize(json: String?, clazz: Class<T>): T? {
        if (json.isNullOrEmpty()) return null
        return try {
            Gson().fromJson(json, clazz)
        } catch (e: JsonSyntaxException) {
            Timber.d(e, "deserialize")
            null
        }
    }
}
