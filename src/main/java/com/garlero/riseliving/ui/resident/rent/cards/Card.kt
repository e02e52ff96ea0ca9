/*
 * Holds a payment card's number, ids, type, selection state and default flag.
 */
package com.garlero.riseliving.ui.resident.rent.cards

data class Card( var number:String, var id:String, var stripeId:String, var type:String, var isSelected:Boolean = false, var isDefault:Boolean = false)
