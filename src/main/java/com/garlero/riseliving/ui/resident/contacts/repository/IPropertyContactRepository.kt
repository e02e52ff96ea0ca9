/*
 * One suspending call that fetches the property's contacts, wrapped in the app's Result type.
 */
package com.garlero.riseliving.ui.resident.contacts.repository

import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.ui.resident.contacts.model.PropertyContactResponse

interface IPropertyContactRepository {

    suspend fun getPropertyContactList(): Result<PropertyContactResponse>
}
