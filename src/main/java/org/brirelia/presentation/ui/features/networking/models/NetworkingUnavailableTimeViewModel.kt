/*
 * Holds a time as a millisecond value plus its display text, and flattens both into an Android
 * Parcel and rebuilds them from one.
 */
package org.brirelia.presentation.ui.features.networking.models

import android.os.Parcel
import android.os.Parcelable

import org.brirelia.presentation.ui.features.networking.NetworkingContract

data class NetworkingUnavailableTimeViewModel(
    override val timeMillis: Long,
    override val time: String
) : NetworkingTimeViewModel(timeMillis, time), NetworkingContract.INetworkingUnavailableTimeViewModel {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The long is written before the string, and createFromParcel reads them back in that same
        // order, so the two methods must change together.
        parcel.writeLong(timeMillis)
        parcel.writeString(time)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NetworkingUnavailableTimeViewModel> = Creator()
    }

    class Creator : Parcelable.Creator<NetworkingUnavailableTimeViewModel> {
        /**
         * The !! throws if the string slot held null; writeToParcel writes the non-null time
         * field, so a parcel made by this class never reaches that case.
         */
        override fun createFromParcel(source: Parcel) = NetworkingUnavailableTimeViewModel(
            source.readLong(), source.readString()!!
        )

        override fun newArray(size: Int) = arrayOfNulls<NetworkingUnavailableTimeViewModel>(size)
    }
}
