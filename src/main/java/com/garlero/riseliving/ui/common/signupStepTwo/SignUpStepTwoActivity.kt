package com.garlero.riseliving.ui.common.signupStepTwo

import com.garlero.riseliving.ui.base.BaseActivity

/**
 * Filled in by the sign-in work.
 */
class SignUpStepTwoActivity : BaseActivity()
