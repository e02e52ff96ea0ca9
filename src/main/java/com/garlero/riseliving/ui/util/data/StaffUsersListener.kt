/*
 * Wraps another UsersDataListener so that a loaded staff list is joined by the database users of
 * type id 2 before it reaches that callback. Failures from either step go straight to the wrapped
 * callback.
 */
package com.garlero.riseliving.ui.util.data

import com.garlero.riseliving.models.common.UserContact

class StaffUsersListener(private val callback: BaseServerDataHelper.UsersDataListener) : BaseServerDataHelper.UsersDataListener {

    override fun onUsersLoaded(userContactsStaffs: ArrayList<UserContact>?) {
        // A null list ends here, so the wrapped callback gets neither a result nor a failure.
        if (userContactsStaffs != null) {
            // Append the users of type id 2 to the loaded list before handing it on
            BaseServerDataHelper.dbHelper?.getUsersByTypeId(2.toString(),
                object : BaseServerDataHelper.UsersDataListener {
                    override fun onUsersLoaded(list: ArrayList<UserContact>?) {
                        // If the type 2 lookup returns null, the callback is never called.
                        // Otherwise the incoming list itself is extended, so 3 loaded plus 2 found
                        // users reach the callback as one 5-entry list.
                        list?.let { userContactsStaff ->
                            userContactsStaffs.addAll(userContactsStaff)
                               callback.onUsersLoaded(userContactsStaffs)
                        }
                    }
                    override fun onUserDataFailed() {
                          callback.onUserDataFailed()
                    }
                })
        }
    }

    override fun onUserDataFailed() {
           callback.onUserDataFailed()
    }
}
