/*
 * A mutable holder whose two fields start null and are set independently.
 */
package com.garlero.riseliving.utils.models

import android.net.Uri

/**
 * A content Uri for a photo file together with the file's absolute path.
 */
class UriPath {
    var uri: Uri? = null
    var path: String? = null
}
