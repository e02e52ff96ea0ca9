/*
 * Realm-stored cart of products for one user and concierge vendor, keyed by one combined id
 * string.
 */
package com.garlero.riseliving.models.resident.concierge

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class CartByVendor(
    @PrimaryKey var userId_conciergeVendorId: String? = null,
    var productList: RealmList<ProductInCart> = RealmList()
): RealmObject()
