/*
 * Declares no fields, so a parsed reply keeps none of its content.
 */
package com.garlero.riseliving.models.staff.visitors

class RegisterServiceResponse
