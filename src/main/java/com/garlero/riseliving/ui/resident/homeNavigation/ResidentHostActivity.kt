package com.garlero.riseliving.ui.resident.homeNavigation

import com.garlero.riseliving.ui.base.BaseActivity

/**
 * Filled in by the sign-in/home work.
 */
class ResidentHostActivity : BaseActivity()
