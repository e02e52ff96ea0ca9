package com.garlero.riseliving.ui.resident.valet.view

import android.os.Bundle

import androidx.fragment.app.Fragment

/**
 * Filled in by the sign-in/home work.
 */
class ValetDetailsFragment : Fragment() {

    companion object {
        fun newInstance(bundle: Bundle?): ValetDetailsFragment {
            val fragment = ValetDetailsFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
