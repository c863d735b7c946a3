/*
 * Holds an approved networking time slot together with the company and position shown next to it.
 * It is Parcelable: its four fields are written in a fixed order and read back in that same order
 * through the CREATOR companion.
 */
package org.brirelia.presentation.ui.features.networking.models

import android.os.Parcel
import android.os.Parcelable

import org.brirelia.presentation.ui.features.networking.NetworkingContract

data class NetworkingApprovedTimeViewModel(
    override val timeMillis: Long,
    override val time: String,
    override val company: String,
    override val companyPosition: String
) : NetworkingTimeViewModel(timeMillis, time),
    NetworkingContract.INetworkingApprovedTimeViewModel {

    /**
     * Field order here must match createFromParcel; flags are not used.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(timeMillis)
        parcel.writeString(time)
        parcel.writeString(company)
        parcel.writeString(companyPosition)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NetworkingApprovedTimeViewModel> {
        override fun createFromParcel(parcel: Parcel): NetworkingApprovedTimeViewModel {
            return NetworkingApprovedTimeViewModel(
                timeMillis = parcel.readLong(),
                time = requireNotNull(parcel.readString()),
                company = requireNotNull(parcel.readString()),
                companyPosition = requireNotNull(parcel.readString()),
            )
        }

        override fun newArray(size: Int): Array<NetworkingApprovedTimeViewModel?> {
            return arrayOfNulls(size)
        }
    }
}
