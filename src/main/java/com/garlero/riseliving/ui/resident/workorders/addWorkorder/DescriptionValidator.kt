/*
 * Maps text to whether it has any character; whitespace alone counts as non-empty.
 */
package com.garlero.riseliving.ui.resident.workorders.addWorkorder

import io.reactivex.functions.Function

internal object DescriptionValidator : Function<CharSequence, Boolean> {
    override fun apply(description: CharSequence): Boolean {
        return description.isNotEmpty()
    }
}
