package com.garlero.riseliving.models.common.newsfeed

/**
 * An entry of the unread posts list; nothing in the app reads its fields.
 */
class UnreadNew
