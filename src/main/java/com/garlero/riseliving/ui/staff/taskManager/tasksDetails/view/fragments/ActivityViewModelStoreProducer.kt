/*
 * Gives the host activity's ViewModelStore when invoked, so ViewModels come from activity scope;
 * it throws if the fragment is detached.
 */
package com.garlero.riseliving.ui.staff.taskManager.tasksDetails.view.fragments

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProducer(val fragment: Fragment) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
