/*
 * Shows forms in two swipeable tabs, each a FormsListFragment, and reacts to form submissions and
 * updates. onCreate builds the pager adapter and then the toolbar, and may then jump to a tab, so
 * the adapter must be attached before the intent extra moves the pager. Each fragment reports its
 * activity results through a listener set here. On a successful result the activity moves to the
 * second tab, asks every list fragment to reload, and shows an alert.
 */
package com.garlero.riseliving.ui.resident.forms

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.core.content.ContextCompat

import com.garlero.riseliving.R
import com.garlero.riseliving.invisible
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.forms.formsList.FormsListFragment

import kotlinx.android.synthetic.main.activity_forms.*

class FormsListActivity : BaseActivity() {

    // Created along with the field, so the pager adapter exists before initAdapter fills it with
    // pages.
    var adapter: FormsPagerAdapter = FormsPagerAdapter(supportFragmentManager, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_forms)
        initAdapter()
        initUi()
        try {
            // A true is_submit_form extra opens the second tab, titled from R.string.submitted,
            // and reloads both lists; a missing extra defaults to false.
            val openPddForm = intent.getBooleanExtra("is_submit_form", false)
            if (openPddForm) {
                vpPager.currentItem = 1
                adapter.notifyItems()
            }
        } catch (exp: Exception) {
        }
    }

    override fun initUi() {
        setSupportActionBar(toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        if (progressBar != null) {
            progressBar.invisible()
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onResume() {
        super.onResume()
        // Picks the analytics screen name by user role and sends it on each resume.
        if(dataManager.isResident()) {
            sendFirebaseAnalyticsScreenView(analyticsNames.residentFormsList)
        }else{
            sendFirebaseAnalyticsScreenView(analyticsNames.staffFormsList)
        }

    }

    fun initAdapter() {
        // Both listeners act the same way: request code 1 with RESULT_OK alerts a submission, code
        // 2 alerts an update, and any other code or a result other than OK changes nothing.
        adapter.addFragment(FormsListFragment.newInstance(1).apply {
            mFormsFragmentListener = object : FormsListFragment.FormsFragmentListener {
                override fun onActivityResultListener(requestCode: Int, resultCode: Int,data: Intent?) {
                    if (resultCode == Activity.RESULT_OK) {
                        when (requestCode) {
                            1 -> {
                                this@FormsListActivity.vpPager.currentItem = 1
                                adapter.notifyItems()
                                showDialogAlert("Form Submitted Successfully", getString(R.string.common_alert))
                            }
                            2 -> {
                                this@FormsListActivity.vpPager.currentItem = 1
                                adapter.notifyItems()
                                showDialogAlert("Form Updated Successfully", getString(R.string.common_alert))
                            }
                        }
                    }
                }
            }
        })

        adapter.addFragment(FormsListFragment.newInstance(2).apply {
            mFormsFragmentListener = object : FormsListFragment.FormsFragmentListener {
                override fun onActivityResultListener(requestCode: Int, resultCode: Int,data: Intent?) {
                    if (resultCode == Activity.RESULT_OK) {
                        when (requestCode) {
                            1 -> {
                                this@FormsListActivity.vpPager.currentItem = 1
                                adapter.notifyItems()
                                showDialogAlert("Form Submitted Successfully", getString(R.string.common_alert))
                            }
                            2 -> {
                                this@FormsListActivity.vpPager.currentItem = 1
                                adapter.notifyItems()
                                showDialogAlert("Form Updated Successfully", getString(R.string.common_alert))
                            }
                        }
                    }
                }
            }
        })

        // The first color is for unselected tabs, the second for the selected one.
        tlTabs?.setTabTextColors(
            ContextCompat.getColor(this, R.color.inactiveTabTextColor),
            ContextCompat.getColor(this, R.color.activeTabTextColor)
        )

        // Pages must be added before the adapter is set, since setupWithViewPager builds one tab
        // per page and takes its title from getPageTitle.
        vpPager.adapter = adapter
        tlTabs.setupWithViewPager(vpPager)
    }
}
