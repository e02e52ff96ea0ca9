/*
 * Plain holder with no Gson annotations; both messages start null.
 */
package com.garlero.riseliving.models.common.packages

/**
 * Outcome of marking packages picked up or not picked up, built locally: message on success,
 * errorMessage on failure.
 */
class PackagePickedUnPickedResponse {

    var message: String? = null

    var errorMessage: String? = null

}
