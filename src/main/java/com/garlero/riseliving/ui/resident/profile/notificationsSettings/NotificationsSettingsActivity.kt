package com.garlero.riseliving.ui.resident.profile.notificationsSettings

import com.garlero.riseliving.ui.base.BaseActivity

/**
 * Filled in by the sign-in work.
 */
class NotificationsSettingsActivity : BaseActivity()
