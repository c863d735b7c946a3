package org.brirelia.data.entity.quest

import com.google.gson.annotations.SerializedName

// Scan face data entity.
data class ScanFaceData(
    // First image data.
    @SerializedName("image_1")
    val imageLeft: ScanFaceImageData,

    // Second image data.
    @SerializedName("image_2")
    val imageMiddle: ScanFaceImageData,

    // Third image data.
    @SerializedName("image_3")
    val imageRight: ScanFaceImageData
) {
    // Scan face image data entity.
    data class ScanFaceImageData(
        // Image status code.
        @SerializedName("status")
        val status: Int
    )
}
