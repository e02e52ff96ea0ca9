package com.garlero.riseliving.ui.common.events.detail.view

import android.os.Bundle

import androidx.fragment.app.Fragment

/**
 * Filled in by the sign-in/home work.
 */
class EventDetailsFragment : Fragment() {

    companion object {
        fun newInstance(bundle: Bundle?): EventDetailsFragment {
            val fragment = EventDetailsFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
