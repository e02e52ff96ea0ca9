package com.garlero.riseliving.models.common.forms

/**
 * Reply to submitting or editing a form's answers; nothing in the app reads its body.
 */
class EditFormResponse
