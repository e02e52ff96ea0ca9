/*
 * Request body with a single nullable field, written under package_room_id.
 */
package com.garlero.riseliving.models.staff.visitors

import com.google.gson.annotations.SerializedName

/** The package room a package is moved to. */
class PackageLocationUpdateRequest {

    @SerializedName("package_room_id")
    var packageRoomId: String? = null
}
