/*
 * Draws the home feed's rows from a list it does not own: the fragment fills that same list and
 * calls notifyDataSetChanged, and the adapter reads it on every call. Each row's view type comes
 * from whether weatherResult is set, and each type has its own data-binding layout and holder.
 */
package com.garlero.riseliving.ui.resident.home.view.recentFeed

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.databinding.ListHomeFeedItemBinding
import com.garlero.riseliving.databinding.ListHomeWeatherItemBinding
import com.garlero.riseliving.models.resident.home.homeFeed.HomeNewsFeedItem

/**
 * The home feed's rows: an item that carries a weather result is drawn as today's weather, any
 * other as a news item.
 */
class HomeFeedAdapter(private val items: List<HomeNewsFeedItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Any two distinct values work; only equality with viewTypeWeather is tested, so any other
     * type is inflated as a news row.
     */
    private val viewTypeWeather = 1
    private val viewTypeNews = 2

    override fun getItemViewType(position: Int): Int =
        if (items[position].weatherResult != null) viewTypeWeather else viewTypeNews

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == viewTypeWeather) {
            WeatherViewHolder(ListHomeWeatherItemBinding.inflate(inflater, parent, false))
        } else {
            NewsViewHolder(ListHomeFeedItemBinding.inflate(inflater, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // executePendingBindings applies the new item at once instead of on the next frame, so a
        // recycled row is measured with this item's data rather than the previous one's.
        when (holder) {
            is WeatherViewHolder -> holder.binding.apply { homeNewsFeedItem = items[position]; executePendingBindings() }
            is NewsViewHolder -> holder.binding.apply { homeNewsFeedItem = items[position]; executePendingBindings() }
        }
    }

    override fun getItemCount(): Int = items.size

    class WeatherViewHolder(val binding: ListHomeWeatherItemBinding) : RecyclerView.ViewHolder(binding.root)

    class NewsViewHolder(val binding: ListHomeFeedItemBinding) : RecyclerView.ViewHolder(binding.root)
}
