/*
 * Combines validity flags: true only when every element is true. An empty array gives true, and a
 * non-Boolean element throws a cast exception.
 */
package com.garlero.riseliving.ui.resident.workorders.addWorkorder

import io.reactivex.functions.Function

internal object AllFieldsValid : Function<Array<Any>, Boolean> {
    override fun apply(valid: Array<Any>): Boolean {
        @Suppress("LoopToCallChain")
        for (valids in valid) {
            if (!(valids as Boolean)) {
                return false
            }
        }
        return true
    }
}
