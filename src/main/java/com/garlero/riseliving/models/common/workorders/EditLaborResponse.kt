package com.garlero.riseliving.models.common.workorders

/**
 * Reply to editing a labor entry, and to adding a material; nothing in the app reads its body.
 */
class EditLaborResponse
