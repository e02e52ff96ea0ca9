/*
 * Orders admins by first name, ignoring case under the app locale; compareValues sorts a null
 * first name ahead of non-null ones.
 */
package com.garlero.riseliving.ui.common.messages.groupInfo.view

import com.garlero.riseliving.models.common.UserContact
import com.garlero.riseliving.utils.LocaleHelper

internal class GroupAdminObserverComparator : Comparator<UserContact> {

    override fun compare(admin1: UserContact, admin2: UserContact): Int {
        val nickName1 = admin1.firstname?.toUpperCase(LocaleHelper.appLocale)
        val nickName2 = admin2.firstname?.toUpperCase(LocaleHelper.appLocale)
        return compareValues(nickName1, nickName2)
    }
}
