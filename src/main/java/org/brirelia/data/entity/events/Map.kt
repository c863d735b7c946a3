package org.brirelia.data.entity.events

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** Where the event is on the map, as the events API gives it. */
data class Map(
    @SerializedName("lat") @Expose var mapLat: Double = 0.0,
    @SerializedName("lng") @Expose var mapLng: Double = 0.0,
    @SerializedName("zooms") @Expose var mapZoom: Int = 0
)
