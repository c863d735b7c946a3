package org.brirelia.presentation.ui.gallery

import com.google.gson.annotations.SerializedName

/** An item of the event's gallery: a photo ("img") or a YouTube video, and its URL. */
data class Gallery(
        @SerializedName("type")
        var type: String? = null,

        @SerializedName("url")
        var url: String? = null
)
