/*
 * Shows group members in a vertical list. onCreateView inflates the fragment_group layout, and
 * onViewCreated then calls initAdapter, which puts a MembersAdapter and a layout manager on its
 * rvData list. initAdapter uses requireView, so it can only run while the fragment's view exists.
 */
package com.garlero.riseliving.ui.resident.group.groupMembers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import kotlinx.android.synthetic.main.fragment_group.view.*

class GroupMembersFragment : Fragment(){
    // Four blank members give four rows. MembersAdapter reads only the count and each row's
    // position, so the empty strings are never shown.
    private var memberItems = arrayListOf(
        Member("", ""),
        Member("", ""),
        Member("", ""),
        Member("", "")
    )
    private var adapter: MembersAdapter? = null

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
        // Runs on every onViewCreated, so a recreated view gets a new adapter over the same
        // memberItems list.
        adapter = MembersAdapter(memberItems, context)
        val layoutManager = WrapContentLinearLayoutManager(
            /* context = */ this.context,
            /* orientation = */ RecyclerView.VERTICAL,
            /* reverseLayout = */ false
        )
        // requireView throws IllegalStateException if the view has not been created yet or was
        // already destroyed.
        requireView().rvData.adapter = adapter
        requireView().rvData.layoutManager = layoutManager
        // Stops the RecyclerView from taking part in nested scrolling with its parents.
        requireView().rvData.isNestedScrollingEnabled = false
    }
}
