/*
 * Acts as the error consumer of the image-compression subscription, writing each failure to Timber
 * at debug level.
 */
package com.garlero.riseliving.ui.staff.packagesList

import io.reactivex.functions.Consumer
import timber.log.Timber

/**
 * Logs exceptions that occurred during compression.
 */
internal object PackagesListCompressionErrorLogger : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
        Timber.d("ImageCompressionError : $t")
    }
}
