/*
 * Request body that sets a user's profile image; profile_img is a string, so the image reference
 * or data must already be text.
 */
package com.garlero.riseliving.models.resident.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UpdateUserProfilePictureRequest {
    @SerializedName("token")
    @Expose
    var token: String? = null

    @SerializedName("users_id")
    @Expose
    var userId: String? = null

    @SerializedName("profile_img")
    @Expose
    var profileImg: String? = null
}
