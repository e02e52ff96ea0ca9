/*
 * Orders staff contacts by display name, ignoring case, by upper-casing both names in the app's
 * locale before comparing them.
 */
package com.garlero.riseliving.ui.resident.workorders.addWorkorder

import com.garlero.riseliving.models.common.WOStaffUserContact
import com.garlero.riseliving.utils.LocaleHelper

internal object UserDisplayNameComparator : Comparator<WOStaffUserContact> {
    override fun compare(a: WOStaffUserContact, b: WOStaffUserContact): Int = compareValues(
            a.userDisplayName.toUpperCase(LocaleHelper.getAppLocale()),
            b.userDisplayName.toUpperCase(LocaleHelper.getAppLocale()))
}
