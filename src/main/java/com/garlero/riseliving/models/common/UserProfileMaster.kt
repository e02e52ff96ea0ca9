/*
 * Plain holder, not a Realm object, pairing the user model and the property model; both start
 * null.
 */
package com.garlero.riseliving.models.common

import com.garlero.riseliving.models.common.property.PropertyData
import com.garlero.riseliving.models.common.user.UsersData

/**
 * The stored user and property settings, read together from the local database.
 */
class UserProfileMaster {

    var usersData: UsersData? = null

    var propertyData: PropertyData? = null

}
