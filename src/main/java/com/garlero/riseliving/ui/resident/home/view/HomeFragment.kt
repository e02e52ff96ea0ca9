/*
 * Builds the home tab from four view models and redraws each part as its data comes in. Quick
 * actions and home-feed rows live in lists owned by this fragment, which the adapters read by
 * reference, so every update clears and refills a list, then notifies its adapter. The weather row
 * and the news rows arrive separately and are held apart; showFeed joins them, weather first,
 * whenever either changes. onContentLoadStart runs from onViewCreated and again on each tab switch
 * back, and needs a live view because its observers are tied to viewLifecycleOwner.
 */
package com.garlero.riseliving.ui.resident.home.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import com.garlero.riseliving.databinding.FragmentResidentHomeBinding
import com.garlero.riseliving.models.resident.home.homeFeed.HomeNewsFeedItem
import com.garlero.riseliving.models.resident.home.property.QuickActions
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.resident.home.view.quickAction.QuickActionAdapter
import com.garlero.riseliving.ui.resident.home.view.recentFeed.HomeFeedAdapter
import com.garlero.riseliving.ui.resident.home.viewmodel.HomePageFeedViewModel
import com.garlero.riseliving.ui.resident.home.viewmodel.QuickActionViewModel
import com.garlero.riseliving.ui.resident.home.viewmodel.SocialFeedViewModel
import com.garlero.riseliving.ui.resident.home.viewmodel.WeatherViewModel

/**
 * The resident's home tab: the property's quick actions, the social feed's posts, and the home
 * feed with today's weather as its first row. Everything is loaded again when the tab is shown
 * again.
 */
class HomeFragment : BaseFragment() {

    companion object {
        fun newInstance(): HomeFragment {
            val args = Bundle()
            args.putBoolean("isVisibleBottomTabs", true)
            return HomeFragment().apply { arguments = args }
        }
    }

    /**
     * Set only between onCreateView and onDestroyView, since the fragment outlives its view and
     * can get a new one later.
     */
    private var binding: FragmentResidentHomeBinding? = null
    private val quickActions = ArrayList<QuickActions>()
    private var quickActionAdapter: QuickActionAdapter? = null
    private val feedItems = ArrayList<HomeNewsFeedItem>()
    /**
     * Kept apart from newsItems because the two responses come in either order; for example, three
     * posts followed by the weather give [weather, post1, post2, post3] on the second showFeed.
     */
    private var weatherItem: HomeNewsFeedItem? = null
    private var newsItems: List<HomeNewsFeedItem> = emptyList()
    private var feedAdapter: HomeFeedAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentResidentHomeBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        quickActionAdapter = QuickActionAdapter(view.context, quickActions, dataManager, analyticsNames)
        binding?.rvQuickActions?.adapter = quickActionAdapter
        feedAdapter = HomeFeedAdapter(feedItems)
        binding?.rvHomeFeed?.adapter = feedAdapter
        onContentLoadStart()
    }

    override fun onBottomNavigationTabSwitch() {
        super.onBottomNavigationTabSwitch()
        // viewLifecycleOwner throws when there is no view, so the reload is skipped until the view
        // exists; once it does, onViewCreated starts the first load itself.
        if (isFragmentInitialized && view != null) onContentLoadStart()
    }

    override fun onContentLoadStart() {
        super.onContentLoadStart()
        val viewModels = ViewModelProvider(this)
        viewModels[QuickActionViewModel::class.java].getQuickActionList().observe(viewLifecycleOwner) { response ->
            if (response?.errorMessage.isNullOrEmpty()) {
                // A null response has no error message and so counts as success: the list is
                // emptied and no quick actions show.
                quickActions.clear()
                response?.quickActions?.let { quickActions.addAll(it) }
                quickActionAdapter?.notifyDataSetChanged()
            } else {
                displayError(response?.errorMessage)
            }
        }
        viewModels[WeatherViewModel::class.java].getWeatherData().observe(viewLifecycleOwner) { response ->
            weatherItem = response?.result?.let { HomeNewsFeedItem().apply { weatherResult = it } }
            // A null response or result leaves weatherItem null, and the feed is redrawn with the
            // news rows alone.
            showFeed()
        }
        viewModels[HomePageFeedViewModel::class.java].getSocialPostFeed().observe(viewLifecycleOwner) { response ->
            if (response?.errorMessage.isNullOrEmpty()) {
                newsItems = response?.result.orEmpty()
                showFeed()
            } else {
                displayError(response?.errorMessage)
            }
        }
        viewModels[SocialFeedViewModel::class.java].getSocialFeed().observe(viewLifecycleOwner) { response ->
            val socialFeed = binding?.llSocialFeed ?: return@observe
            // The old rows are removed first, so a reload does not add the posts a second time.
            socialFeed.removeAllViews()
            // Each post arrives as a JSON object: its author's name and its message are shown.
            response?.result?.forEach { post ->
                val fields = post as? Map<*, *> ?: return@forEach
                socialFeed.addView(TextView(socialFeed.context).apply {
                    // A missing or null key prints as an empty string, so a post without a message
                    // shows its author's name followed by ": ".
                    text = "${fields["author_name"] ?: ""}: ${fields["message"] ?: ""}"
                })
            }
        }
    }

    private fun showFeed() {
        // Rebuilt from scratch on each call, so the stored weather row goes first and is added
        // once per redraw.
        feedItems.clear()
        weatherItem?.let { feedItems.add(it) }
        feedItems.addAll(newsItems)
        feedAdapter?.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        // Cleared before super so the fragment keeps no reference to the destroyed view tree.
        binding = null
        super.onDestroyView()
    }
}
