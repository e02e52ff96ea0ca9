/*
 * Plain model of one feature tile. The primary constructor sets the tile's identity, order, icon
 * resource and target. The secondary constructor builds a tile from a server ServiceCategoryData
 * and leaves index, resId and redirectionClass null. Every other field starts null and is set
 * afterwards.
 */
package com.garlero.riseliving.models.common.feature

import android.os.Bundle
import com.garlero.riseliving.models.common.ServiceCategoryData

/**
 * A tile on the resident features screen. redirectionClass names the fragment (when classLoader is
 * set) or activity it opens, and argument holds the fragment's arguments.
 */
class FeatureServiceCategory(
    var id: String? = null,
    var slug: String? = null,
    var name: String? = null,
    var index: Int? = null,
    var resId: Int? = null,
    var redirectionClass: String? = null
) {

    var argument: Bundle? = null

    var classLoader: ClassLoader? = null

    var iconColor: Int? = null

    var profileImage: String? = null

    /**
     * The staff menu's count for this tile (open, pending or unread, by slug); null until the
     * counts have come.
     */
    var notificationCount: Int? = null

    /**
     * Copies id, slug, name and profile image from the server category; a null category gives an
     * empty tile.
     */
    constructor(serviceCategoryData: ServiceCategoryData?) : this(
        serviceCategoryData?.id,
        serviceCategoryData?.slug,
        serviceCategoryData?.name
    ) {
        // Set after delegation because the primary constructor has no profileImage parameter; a
        // null category leaves it null.
        profileImage = serviceCategoryData?.profileImage
    }
}
