/*
 * Holds one date's millisecond value, its day labels and its list of times, and copies them into
 * an Android Parcel and back. writeToParcel writes the date, then the day object, then the count
 * of times followed by each time. CREATOR reads the same fields in the same order, so the two
 * methods must change together.
 */
package org.brirelia.presentation.ui.features.networking.models

import android.os.Parcel
import android.os.Parcelable

import org.brirelia.presentation.ui.features.networking.NetworkingContract

data class NetworkingDateLoadingViewModel(
    override val dateMillis: Long,
    override val day: NetworkingContract.INetworkingDayViewModel,
    override val times: List<NetworkingContract.INetworkingTimeViewModel>,
) : NetworkingContract.INetworkingDateLoadingViewModel, Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(dateMillis)
        parcel.writeParcelable(day, flags)
        // The count goes before the entries so createFromParcel knows how many to read. For two
        // times the parcel holds 2 and then two objects.
        parcel.writeInt(times.size)
        times.forEach { parcel.writeParcelable(it, flags) }
    }

    companion object CREATOR : Parcelable.Creator<NetworkingDateLoadingViewModel> {
        override fun createFromParcel(parcel: Parcel): NetworkingDateLoadingViewModel {
            val dateMillis = parcel.readLong()
            // This class's loader is passed so the concrete Parcelable type can be found. The !!
            // turns a missing day into an exception rather than a null.
            val day: NetworkingContract.INetworkingDayViewModel = parcel.readParcelable(NetworkingDateLoadingViewModel::class.java.classLoader)!!
            val timesCount = parcel.readInt()
            val times = ArrayList<NetworkingContract.INetworkingTimeViewModel>(timesCount)
            // The loop counts down from timesCount and reads one entry per pass. A count of zero
            // reads nothing and yields an empty list.
            var i = timesCount
            while (i != 0) {
                times.add(parcel.readParcelable<NetworkingContract.INetworkingTimeViewModel>(NetworkingDateLoadingViewModel::class.java.classLoader)!!)
                i--
            }
            return NetworkingDateLoadingViewModel(dateMillis, day, times)
        }

        override fun newArray(size: Int): Array<NetworkingDateLoadingViewModel?> = arrayOfNulls(size)
    }
}
