/*
 * Binds the staff feature tiles to rows and turns a tap into navigation. Each row's click listener
 * reads the holder's current position, logs the selection, then hands the tile to open(). open()
 * either builds a fragment through a FragmentFactory and adds it through HandleBackStack, or
 * starts an activity by explicit class name. Any exception along the way, such as a class name
 * that cannot be resolved, is caught and logged, so a bad tile never crashes the menu.
 */
package com.garlero.riseliving.ui.staff.features.views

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

import timber.log.Timber

/**
 * The staff features menu: one row per tile, with its count. A tap opens the tile's screen: a
 * fragment (when the tile has a class loader) over the features tab, else an activity given the
 * tile's arguments and title as extras. A screen whose class is not in the app opens nothing.
 * The adapter holds the caller's list, so the owner calls a notify method after changing it.
 */
class FeaturesAdapter(
    private val context: Context,
    private val featureServiceCategoryList: ArrayList<FeatureServiceCategory>,
    private val analyticsNames: AnalyticsNames,
    private val dataManager: DataManager
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(ListItemFeatureBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ViewHolder).bind(featureServiceCategoryList[position])
        // Set again on every bind, replacing the listener left by the row's previous item.
        holder.itemView.setOnClickListener {
            // Reads the position at tap time rather than the bound one, because the list may have
            // changed since binding; NO_POSITION (-1) and indexes past the end are ignored.
            val clicked = holder.adapterPosition
            if (clicked < 0 || featureServiceCategoryList.size <= clicked) return@setOnClickListener
            analyticsNames.logFeatureSelectEvent(context, clicked, featureServiceCategoryList, dataManager)
            open(featureServiceCategoryList[clicked])
        }
    }

    override fun getItemCount(): Int = featureServiceCategoryList.size

    private fun open(feature: FeatureServiceCategory) {
        // A tile without a redirection class opens nothing, although the tap has already been
        // logged.
        val className = feature.redirectionClass ?: return
        try {
            val classLoader = feature.classLoader
            if (classLoader != null) {
                val fragment: Fragment = FragmentFactory().instantiate(classLoader, className)
                fragment.arguments = feature.argument
                HandleBackStack.addFragmentAndBackStack(R.id.navigation_features, fragment)
            } else {
                // Only checks that the class exists: a missing class throws ClassNotFoundException
                // into the catch below before any intent is built.
                Class.forName(className)
                // Copies the tile's arguments, so putting the title in does not change the Bundle
                // held by the tile.
                val bundle = Bundle(feature.argument ?: Bundle())
                bundle.putString("title", feature.name)
                val intent = Intent()
                intent.setClassName(context.packageName, className)
                intent.putExtras(bundle)
                // Starting an activity from a context that is not an activity needs
                // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
                if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        } catch (e: Exception) {
            // The screen is not in the app (yet): the tap does nothing.
            Timber.d("Feature ${feature.slug} does not open: $e")
        }
    }

    class ViewHolder(private val listItemFeatureBinding: ListItemFeatureBinding) :
        RecyclerView.ViewHolder(listItemFeatureBinding.root) {
        fun bind(featureServiceCategory: FeatureServiceCategory) {
            listItemFeatureBinding.featureItem = featureServiceCategory
            // Applies the binding now instead of on the next frame, so a recycled row does not
            // briefly show the previous tile.
            listItemFeatureBinding.executePendingBindings()
        }
    }
}
