/*
 * Shows the resident home screen's quick-action tiles in a RecyclerView and sends each tap to its
 * feature. Each row binds one QuickActions item through data binding. On a tap, the handler reads
 * the item again at the holder's current position and logs an analytics event. It then switches on
 * the item's slug to start an activity or add a fragment to the home tab's back stack through
 * HandleBackStack. Fragment targets get a Bundle of UI flags, such as the title, toolbar type and
 * bottom-tab visibility. An unmatched slug opens a web view only for a custom tile with a
 * non-empty link; any other unmatched tap is just logged.
 */
package com.garlero.riseliving.ui.resident.home.view.quickAction

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ListItemQuickActionBinding
import com.garlero.riseliving.models.resident.home.property.QuickActions
import com.garlero.riseliving.network.constants.AnalyticsNames
import com.garlero.riseliving.ui.common.assignments.view.AssignmentsListFragment
import com.garlero.riseliving.ui.common.doorAccess.DoorAccessActivity
import com.garlero.riseliving.ui.common.events.list.view.EventsPagerFragment
import com.garlero.riseliving.ui.common.qrScan.QRCodeActivity
import com.garlero.riseliving.ui.common.userProfile.UserProfileFragment
import com.garlero.riseliving.ui.common.webview.WebViewHelper
import com.garlero.riseliving.ui.resident.automation.ui.view.MkaListActivity
import com.garlero.riseliving.ui.resident.contacts.view.PropertyContactFragment
import com.garlero.riseliving.ui.resident.forms.FormsListActivity
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.ui.resident.messages.MessagesFragment
import com.garlero.riseliving.ui.resident.packages.PackageFragment
import com.garlero.riseliving.ui.resident.reservations.ReservationsFragment
import com.garlero.riseliving.ui.resident.schindler.ElevatorFragment
import com.garlero.riseliving.ui.resident.valet.view.ValetFragment
import com.garlero.riseliving.ui.resident.visitors.visitorsPager.VisitorsPagerActivity
import com.garlero.riseliving.ui.resident.workorders.WorkordersActivity
import com.garlero.riseliving.ui.staff.managementUpdates.ManagementUpdatesActivity
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.Utils

import java.util.ArrayList

/**
 * The same list backs the item count, the binding, the click lookup and the analytics fields. All
 * of them index into it by adapter position. context supplies both the string resources and the
 * activity starts.
 */
class QuickActionAdapter(
    private val context: Context,
    private var data: ArrayList<QuickActions>,
    private val dataManager: DataManager,
    private val analyticsNames: AnalyticsNames
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class ViewHolder(private val listItemQuickActionBinding: ListItemQuickActionBinding) :
        RecyclerView.ViewHolder(listItemQuickActionBinding.root) {

        /**
         * executePendingBindings applies the new item at once, so a recycled row does not show the
         * previous item's values for a frame.
         */
        fun bind(quickActionItem: QuickActions) {
            listItemQuickActionBinding.quickActionItem = quickActionItem
            listItemQuickActionBinding.executePendingBindings()
        }
    }

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        val binding: ListItemQuickActionBinding =
            ListItemQuickActionBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // position is used only for this first bind. The click listener reads
        // holder.adapterPosition instead, because the row may have moved since it was bound.
        val quickActionItem = data[position]
        // The cast holds because onCreateViewHolder only ever returns this ViewHolder type.
        val holder = viewHolder as ViewHolder
        holder.bind(quickActionItem)
        holder.itemView.setOnClickListener {
            // adapterPosition is -1 while a row is being removed or before a pending update is
            // laid out. The size check also covers a list that shrank after binding. Taps that
            // fail either check do nothing.
            if (data.size > holder.adapterPosition && holder.adapterPosition >= 0) {
                val quickActionBtnData = data[holder.adapterPosition]
                // Logging comes before navigation, so every valid tap is counted, including
                // unmatched slugs that lead nowhere.
                logQuickActionEvent(holder.adapterPosition)

                // Slug matching is exact and case-sensitive. Some slugs share a destination:
                // "emrgncy", "news" and "poll" all open management updates, and
                // "property_contacts" and "cmng" both open property contacts.
                when (quickActionBtnData.slug) {
                        "mob_access_key" -> BaseUtil.startActivity(context, MkaListActivity::class.java, null)
                        "emrgncy", "news", "poll" -> BaseUtil.startActivity(context, ManagementUpdatesActivity::class.java, null)
                        "chat" -> {
                            // For chat, the two-id form of addFragmentAndBackStack is given
                            // R.id.navigation_message as well as the home tab. Elevator, packages
                            // and reservations do the same with their own ids. Events, valet,
                            // profile, contacts and assignments use the single-id form.
                            val bundle = Bundle()
                            bundle.putString("title", context.resources.getString(R.string.messages_title))
                            bundle.putBoolean("isVisibleBottomTabs", false)
                            bundle.putString("toolbarType", "toolbarWithBackIcon")
                            HandleBackStack.addFragmentAndBackStack(
                                R.id.navigation_home, R.id.navigation_message, MessagesFragment.newInstance(bundle)
                            )
                        }

                        "ayrsrv" -> {
                            // "ayrsrv" opens reservations with showBooked set true. "rsvt" further
                            // down uses the default of false, so both reach the same fragment with
                            // one flag changed.
                            tapOnReservations(true)
                        }

                        "qrrsvt" -> BaseUtil.startActivity(context, QRCodeActivity::class.java, null)
                        "events" -> {
                            val bundle = Bundle()
                            bundle.putString("title", context.resources.getString(R.string.events))
                            bundle.putBoolean("isVisibleBottomTabs", false)
                            bundle.putBoolean("isDefaultToolbarVisible", false)
                            HandleBackStack.addFragmentAndBackStack(
                                R.id.navigation_home, EventsPagerFragment.newInstance(bundle)
                            )
                        }

                        "door_access" -> {
                            val bundle = Bundle()
                            // The door-access title comes from the tile's own name from the
                            // server, not from a string resource, so it can be null.
                            bundle.putString("title", quickActionBtnData.name)
                            BaseUtil.startActivity(context, DoorAccessActivity::class.java, bundle)
                        }

                        "bgfd" -> {
                            val bundle = Bundle()
                            // The visitors screen is started with showAddNewVisitor set true. The
                            // "nwo" case does the same for work orders with showCreateWorkOrder.
                            bundle.putBoolean("showAddNewVisitor", true)
                            BaseUtil.startActivity(context, VisitorsPagerActivity::class.java, bundle)
                        }

                        "pay" -> {
                            tapOnPayments()
                        }

                        "cl" -> {
                            //Call Valet Fragment
                            val bundle = Bundle()
                            bundle.putString("title", context.resources.getString(R.string.valet))
                            bundle.putString("toolbarType", "toolbarWithBackIcon")
                            bundle.putBoolean("isVisibleBottomTabs", false)
                            HandleBackStack.addFragmentAndBackStack(
                                R.id.navigation_home, ValetFragment.newInstance(bundle)
                            )
                        }

                        "form" -> {
                            BaseUtil.startActivity(context, FormsListActivity::class.java, null)
                        }

                        "rsvt" -> {
                            tapOnReservations()
                        }

                        "contact_support" -> {
                            // Support is opened by BaseUtil using dataManager.
                            BaseUtil.startRiseSupport(context, dataManager)
                        }

                        "my_profile" -> {
                            // The profile bundle sets no title and leaves isVisibleBottomTabs
                            // unset, unlike the other added fragments.
                            val bundle = Bundle()
                            bundle.putString("toolbarType", "toolbarWithBackIcon")
                            bundle.putBoolean("isDefaultToolbarVisible", false)
                            HandleBackStack.addFragmentAndBackStack(
                                R.id.navigation_home, UserProfileFragment.newInstance(bundle)
                            )
                        }

                        "property_contacts", "cmng" -> {
                            val bundle = Bundle()
                            bundle.putString("title", context.resources.getString(R.string.property_contacts))
                            bundle.putBoolean("isVisibleBottomTabs", false)
                            bundle.putString("toolbarType", "toolbarWithBackIcon")
                            HandleBackStack.addFragmentAndBackStack(
                                R.id.navigation_home, PropertyContactFragment.newInstance(bundle)
                            )
                        }

                        "nwo" -> {
                            val bundle = Bundle()
                            bundle.putBoolean("showCreateWorkOrder", true)
                            BaseUtil.startActivity(context, WorkordersActivity::class.java, bundle)
                        }

                        "elevator_access" -> {
                            val bundle = Bundle()
                            bundle.putString("title", context.resources.getString(R.string.elevator_access_call_an_elevator))
                            bundle.putBoolean("isVisibleBottomTabs", false)
                            bundle.putString("toolbarType", "toolbarWithBackIcon")
                            HandleBackStack.addFragmentAndBackStack(
                                R.id.navigation_home, R.id.navigation_schindler, ElevatorFragment.newInstance(bundle)
                            )
                        }

                        "pckg" -> {
                            val bundle = Bundle()
                            bundle.putString("title", context.resources.getString(R.string.packages))
                            bundle.putBoolean("isVisibleBottomTabs", false)
                            bundle.putString("toolbarType", "toolbarWithBackIcon")
                            HandleBackStack.addFragmentAndBackStack(
                                R.id.navigation_home, R.id.navigation_package, PackageFragment.newInstance(bundle)
                            )
                        }

                        "assignments" -> {
                            val bundle = Bundle()
                            bundle.putString("title", context.resources.getString(R.string.assignments))
                            bundle.putBoolean("isVisibleBottomTabs", false)
                            bundle.putString("toolbarType", "toolbarWithBackIcon")
                            HandleBackStack.addFragmentAndBackStack(
                                R.id.navigation_home, AssignmentsListFragment.newInstance(bundle)
                            )
                        }

                        else -> {
                    //Custom buttons with a link are opened in a web view
                    if (quickActionBtnData.isCustomQuickActionButton == true && quickActionBtnData.link.isNullOrEmpty().not()) {
                        // A custom flag of null counts as false here, so a tile needs both the
                        // flag set exactly true and a non-empty link before anything opens.
                        WebViewHelper.openWebUrl(context, quickActionBtnData.link)
                    }
                        }
                }
            }
        }
    }

    private fun tapOnPayments() {
        // Passes dataManager's custom-payment flag and URL through, so the choice between the
        // custom payment URL and the default payment screen is left to Utils.startPaymentActivity.
        Utils.startPaymentActivity(context, dataManager.isCustomPaymentEnable, dataManager.customPaymentUrl)
    }

    /**
     * This is the only destination that sets isVisibleBottomTabs to true; every other bundle that
     * sets the flag sets it false. accessReservation ends up as showBooked, defaulting to false
     * for the plain reservations tile.
     */
    private fun tapOnReservations(accessReservation: Boolean = false) {
        val bundle = Bundle()
        bundle.putBoolean("showBooked", accessReservation)
        bundle.putString("title", context.resources.getString(R.string.reservations_label))
        bundle.putBoolean("isVisibleBottomTabs", true)
        bundle.putString("toolbarType", "toolbarWithBackIcon")
        HandleBackStack.addFragmentAndBackStack(
            R.id.navigation_home, R.id.navigation_reservation, ReservationsFragment.newInstance(bundle)
        )
    }

    /**
     * The bounds check is repeated so the method stands on its own if called from elsewhere. The
     * position is logged counting from one. For example, a tap on the third of eight tiles sends
     * position 3 and a total of 8. A null custom flag is logged as false, and the property name
     * comes from dataManager.
     */
    private fun logQuickActionEvent(position: Int) {
        if (data.size > position && position >= 0) {
            val params = Bundle()
            params.putInt(analyticsNames.totalShortcutAvailable, data.size)
            params.putInt(analyticsNames.position, position + 1)
            params.putString(analyticsNames.quickActionName, data[position].name)
            params.putBoolean(analyticsNames.isCustomQuickAction, data[position].isCustomQuickActionButton == true)
            params.putString(analyticsNames.property, dataManager.propertyName)
            analyticsNames.sendFirebaseAnalyticsCustomEvent(analyticsNames.quickActionButtonEvent, params)
        }
    }
}
