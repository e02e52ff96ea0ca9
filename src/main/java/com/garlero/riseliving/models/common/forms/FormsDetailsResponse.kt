package com.garlero.riseliving.models.common.forms

/**
 * Details of one form; nothing in the app reads its body.
 */
class FormsDetailsResponse
