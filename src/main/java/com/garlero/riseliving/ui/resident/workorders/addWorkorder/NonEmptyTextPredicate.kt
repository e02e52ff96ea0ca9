/*
 * Lets only non-empty text through a stream; whitespace-only text passes.
 */
package com.garlero.riseliving.ui.resident.workorders.addWorkorder

import io.reactivex.functions.Predicate

internal object NonEmptyTextPredicate: Predicate<CharSequence> {
    override fun test(it: CharSequence): Boolean {
        return it.isNotEmpty()
    }

}
