/*
 * Mutable label and checked flag, toggled in place by SearchCheckboxAdapter.
 */
package com.garlero.riseliving.ui.staff.searchFilter

data class CheckBoxItem(var name: String, var isChecked: Boolean)
