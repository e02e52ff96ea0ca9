/*
 * Returns the same fragment on every call, where a fragment-producing function is expected.
 */
package com.garlero.riseliving.ui.staff.taskManager.tasksDetails.view.fragments

import androidx.fragment.app.Fragment

class FragmentOwnerProducer(val fragment: Fragment) : Function0<Fragment> {
    override fun invoke(): Fragment = fragment
}
