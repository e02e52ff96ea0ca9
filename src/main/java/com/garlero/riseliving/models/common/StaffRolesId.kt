/*
 * Holds a staff role's server id and title, read from JSON by Gson and stored by Realm with the id
 * as its primary key.
 */
package com.garlero.riseliving.models.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.io.Serializable

open class StaffRolesId: RealmObject(), Serializable{
    @SerializedName("_id")
    @PrimaryKey
    @Expose
    var id: String = ""

    @SerializedName("title")
    @Expose
    var title: String = ""
}
