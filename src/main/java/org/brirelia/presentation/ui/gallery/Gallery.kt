package org.brirelia.presentation.ui.gallery

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** An item of the event's gallery: a photo ("img") or a YouTube video, and its URL. */
data class Gallery(
        @Expose
        @SerializedName("type")
        var type: String? = null,

        @Expose
        @SerializedName("url")
        var url: String? = null
)
