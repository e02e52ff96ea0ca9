/*
 * Pairs a filter option's text with a mutable flag for its selection.
 */
package com.garlero.riseliving.ui.resident.burbank.list

data class FilterItem(var  value: String,
                      var isSelected: Boolean)
