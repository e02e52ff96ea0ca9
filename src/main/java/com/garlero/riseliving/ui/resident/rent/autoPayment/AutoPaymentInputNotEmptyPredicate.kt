/*
 * Lets input through only when it holds at least one character.
 */
package com.garlero.riseliving.ui.resident.rent.autoPayment

import io.reactivex.functions.Predicate

object AutoPaymentInputNotEmptyPredicate : Predicate<CharSequence> {
  override fun test(it: CharSequence): Boolean = it.toString().isNotEmpty()
}
