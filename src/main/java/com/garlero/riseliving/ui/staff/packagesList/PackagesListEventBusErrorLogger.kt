/*
 * Logs any throwable it receives to Timber at debug level under a packages-list activity prefix,
 * for use as an Rx error consumer.
 */
package com.garlero.riseliving.ui.staff.packagesList

import io.reactivex.functions.Consumer
import timber.log.Timber

/**
 * Logs Exceptions occurred in EventBus methods.
 */
internal object PackagesListEventBusErrorLogger : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
        Timber.d("PackagesListActivity, throwable : $t")
    }
}
