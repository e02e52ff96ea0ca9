package com.garlero.riseliving.ui.common.forgotPassword

import com.garlero.riseliving.ui.base.BaseActivity

/**
 * Filled in by the sign-in work.
 */
class ForgotPasswordActivity : BaseActivity()
