/*
 * Holds one news feed item as mutable properties: author, post text and media, like and comment
 * counts, view type, category and approval status.
 */
package com.garlero.riseliving.ui.resident.community.newsfeed

import com.garlero.riseliving.models.common.newsfeed.PmApprovalStatus

data class Newsfeed(
  var firstName: String,
  var lastName: String,
  var postedOn: String,
  var id: String,
  var avatar: String = "",
  var title: String,
  var description: String,
  var image: String = "",
  var colour: String? = null,
  var userType: Int = 0,
  var symbolsName: String,
  var isUnread: Boolean = false,
  var viewType: Int,
  var countLikes: Int,
  var idLikedMan: String,
  var views: String,
  var isLiked: Boolean,
  var content: String,
  var createdUserId: String,
  var countComments: Int,
  var pmApprovalStatus: PmApprovalStatus? = null,
  var category: Int = 0){
  /**
   * These call-to-action fields sit outside the constructor, so they start off and empty and are
   * left out of equals, hashCode, copy and toString.
   */
  var isCtaButton: Boolean = false
  var ctaButtonLabel: String = ""
  var ctaButtonLink: String = ""
}
