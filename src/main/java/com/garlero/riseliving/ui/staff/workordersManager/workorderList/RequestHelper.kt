/*
 * Collects query parameters in call order and joins them onto the base with "&" each time url is
 * read.
 */
package com.garlero.riseliving.ui.staff.workordersManager.workorderList

/**
 * Builds a list request's URL from a base that ends in "?": each setParam appends "name=value"
 * (names come already encoded, "filters%5B...%5D"); a repeated name adds another value, and a null
 * value adds nothing.
 */
class RequestHelper(private val baseUrl: String) {

    private val params = ArrayList<Pair<String, String>>()

    val url: String
        get() = baseUrl + params.joinToString("&") { "${it.first}=${it.second}" }

    fun setParam(name: String, value: Any?) {
        value ?: return
        // Values go in as toString() gives them, unencoded.
        params.add(name to value.toString())
    }
}
