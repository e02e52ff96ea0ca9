package com.garlero.riseliving.models.common.workorders

/**
 * Body for editing a labor entry. Nothing in the app builds one, so it has no fields.
 */
class EditLaborRequest
