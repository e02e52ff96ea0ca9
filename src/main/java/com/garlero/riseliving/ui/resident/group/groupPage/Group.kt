/*
 * Holds one group post: author, date, an integer type, avatar, and mutable text, comment, like and
 * image strings.
 */
package com.garlero.riseliving.ui.resident.group.groupPage

data class Group(val userName: String,
                val date: String,
                val type: Int,
                val avatar: String,
                var text: String,
                var coments: String,
                var likes: String,
                var images: String
)
