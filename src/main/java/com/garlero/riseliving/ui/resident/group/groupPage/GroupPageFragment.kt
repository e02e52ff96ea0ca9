/*
 * Shows group posts in a vertical list built on the same fragment_group layout as the members
 * screen. onViewCreated calls initAdapter, which attaches a GroupAdapter over a fixed list and a
 * WrapContentLinearLayoutManager to rvData. Because initAdapter goes through requireView, it only
 * works between view creation and destruction.
 */
package com.garlero.riseliving.ui.resident.group.groupPage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import kotlinx.android.synthetic.main.fragment_group.view.*

class GroupPageFragment : Fragment(){

    // These are six identical entries, and GroupAdapter draws one row per entry, so the list shows
    // six rows.
    private var groupItems = arrayListOf(
        Group("User", "01.01.01", 1, "", "", "", "", ""),
        Group("User", "01.01.01", 1, "", "", "", "", ""),
        Group("User", "01.01.01", 1, "", "", "", "", ""),
        Group("User", "01.01.01", 1, "", "", "", "", ""),
        Group("User", "01.01.01", 1, "", "", "", "", ""),
        Group("User", "01.01.01", 1, "", "", "", "", "")
    )
    // This is replaced on each initAdapter call. A recreated view therefore gets a fresh adapter
    // over the same groupItems list.
    private var adapter: GroupAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_group, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initAdapter()
    }

    fun initAdapter() {
        adapter = GroupAdapter(groupItems, context)
        val layoutManager = WrapContentLinearLayoutManager(
            /* context = */ this.context,
            /* orientation = */ RecyclerView.VERTICAL,
            /* reverseLayout = */ false
        )
        requireView().rvData.adapter = adapter
        requireView().rvData.layoutManager = layoutManager
        // Disabling nested scrolling keeps rvData from dispatching nested scroll events to its
        // parents.
        requireView().rvData.isNestedScrollingEnabled = false
    }
}
