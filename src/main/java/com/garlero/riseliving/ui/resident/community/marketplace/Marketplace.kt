/*
 * Holds one marketplace listing's title, content, price, image, id and creator id, plus an
 * approval status that is null unless given.
 */
package com.garlero.riseliving.ui.resident.community.marketplace

import com.garlero.riseliving.models.common.newsfeed.PmApprovalStatus

data class Marketplace(var title: String,
                       var content: String,
                       var price: Float,
                       var image: String,
                       var id: String,
                       var createdUserId: String,
                       var pmApprovalStatus: PmApprovalStatus? = null)
