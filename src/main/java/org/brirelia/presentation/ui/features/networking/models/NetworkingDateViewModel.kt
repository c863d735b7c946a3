/*
 * Holds one date's millisecond value, its day labels and its times, and copies them into a Parcel
 * and back. writeToParcel writes the date, the day object, the number of times and then each time.
 * CREATOR reads them back in that order, so any change to one method must be mirrored in the
 * other.
 */
package org.brirelia.presentation.ui.features.networking.models

import android.os.Parcel
import android.os.Parcelable

import org.brirelia.presentation.ui.features.networking.NetworkingContract

data class NetworkingDateViewModel(
    override val dateMillis: Long,
    override val day: NetworkingContract.INetworkingDayViewModel,
    override val times: List<NetworkingContract.INetworkingTimeViewModel>,
) : NetworkingContract.INetworkingDateViewModel, Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(dateMillis)
        parcel.writeParcelable(day, flags)
        // Writing the size first lets the reader size its list and stop after the right number.
        // Three times are stored as 3 followed by three objects.
        parcel.writeInt(times.size)
        times.forEach { parcel.writeParcelable(it, flags) }
    }

    companion object CREATOR : Parcelable.Creator<NetworkingDateViewModel> {
        override fun createFromParcel(parcel: Parcel): NetworkingDateViewModel {
            val dateMillis = parcel.readLong()
            // The !! makes an absent day object throw, keeping the non-null day field valid.
            val day: NetworkingContract.INetworkingDayViewModel = parcel.readParcelable(NetworkingDateViewModel::class.java.classLoader)!!
            val timesCount = parcel.readInt()
            val times = ArrayList<NetworkingContract.INetworkingTimeViewModel>(timesCount)
            // Counting down from timesCount reads exactly that many entries. Zero gives an empty
            // list.
            var i = timesCount
            while (i != 0) {
                times.add(parcel.readParcelable<NetworkingContract.INetworkingTimeViewModel>(NetworkingDateViewModel::class.java.classLoader)!!)
                i--
            }
            return NetworkingDateViewModel(dateMillis, day, times)
        }

        override fun newArray(size: Int): Array<NetworkingDateViewModel?> = arrayOfNulls(size)
    }
}
