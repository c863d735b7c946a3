/*
 * Describes a time entry that adds company and position text to the shared time base class. It
 * becomes Parcelable by writing its four fields in constructor order and reading them back the
 * same way.
 */
package org.brirelia.presentation.ui.features.networking.models

import android.os.Parcel
import android.os.Parcelable

import org.brirelia.presentation.ui.features.networking.NetworkingContract

data class NetworkingUnapprovedTimeViewModel(
    override val timeMillis: Long,
    override val time: String,
    override val company: String,
    override val companyPosition: String
) : NetworkingTimeViewModel(timeMillis, time),
    NetworkingContract.INetworkingUnapprovedTimeViewModel, Parcelable {
    override fun describeContents() = 0

    /**
     * The order is timeMillis, time, company, companyPosition. createFromParcel passes its reads
     * to the constructor by position, so reordering either side silently swaps the string fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(timeMillis)
        parcel.writeString(time)
        parcel.writeString(company)
        parcel.writeString(companyPosition)
    }

    companion object CREATOR : Parcelable.Creator<NetworkingUnapprovedTimeViewModel> {
        override fun createFromParcel(parcel: Parcel): NetworkingUnapprovedTimeViewModel {
            // Kotlin evaluates these arguments left to right, which keeps the reads aligned with
            // the writes. Each !! rejects a null string.
            return NetworkingUnapprovedTimeViewModel(
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<NetworkingUnapprovedTimeViewModel?> {
            return arrayOfNulls(size)
        }
    }
}
