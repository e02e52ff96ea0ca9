package com.garlero.riseliving.models.common.workorders

/**
 * Reply to adding a labor entry to a work order; nothing in the app reads its body.
 */
class AddLaborResponse
