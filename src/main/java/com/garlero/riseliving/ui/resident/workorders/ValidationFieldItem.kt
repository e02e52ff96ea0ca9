/*
 * Data holder pairing a validity flag and error text with a field id.
 */
package com.garlero.riseliving.ui.resident.workorders

data class ValidationFieldItem(
    var isValid: Boolean,
    var textError: String,
    var idField: Int

)
