/*
 * Hosts the rent screen, a tabbed pager of payment and transaction history pages plus a ledger
 * page when dataManager allows it. A toolbar search button is shown only on pages 1 and 2 and
 * opens that page's search dialog. When a payment finishes, the payment page's listener sets a
 * flag and jumps to the history page. The page-change listener then uses that flag to ask the
 * payment page to reload the ledger balance the next time page 0 is selected. The ViewModel is
 * created before initUi, and its ledger balance request is made once the pager is built.
 */
package com.garlero.riseliving.ui.resident.rent

import android.os.Bundle
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.visible
import com.garlero.riseliving.ui.base.BaseActivityWithBackground
import com.garlero.riseliving.ui.resident.rent.history.HistoryFragment
import com.garlero.riseliving.ui.resident.rent.ledgers.LedgersFragment
import com.garlero.riseliving.ui.resident.rent.payment.PaymentFragment
import com.garlero.riseliving.ui.resident.rent.viewModel.PaymentsViewModel

class RentListActivity : BaseActivityWithBackground() {

    /**
     * Filled in initAdapter, so positions 0, 1 and 2 of getFragment are payment, history and
     * ledger.
     */
    var adapter = RentPagerAdapter(supportFragmentManager, this)
    /**
     * Set by onPaymentFinish and cleared on the next selection of page 0.
     */
    var isNeedToRefreshLedgerBalance: Boolean = false
    var paymentsViewModel: PaymentsViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rent)
        paymentsViewModel = ViewModelProvider(this).get(PaymentsViewModel::class.java)
        initUi()
        paymentsViewModel?.requestLedgerBalance()
    }

    override fun onResume() {
        super.onResume()
        sendFirebaseAnalyticsScreenView(analyticsNames.residentRentListActivity)
    }

    override fun initUi() {
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        // Search starts hidden because page 0 is shown first; the history and ledger pages show it.
        findViewById<ImageView>(R.id.ivSearch).gone()
        findViewById<ImageView>(R.id.ivSearch).setOnClickListener {
            // Page 0 has no branch, so a click there does nothing. Page 2 only exists when the
            // ledger fragment was added.
            when (findViewById<ViewPager>(R.id.vpPager).currentItem) {
                1 -> (adapter.getFragment(1) as HistoryFragment).showSearchCriteriaDialog()
                2 -> (adapter.getFragment(2) as LedgersFragment).showSearchCriteriaDialog()
            }
        }

        findViewById<ViewPager>(R.id.vpPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                if (position == 1 || position == 2) {
                    findViewById<ImageView>(R.id.ivSearch).visible()
                } else {
                    findViewById<ImageView>(R.id.ivSearch).gone()
                    if (position == 0) {
                        if (isNeedToRefreshLedgerBalance) {
                            // Cleared before the request, so each finished payment triggers one
                            // reload, not one per return to page 0.
                            isNeedToRefreshLedgerBalance = false
                            (adapter.getFragment(0) as PaymentFragment).requestLedgerBalance()
                        }
                    }
                }
            }
        })
        initAdapter()
        setBackGround()
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    fun initAdapter() {
        val paymentFragment = PaymentFragment()
        val paymentListener = object : PaymentFragment.PaymentFragmentListener {
            override fun onPaymentFinish() {
                isNeedToRefreshLedgerBalance = true
                // Selecting page 1 fires onPageSelected(1), which shows search. The flag stays set
                // until page 0 is chosen again.
                findViewById<ViewPager>(R.id.vpPager).setCurrentItem(1)
                (adapter.getFragment(1) as HistoryFragment).onContentLoadStart()
            }
        }
        paymentFragment.setListener(paymentListener)
        // After recreation, FragmentPagerAdapter reuses the PaymentFragment restored in the
        // FragmentManager instead of the new one, so the listener is attached to that instance
        // too.
        supportFragmentManager.fragments.filterIsInstance<PaymentFragment>().forEach { it.setListener(paymentListener) }

        adapter.addFragment(paymentFragment)
        adapter.addFragment(HistoryFragment())
        // A null value counts as false, leaving two pages.
        if (dataManager.isLedgerBalanceVisible == true) {
            adapter.addFragment(LedgersFragment())
        }
        findViewById<ViewPager>(R.id.vpPager)?.adapter = adapter
        // A limit of 2 keeps all three pages attached from any position, so getFragment casts
        // reach fragments that are already instantiated.
        findViewById<ViewPager>(R.id.vpPager)?.offscreenPageLimit = 2
        // Tab labels come from RentPagerAdapter.getPageTitle.
        findViewById<TabLayout>(R.id.tlTabs)?.setupWithViewPager(findViewById(R.id.vpPager))
        findViewById<TabLayout>(R.id.tlTabs)?.setTabTextColors(
            ContextCompat.getColor(
                this,
                R.color.inactiveTabTextColor
            ), ContextCompat.getColor(this, R.color.activeTabTextColor)
        )
    }
}
