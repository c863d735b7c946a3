/*
 * Holds an available networking time slot, with its millisecond timestamp and display text. It is
 * Parcelable: the two fields are written in order and read back in the same order.
 */
package org.brirelia.presentation.ui.features.networking.models

import android.os.Parcel
import android.os.Parcelable

import org.brirelia.presentation.ui.features.networking.NetworkingContract

data class NetworkingAvailableTimeViewModel(
    override val timeMillis: Long,
    override val time: String
) : NetworkingTimeViewModel(timeMillis, time),
    NetworkingContract.INetworkingAvailableTimeViewModel {

    /**
     * The long must be written before the string, matching createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(timeMillis)
        parcel.writeString(time)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NetworkingAvailableTimeViewModel> {
        override fun createFromParcel(parcel: Parcel): NetworkingAvailableTimeViewModel {
            return NetworkingAvailableTimeViewModel(
                timeMillis = parcel.readLong(),
                time = requireNotNull(parcel.readString()),
            )
        }

        override fun newArray(size: Int): Array<NetworkingAvailableTimeViewModel?> {
            return arrayOfNulls(size)
        }
    }
}
