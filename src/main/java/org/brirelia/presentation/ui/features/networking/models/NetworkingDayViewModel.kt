/*
 * Carries two text labels, date and day, and writes them to a Parcel as two strings.
 * createFromParcel reads them back in the same order, so the first string read becomes date.
 */
package org.brirelia.presentation.ui.features.networking.models

import android.os.Parcel
import android.os.Parcelable

import org.brirelia.presentation.ui.features.networking.NetworkingContract

data class NetworkingDayViewModel(
    override val date: String,
    override val day: String
) : NetworkingContract.INetworkingDayViewModel, Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(date)
        parcel.writeString(day)
    }

    companion object CREATOR : Parcelable.Creator<NetworkingDayViewModel> {
        override fun createFromParcel(parcel: Parcel): NetworkingDayViewModel {
            // The !! turns a null string into an exception, since both constructor parameters are
            // non-null.
            val date = parcel.readString()!!
            val day = parcel.readString()!!
            return NetworkingDayViewModel(date, day)
        }

        override fun newArray(size: Int): Array<NetworkingDayViewModel?> = arrayOfNulls(size)
    }
}
