/*
 * Carries QR scan results parsed from JSON by Gson and passes them between Android components as a
 * Parcelable. writeToParcel writes each nullable Int as a 1/0 presence flag, followed by the value
 * only when it is present. CREATOR reads them back in the same order, so the two methods must
 * change together.
 */
package org.brirelia.data.entity.quest

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

// Scan QR data entity.
data class ScanQrData(
    // Scanned points.
    @SerializedName("get_points")
    var scanPoints: Int? = null,

    // Current sort number.
    @SerializedName("sort")
    var sortNumber: Int? = null,

    // Type of status.
    @SerializedName("status_code")
    var statusCode: Int? = null
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            // A null field writes only a 0 flag: scanPoints = 5 writes 1 then 5, while null writes
            // just 0.
            scanPoints?.let {
                writeInt(1)
                writeInt(it)
            } ?: writeInt(0)
            sortNumber?.let {
                writeInt(1)
                writeInt(it)
            } ?: writeInt(0)
            statusCode?.let {
                writeInt(1)
                writeInt(it)
            } ?: writeInt(0)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ScanQrData> {
            // Each field's flag is read first, and its value is read only when the flag is
            // nonzero. The order must match writeToParcel, or every later read would shift.
            override fun createFromParcel(parcel: Parcel) =
                ScanQrData(
                    scanPoints = if (parcel.readInt() != 0) parcel.readInt() else null,
                    sortNumber = if (parcel.readInt() != 0) parcel.readInt() else null,
                    statusCode = if (parcel.readInt() != 0) parcel.readInt() else null
                )

            override fun newArray(size: Int): Array<ScanQrData?> = arrayOfNulls(size)
        }
    }
}
