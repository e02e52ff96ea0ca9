package com.garlero.riseliving.ui.common.welcome.selectBaseUrl

import com.garlero.riseliving.ui.base.BaseActivity

/**
 * Filled in by the sign-in work.
 */
class SelectBaseUrlActivity : BaseActivity()
