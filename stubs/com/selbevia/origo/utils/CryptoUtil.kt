// Stand-in for the mobile-keys wrapper library's crypto helper (com.selbevia.origo.utils), which is not served.
// Only the member the app calls.
package com.selbevia.origo.utils

import java.security.MessageDigest

/** The SHA-1 hash of [text] (UTF-8), as lower-case hex. */
fun sha1HashInHex(text: String): String =
    MessageDigest.getInstance("SHA-1").digest(text.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }
