/*
 * Holds one poll post's author, content, counts and attachments, and derives the author's display
 * name and initials from the two name fields.
 */
package com.garlero.riseliving.ui.staff.newsFeedManagementPolls

import com.garlero.riseliving.ui.staff.activityNewsDetails.Document

data class PollsItem(
    var firstName: String?,
    var lastName: String?,
    var postedOn: String,
    var id: String,
    var avatar: String = "",
    var title: String,
    var description: String,
    var images: String? = null,
    var colour: String? = null,
    var userType: Int? = 0,
    var isUnread : Boolean = false,
    var isLiked : Boolean,
    var views: Int,
    var countLikes: Int,
    var comments: Int,
    var amount: Int = 0,
    var documents: ArrayList<Document>? = null
) {
    /**
     * Adds lastName after one space only when it is non-empty, so "Ana" with "Ruiz" gives "Ana
     * Ruiz" and "Ana" with null gives "Ana".
     */
    fun getUserDisplayName(): String {
        return firstName + if (!lastName.isNullOrEmpty()) " $lastName" else ""
    }
    fun getSymbolName(): String {
        // Takes the first letter of each name, so "Ana Ruiz" gives "AR". An empty or null lastName
        // adds nothing.
        return firstName?.take(1) + if (!lastName.isNullOrEmpty()) lastName?.take(1).toString() else ""
    }
}
