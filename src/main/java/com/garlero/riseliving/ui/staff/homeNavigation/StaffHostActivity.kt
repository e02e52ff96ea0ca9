package com.garlero.riseliving.ui.staff.homeNavigation

import com.garlero.riseliving.ui.base.BaseActivity

/**
 * Filled in by the sign-in/home work.
 */
class StaffHostActivity : BaseActivity()
