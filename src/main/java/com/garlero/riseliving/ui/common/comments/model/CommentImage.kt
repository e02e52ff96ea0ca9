/*
 * Pairs an image location with a flag marking whether it is a remote URL.
 */
package com.garlero.riseliving.ui.common.comments.model

open class CommentImage(var isRemoteUrl: Boolean = true, var imageUrl: String = "")
