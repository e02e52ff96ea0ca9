/*
 * Compares contacts by first name upper-cased with the app locale, making case irrelevant; a null
 * name orders before any non-null one.
 */
package com.garlero.riseliving.ui.common.messages.groupInfo.view

import com.garlero.riseliving.models.common.UserContact
import com.garlero.riseliving.utils.LocaleHelper

internal class ParticipantUserComparator : Comparator<UserContact> {

    override fun compare(contact1: UserContact, contact2: UserContact): Int {
        val f1 = contact1.firstname?.toUpperCase(LocaleHelper.appLocale)
        val f2 = contact2.firstname?.toUpperCase(LocaleHelper.appLocale)
        return compareValues(f1, f2)
    }

}
