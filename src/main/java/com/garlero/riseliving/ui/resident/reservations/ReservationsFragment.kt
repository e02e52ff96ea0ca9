/*
 * Builds a two-tab ViewPager in onViewCreated through the child fragment manager: available
 * amenities first, booked reservations second. Fragments of either type already held by that
 * manager, such as ones restored after recreation, are reused instead of new ones being made. This
 * keeps the content-update listener attached to the instance the pager actually shows. When the
 * amenity page reports an update, the pager moves to the booked tab and the booked page starts
 * loading again.
 */
package com.garlero.riseliving.ui.resident.reservations

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.garlero.riseliving.R
import com.garlero.riseliving.interfaces.OnContentUpdateListener
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.resident.reservations.available.AmenityFragment
import com.garlero.riseliving.ui.resident.reservations.booked.BookedFragment

import timber.log.Timber

class ReservationsFragment: BaseFragment(){

    /**
     * Null until initAdapter runs, and stays null if the fragment has no context at that moment.
     */
    var adapter: ReservationsPagerAdapter? = null

    companion object {
        fun newInstance(bundle: Bundle?): ReservationsFragment {
            val fragment = ReservationsFragment()

            fragment.apply {
                arguments = bundle
            }

            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_reservations, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initAdapter()
    }

    fun initAdapter() {
        val fragmentManager = childFragmentManager
        // With no context, the adapter stays null and the addFragment calls below are skipped.
        adapter=context?.let { ReservationsPagerAdapter(fragmentManager, it) }
        // Reuse is what ties the listener below to the on-screen fragment after a restore.
        val amenityFragment = fragmentManager.fragments.filterIsInstance<AmenityFragment>().firstOrNull() ?: AmenityFragment()
        adapter?.addFragment(amenityFragment)

        val bookingFragment = fragmentManager.fragments.filterIsInstance<BookedFragment>().firstOrNull() ?: BookedFragment()
        adapter?.addFragment(bookingFragment)


        // The first colour is for unselected tab text and the second for the selected tab.
        context?.let { context ->
            view?.findViewById<TabLayout>(R.id.tlTabs)?.setTabTextColors(
                ContextCompat.getColor(context, R.color.inactiveTabTextColor),
                ContextCompat.getColor(context, R.color.activeTabTextColor)
            )
        }
        view!!.findViewById<ViewPager>(R.id.vpReservation).adapter = adapter
        // With two pages, a limit of 2 keeps both fragments attached while switching tabs.
        view!!.findViewById<ViewPager>(R.id.vpReservation).offscreenPageLimit = 2
        // The tabs are built from the adapter's count and page titles.
        view!!.findViewById<TabLayout>(R.id.tlTabs).setupWithViewPager(view!!.findViewById(R.id.vpReservation))

        amenityFragment.setOnContentUpdateListener(object : OnContentUpdateListener {
            override fun onContentUpdate() {
                Timber.d(" ReservationsFragment onContentUpdate ")
                // ViewPager clamps the index to the last page, so with two pages this selects the
                // booked tab.
                view!!.findViewById<ViewPager>(R.id.vpReservation).currentItem=2
                bookingFragment.onContentLoadStart()

            }
        })
    }

    override fun onResume() {
        super.onResume()
        sendFirebaseAnalyticsScreenView(analyticsNames.residentReservations)
    }
}
