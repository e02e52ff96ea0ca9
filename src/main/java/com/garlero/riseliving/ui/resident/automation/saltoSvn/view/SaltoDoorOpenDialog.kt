/*
 * Shows a dialog that plays a lock-opening instruction video bundled in the app's raw resources,
 * with a cancel icon that dismisses it.
 */
package com.garlero.riseliving.ui.resident.automation.saltoSvn.view

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.halilibo.bettervideoplayer.BetterVideoPlayer
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.base.BaseDialogFragment
import com.garlero.riseliving.ui.resident.automation.saltoSvn.viewModel.SaltoSvnViewModel

class SaltoDoorOpenDialog : BaseDialogFragment() {

    private var saltoSvnViewModel: SaltoSvnViewModel? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_salto_door_opening, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A provider keyed by the activity returns the activity-scoped SaltoSvnViewModel, the same
        // instance that other fragments of that activity get.
        activity?.let {
            saltoSvnViewModel = ViewModelProvider(it).get(SaltoSvnViewModel::class.java)
        }

        view.findViewById<BetterVideoPlayer>(R.id.videoSaltoUnlockPreview)?.apply {
            // The player reads the bundled raw video through an android.resource URI made of the
            // package name and the resource id.
            setSource(Uri.parse("android.resource://" + this@SaltoDoorOpenDialog.context?.packageName + "/" + R.raw.justin_lock_opening_instructions))
        }

        context?.let {
            view.findViewById<BetterVideoPlayer>(R.id.videoSaltoUnlockPreview)?.setBackgroundColor(
                ContextCompat.getColor(
                    it,
                    R.color.lightBackground
                )
            )
        }

        // The cancel icon is raised above its siblings so the video player does not cover it or
        // take its taps.
        view.findViewById<ImageView>(R.id.ivCancel)?.bringToFront()

        view.findViewById<ImageView>(R.id.ivCancel)?.requestFocus()

        view.findViewById<ImageView>(R.id.ivCancel)?.setOnClickListener {
            dismiss()
        }
    }
}
