/*
 * Builds one NotificationItem per feature in the user's stored data, decides each switch in
 * onCreate, and lists them with NotificationSettingAdapter, which calls changedTo when a switch
 * reports. Done either finishes at once or runs save, which sends the switched-on ids and, after
 * success, stores the same ids in dataManager.
 */
package com.garlero.riseliving.ui.resident.profile.notificationsSettings

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.staff.SaveNotificationsSettingsRequest
import com.garlero.riseliving.models.staff.SaveNotificationsSettingsResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.common.doNotDisturb.DoNotDisturbActivity
import com.garlero.riseliving.ui.common.hello.HelloActivity

import kotlinx.android.synthetic.main.activity_notifications_settings.*

import org.jetbrains.anko.startActivity

import retrofit2.Call

/**
 * The notification settings: a switch for each of the user's features, saved with Done (the
 * features switched on), and the way to do-not-disturb. Opened from the intro ("turnOnAll" /
 * "turnOffAll" set every switch), it leads on to the signed-in app; from the settings it closes.
 */
class NotificationsSettingsActivity : BaseActivity(), NotifyChangeListener {

    private val items = ArrayList<NotificationItem>()
    /**
     * Set by any switch report, even one that switches back, so Done then saves an unchanged state
     * too.
     */
    private var changed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notifications_settings)
        // Either extra marks an opening from the intro; only its presence matters, not its value.
        val fromIntro = intent.hasExtra("turnOnAll") || intent.hasExtra("turnOffAll")
        val chosen = dataManager.notificationSettings
        dbHelper.userData?.serviceCategoryDataList.orEmpty().filterNotNull().forEachIndexed { index, feature ->
            val isChecked = when {
                // Intro extras override the saved choice; with nothing saved yet (null) every
                // switch starts on, otherwise only the saved ids are on.
                intent.hasExtra("turnOnAll") -> true
                intent.hasExtra("turnOffAll") -> false
                else -> chosen == null || feature.id in chosen
            }
            // index records the feature's position in the list.
            items += NotificationItem(feature.name.orEmpty(), feature.slug, isChecked, feature.id, index)
        }
        rvNotificationSettings.layoutManager = LinearLayoutManager(this)
        rvNotificationSettings.adapter = NotificationSettingAdapter(items, this)
        ivBack.setOnClickListener { onBackPressed() }
        tvDoNotDisturb.setOnClickListener { startActivity<DoNotDisturbActivity>() }
        btnDone.setOnClickListener {
            // From the intro Done always saves, so the preset state is sent even untouched;
            // elsewhere an untouched list just closes.
            if (changed || fromIntro) save(fromIntro) else finish()
        }
    }

    override fun changedTo(isChecked: Boolean) {
        changed = true
    }

    private fun save(fromIntro: Boolean) {
        val request = SaveNotificationsSettingsRequest().apply {
            userId = dataManager.userId
            isApp = true
            // Only switched-on features go into the request; switched-off ones are left out.
            items.filter { it.isChecked == true }.forEach { item ->
                notificationSettings.add(SaveNotificationsSettingsRequest.NotificationSetting().apply {
                    serviceCategoryId = item.serviceCategoryId
                })
            }
        }
        showProgress()
        ApiHelper.enqueueWithRetry(
            App.appComponent.serverAPI.saveNotificationsSettings(request),
            object : OnCallbackListener<SaveNotificationsSettingsResponse> {
                override fun onResponse(response: SaveNotificationsSettingsResponse?) {
                    hideProgress()
                    // Stored locally only after the server accepts, so a failure keeps the
                    // previous choice for the next opening.
                    dataManager.notificationSettings = request.notificationSettings.mapNotNull { it.serviceCategoryId }
                    if (fromIntro) {
                        // From the intro, the signed-in app starts before this screen finishes.
                        startActivity<HelloActivity>()
                    }
                    finish()
                }

                override fun onFailure(call: Call<SaveNotificationsSettingsResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                    hideProgress()
                    // The screen stays open after a failure, so Done can be pressed again.
                    displayErrorFromErrorModel(errorModel)
                }
            })
    }
}
