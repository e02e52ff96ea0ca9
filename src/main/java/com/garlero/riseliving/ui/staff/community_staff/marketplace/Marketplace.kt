/*
 * Holds one marketplace post as a data class: text, price, author, like and comment counts and an
 * optional approval status, with equality and copy built from all constructor properties.
 */
package com.garlero.riseliving.ui.staff.community_staff.marketplace

import com.garlero.riseliving.models.common.newsfeed.PmApprovalStatus

/**
 * Every property is a var, so it can change after construction; only pmApprovalStatus has a
 * default (null), so callers may omit it.
 */
data class Marketplace(var title :String,
                       var content:String,
                       var price:Double,
                       var avatar:String,
                       var id: String,
                       var isLiked : Boolean,
                       var countComments : Int,
                       var views :String,
                       var symbolsName:String,
                       var image:String,
                       var countLikes:Int,
                       var createdUserId:String,
                       var postedOn:String,
                       var userName:String,
                       var pmApprovalStatus: PmApprovalStatus?=null
)
