/*
 * Wraps a Throwable in an IOException, keeping the cause's message in brackets and its stack
 * trace.
 */
package com.garlero.riseliving.utils

import java.io.IOException

object WrappedIOException {
    fun wrap(message: String, e: Throwable): IOException {
        val io = IOException("$message [${e.message}]", e)
        io.stackTrace = e.stackTrace
        return io
    }

}
