/*
 * Intent extra key and its two values, which choose posts or likes mode.
 */
@file:JvmName("MyPostsActivityKt")

package com.garlero.riseliving.ui.resident.profile.myPosts

const val TYPE_NEWS = "type_news"

const val TYPE_NEWS_MY_POSTS = 0
const val TYPE_NEWS_MY_LIKES = 1
