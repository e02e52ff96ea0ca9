/*
 * Shows each FeatureServiceCategory as a data-bound row and turns a tap into navigation. The list
 * is held by reference, not copied, so changes made by its owner appear here after a notify. On
 * tap, the item's slug "pay" opens the payment screen through Utils. Any other slug tries to build
 * redirectionClass as a Fragment and push it onto the navigation_features back stack. If no
 * fragment can be built, it starts an activity of that class name in this app's package instead.
 */
package com.garlero.riseliving.ui.resident.features.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ListItemFeatureBinding
import com.garlero.riseliving.models.common.feature.FeatureServiceCategory
import com.garlero.riseliving.network.constants.AnalyticsNames
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.Utils

class FeaturesAdapter(
    private val context: Context,
    private val featureServiceList: ArrayList<FeatureServiceCategory>,
    private val analyticsNames: AnalyticsNames,
    private  val dataManager: DataManager
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            ListItemFeatureBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val homeCategory = featureServiceList[position]
        (holder as ViewHolder).bind(homeCategory)

        holder.itemView.setOnClickListener {
            // adapterPosition is read at click time, not from the bound position, so a moved row
            // opens the item it now shows; -1 (no position) or an index past the list's end skips
            // the tap.
            if (holder.adapterPosition < 0 || featureServiceList.size <= holder.adapterPosition)
                return@setOnClickListener

            val curFeatureServiceCategory = featureServiceList[holder.adapterPosition]
            // The event gets the position and the whole list, not just the tapped item.
            analyticsNames.logFeatureSelectEvent(context, holder.adapterPosition, featureServiceList, dataManager)

            when (curFeatureServiceCategory.slug) {
                "pay" -> {
                    Utils.startPaymentActivity(context, dataManager.isCustomPaymentEnable, dataManager.customPaymentUrl)
                }
                else -> {
                    try {
                        val clsFragment = curFeatureServiceCategory.redirectionClass
                        var fragment: Fragment? = null
                        if (clsFragment != null) {
                            // A fragment is built only when both the class name and its class
                            // loader are non-null; if instantiate throws, control jumps to the
                            // catch, so the activity fallback is not tried.
                            val classLoader = curFeatureServiceCategory.classLoader
                            if (classLoader != null)
                                fragment =
                                    FragmentFactory().instantiate(classLoader, clsFragment)
                        }
                        if (fragment != null) {
                            // Arguments are set before the fragment is added, so they are in place
                            // when its lifecycle starts.
                            fragment.arguments = curFeatureServiceCategory.argument
                            HandleBackStack.addFragmentAndBackStack(
                                R.id.navigation_features,
                                fragment
                            )
                        } else {
                            // No fragment could be created, so treat the redirection class as an activity
                            val bundle = Bundle()
                            // Only the item's name is passed, under "title"; the item's argument
                            // Bundle goes to fragments only.
                            bundle.putString("title", curFeatureServiceCategory.name)
                            val activityCls = curFeatureServiceCategory.redirectionClass
                            if (activityCls != null) {
                                val actIntent = Intent()
                                // The class name is resolved in this app's own package, so the
                                // activity must be declared there; starting an unknown one throws
                                // into the catch below.
                                actIntent.setClassName(context.packageName, activityCls)
                                actIntent.putExtras(bundle)
                                context.startActivity(actIntent)
                            }
                        }
                    } catch (e: Exception) {
                        // Every failure in this branch only prints a stack trace, so the tap has
                        // no visible effect.
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return featureServiceList.size
    }

    class ViewHolder(private val listItemFeatureBinding: ListItemFeatureBinding) : RecyclerView.ViewHolder(listItemFeatureBinding.root) {
        /**
         * executePendingBindings applies the new item at once, so a recycled row never shows the
         * previous item's data for a frame.
         */
        fun bind(featureServiceCategory: FeatureServiceCategory) {
            listItemFeatureBinding.featureItem = featureServiceCategory
            listItemFeatureBinding.executePendingBindings()
        }
    }
}
