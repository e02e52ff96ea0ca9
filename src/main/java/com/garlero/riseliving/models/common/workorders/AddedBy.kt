/*
 * Realm-stored user reference, also filled by Gson, keyed by id as primary key, with helpers that
 * build name strings.
 */
package com.garlero.riseliving.models.common.workorders

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.io.Serializable

open class AddedBy : RealmObject(), Serializable {

    @PrimaryKey
    @SerializedName("_id")
    @Expose
    var id: String? = null
    @SerializedName("user_type_id")
    @Expose
    var userTypeId: String? = null
    @SerializedName("firstname")
    @Expose
    var firstName: String? = null
    @SerializedName("lastname")
    @Expose
    var lastName: String? = null

    /**
     * "Ana" and "Lee" give "Ana Lee"; an empty or null lastName gives "Ana" alone.
     */
    fun getUserDisplayName(): String {
        return this.firstName + if (this.lastName.isNullOrEmpty()) "" else " ${this.lastName}"
    }

    /**
     * First letters of both names, so "Ana Lee" gives "AL"; a null firstName prints as "null".
     */
    fun getSymbolName(): String {
        return "${this.firstName?.take(1)}${if (this.lastName.isNullOrEmpty()) "" else "${this.lastName?.take(1)}"}"
    }

}
