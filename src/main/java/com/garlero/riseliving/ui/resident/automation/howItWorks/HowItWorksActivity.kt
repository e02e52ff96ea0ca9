/*
 * Shows a how-it-works list of access modes, each paired with a video bundled in the app's raw
 * resources, and plays the tapped mode's video. onCreate sets the layout and toolbar, then fills
 * the list and adapter once. Tapping a row opens VideoPlayerActivity with that row's video path.
 */
package com.garlero.riseliving.ui.resident.automation.howItWorks

import android.net.Uri
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.base.BaseActivityToolbarWithBackground
import com.garlero.riseliving.ui.resident.automation.ui.openModeSettings.HowItWorksAdapter
import com.garlero.riseliving.ui.resident.automation.ui.openModeSettings.HowItWorksItem
import com.garlero.riseliving.ui.resident.helper.VideoPlayerActivity
import com.garlero.riseliving.utils.RvItemClickSupport
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import kotlinx.android.synthetic.main.activity_opens_reader_mode.*
import org.jetbrains.anko.startActivity

class HowItWorksActivity : BaseActivityToolbarWithBackground() {

    var adapter: HowItWorksAdapter? = null
    val modeList = ArrayList<HowItWorksItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_opens_reader_mode)
        setToolbar()
        initAdapter()
        toolbar.title = resources.getString(R.string.how_it_works)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back from the video player logs another screen view.
        sendFirebaseAnalyticsScreenView(analyticsNames.residentHowItWorks)
    }

    fun initAdapter() {
        // The path is an android.resource URI built from the app's package and the raw resource
        // id, so it points at a bundled video rather than a file on storage.
        modeList.add(HowItWorksItem(getString(R.string.proximity), "android.resource://${applicationContext.packageName}/${R.raw.proximity_access}"))
        adapter = HowItWorksAdapter(modeList, applicationContext)
        val layoutManager = WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rvData.adapter = adapter
        rvData.layoutManager = layoutManager
        // The tapped position indexes modeList, which is the same list the adapter shows, so the
        // row and its video always match; the path is sent under the "path_to_video" key.
        RvItemClickSupport.addTo(rvData).setOnItemClickListener { recyclerView, position, view ->
            startActivity<VideoPlayerActivity>("path_to_video" to Uri.parse(modeList[position].pathVideo).toString())
        }
    }
}
