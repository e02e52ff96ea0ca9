/*
 * Field-less response type, so every key in the reply is ignored when it is parsed.
 */
package com.garlero.riseliving.models.staff.newsfeed

class EditNewsResponse
