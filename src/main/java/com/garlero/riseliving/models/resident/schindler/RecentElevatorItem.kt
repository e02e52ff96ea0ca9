/*
 * Recent elevator call row that extends ListItemViewModel; both floors are full Floor objects with
 * an id and names.
 */
package com.garlero.riseliving.models.resident.schindler

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A past elevator call that can be repeated: from currentFloor to destinationFloor.
 */
class RecentElevatorItem : com.garlero.riseliving.ui.common.ListItemViewModel() {
    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("current_floor")
    @Expose
    var currentFloor: Floor? = null

    @SerializedName("destination_floor")
    @Expose
    var destinationFloor: Floor? = null
}
