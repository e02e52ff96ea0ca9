/*
 * Declares the top-level string constant IS_CREATE, which other code can reference by name.
 */
package com.garlero.riseliving.ui.resident.reservations.details.view

const val IS_CREATE = "is_create"
