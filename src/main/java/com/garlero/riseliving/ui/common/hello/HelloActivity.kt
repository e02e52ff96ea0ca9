package com.garlero.riseliving.ui.common.hello

import com.garlero.riseliving.ui.base.BaseActivity

/**
 * Filled in by the sign-in work.
 */
class HelloActivity : BaseActivity()
