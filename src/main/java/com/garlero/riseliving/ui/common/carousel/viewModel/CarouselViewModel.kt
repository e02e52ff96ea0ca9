/*
 * Holds the carousel image list and selected image index as LiveData that can be swapped out.
 */
package com.garlero.riseliving.ui.common.carousel.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.ui.common.carousel.model.CarouselImage

@Suppress("DEPRECATION")
class CarouselViewModel:ViewModel() {

    var mutableCarouselImage = MutableLiveData<ArrayList<CarouselImage>>()
    var mutableCarouselSelectedImage = MutableLiveData<Int>()

    /**
     * Observers attached before this call stay on the old objects and get no further values, so
     * they must re-observe.
     */
    fun resetPreviousInstance() {
        mutableCarouselImage = MutableLiveData()
        mutableCarouselSelectedImage = MutableLiveData()
    }
}
