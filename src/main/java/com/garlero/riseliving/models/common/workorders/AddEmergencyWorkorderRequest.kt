package com.garlero.riseliving.models.common.workorders

/**
 * Body for a staff member raising an emergency work order. Nothing in the app fills one in, so it
 * has no fields.
 */
class AddEmergencyWorkorderRequest
