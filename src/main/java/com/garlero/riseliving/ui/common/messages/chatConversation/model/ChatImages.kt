package com.garlero.riseliving.ui.common.messages.chatConversation.model

/**
 * Holds one chat image's URL and whether it is remote, which is the default.
 */
open class ChatImages(var isRemoteUrl: Boolean = true, var imageUrl: String = "")
