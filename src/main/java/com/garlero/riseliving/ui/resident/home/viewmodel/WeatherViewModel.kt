/*
 * Passes weather data from ResidentHomeRepository to callers as LiveData, and each call replaces
 * the stored reference with the repository's result.
 */
package com.garlero.riseliving.ui.resident.home.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.models.resident.home.weather.WeatherAPIResponse
import com.garlero.riseliving.ui.resident.home.repository.ResidentHomeRepository

/**
 * WeatherViewModel.kt - view model to get weather
 */
class WeatherViewModel (private val residentHomeRepository: ResidentHomeRepository) : ViewModel() {

    /**
     * Assigned only inside getWeatherData before being returned, so it is never read while unset.
     */
    private lateinit var mutableWeatherLiveData: MutableLiveData<WeatherAPIResponse>

    /**
     * get weather using view model
     */
    fun getWeatherData() : MutableLiveData<WeatherAPIResponse> {
        mutableWeatherLiveData = residentHomeRepository.getWeatherDetail()
        // Callers get the repository's own MutableLiveData object.
        return mutableWeatherLiveData
    }
}
