/*
 * Holds the signed-in user's email set by plant and adds it to every issue written with sendIssue,
 * using the category as the log tag. Before plant, or after plant(null), the email shows as null.
 */
package com.garlero.riseliving

import timber.log.Timber

/**
 * Reports issues that need looking into (failed payments and the like). The remote log service is
 * not available here, so issues go to the app log, tagged with their category and the signed-in
 * user's email.
 */
object DataDogLogger {

    private var userEmail: String? = null

    fun plant(email: String?) {
        userEmail = email
    }

    fun sendIssue(title: String, message: String, category: String) {
        Timber.tag(category).e("%s (user: %s)\n%s", title, userEmail, message)
    }
}
