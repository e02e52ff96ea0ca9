package com.garlero.riseliving.ui.resident.homeNavigation

import android.os.Bundle

import com.garlero.riseliving.R
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.common.userProfile.UserProfileFragment

import kotlinx.android.synthetic.main.activity_home_host.*

/**
 * The signed-in home of the residents: the property's name and the way to the profile. The home's
 * tabs come with the home work.
 */
class ResidentHostActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home_host)
        tvToolbarTitle.text = dataManager.getPropertyName()
        btnProfile.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("toolbarType", "toolbarWithBackIcon")
            bundle.putBoolean("isDefaultToolbarVisible", false)
            HandleBackStack.addFragmentAndBackStack(HandleBackStack.activeMenu, UserProfileFragment.newInstance(bundle))
        }
    }
}
