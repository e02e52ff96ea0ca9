/*
 * Renders the user profile option list, turning each string in optionsList into either a clickable
 * option row or an empty placeholder row. getItemViewType decides this per position from the
 * option text, the DataManager resident check and DBHelper feature lookups. onCreateViewHolder and
 * onBindViewHolder both branch on that same type, so the two must agree. Clicks are routed by
 * matching the row text against string resources: some options go to the view model, others push a
 * fragment onto HandleBackStack's active menu stack.
 */
package com.garlero.riseliving.ui.common.userProfile

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ItemUserProfileOptionsBinding
import com.garlero.riseliving.databinding.ViewEmptyBinding
import com.garlero.riseliving.ui.common.aboutApp.AboutAppFragment
import com.garlero.riseliving.ui.common.settings.SettingsFragment
import com.garlero.riseliving.ui.common.support.SupportFragment
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.textColor

import timber.log.Timber

/**
 * Keeps the option list as given; no option is ever removed, so a hidden option still takes a
 * position and counts toward getItemCount.
 */
class UserProfileRVAdapter(
    val context: Context,
    val dbHelper: DBHelper,
    val optionsList: ArrayList<String>,
    val manager: DataManager,
    val viewModel: UserProfileViewModel
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Type 0 builds the empty placeholder; any other type builds an option row, so only 0 is
     * treated specially here.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder

        if (viewType != 0) {
            val binding = ItemUserProfileOptionsBinding.inflate(LayoutInflater.from(parent.context))
            viewHolder = UserProfileViewHolder(binding = binding)
        } else {
            val binding = ViewEmptyBinding.inflate(LayoutInflater.from(parent.context))
            viewHolder = EmptyViewHolder(binding = binding)

        }

        return viewHolder
    }

    /**
     * Recomputes the item type instead of checking the holder's class. The casts hold only while
     * getItemViewType returns the same value it returned when the holder was created.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (1 == getItemViewType(position)) {
            val viewHolder = (holder as UserProfileViewHolder)
            val option = optionsList[position]
            viewHolder.bind(option = option)
        } else if (getItemViewType(position) == 0) {
            val viewHolder = (holder as EmptyViewHolder)
            viewHolder.bind()
        }
    }

    override fun getItemCount(): Int {
        return optionsList.size
    }

    inner class UserProfileViewHolder(val binding: ItemUserProfileOptionsBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(option: String) {
            binding.option = option

            val drawable: Drawable =
                binding.ivArrowForward.drawable
            drawable.colorFilter

            // The sign-out row is styled as a red label without the forward arrow.
            if (context.resources.getString(R.string.sign_out_text) == option) {
                binding.tvUserProfileOptions.textColor(R.color.red)
                binding.ivArrowForward.setVisible(false)
            }

            // Matching is against the localized resource text, so optionsList must carry exactly
            // these strings; any option that matches none falls through to openScreen(1).
            binding.clUserProfileOptions.setOnClickListener {
                if (option == context.resources.getString(R.string.my_orders)) {
                    viewModel.startActivity(context.resources.getString(R.string.my_orders))
                } else if (option == context.resources.getString(R.string.my_posts)) {
                    viewModel.startActivity(context.resources.getString(R.string.my_posts))
                } else if (option == context.resources.getString(R.string.manage_payment_methods)) {
                    viewModel.startActivity(context.resources.getString(R.string.manage_payment_methods))
                } else if (option == context.resources.getString(R.string.settings)) {
                    // Settings, about and support each open their fragment with the same bundle: a
                    // back-icon toolbar, with the default toolbar and bottom tabs hidden. Each
                    // fragment is added to the back stack of the currently active menu.
                    viewModel.enableScreenshot()
                    val bundle = Bundle()
                    bundle.putString("toolbarType", "toolbarWithBackIcon")
                    bundle.putBoolean("isDefaultToolbarVisible", false)
                    bundle.putBoolean("isVisibleBottomTabs", false)
                    HandleBackStack.addFragmentAndBackStack(
                        HandleBackStack.activeMenu,
                        SettingsFragment.newInstance(bundle = bundle)
                    )
                } else if (option == context.resources.getString(R.string.about_the_app)) {
                    viewModel.enableScreenshot()
                    val bundle = Bundle()
                    bundle.putString("toolbarType", "toolbarWithBackIcon")
                    bundle.putBoolean("isDefaultToolbarVisible", false)
                    bundle.putBoolean("isVisibleBottomTabs", false)
                    HandleBackStack.addFragmentAndBackStack(HandleBackStack.activeMenu, AboutAppFragment.newInstance(bundle))
                } else if (option == context.resources.getString(R.string.support)) {
                    viewModel.enableScreenshot()
                    val bundle = Bundle()
                    bundle.putString("toolbarType", "toolbarWithBackIcon")
                    bundle.putBoolean("isDefaultToolbarVisible", false)
                    bundle.putBoolean("isVisibleBottomTabs", false)
                    HandleBackStack.addFragmentAndBackStack(HandleBackStack.activeMenu, SupportFragment.newInstance(bundle))
                } else if (option == context.resources.getString(R.string.sign_out_text)) {
                    // Sign-out calls enableScreenshot before logout, as the settings, about and
                    // support options do before opening their screens.
                    viewModel.enableScreenshot()
                    viewModel.logout()
                } else {
                    viewModel.openScreen(1)
                }
            }
        }
    }

    inner class EmptyViewHolder(binding: ViewEmptyBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind() {

        }
    }

    /**
     * Only the payment-methods and my-orders options can be hidden. Each returns 1 only when
     * manager.isResident() is true and DBHelper finds the matching feature slug, "pay" or
     * "concierge"; otherwise it returns 0. For example, a resident whose database has no "pay"
     * feature gets type 0 at that position, so the empty view is shown instead of the row. Every
     * other option is always 1.
     */
    override fun getItemViewType(position: Int): Int {
        return if (context.resources.getString(R.string.manage_payment_methods) == optionsList[position]) {
            // Logs the "pay" lookup result; the check below queries the database again.
            Timber.d("Rent Slug: " + dbHelper.getFeatureBySlugFromDB("pay"))
            return if (manager.isResident() && dbHelper.getFeatureBySlugFromDB("pay") != null) {
                1
            } else {
                0
            }
        } else if (context.resources.getString(R.string.my_orders) == optionsList[position]) {
            return if (manager.isResident() && dbHelper.getFeatureBySlugFromDB("concierge") != null) {
                1
            } else {
                0
            }
        } else {
            1
        }
    }
}
