package org.brirelia.presentation.ui.features.meetings.models

import kotlinx.android.parcel.Parcelize

import org.brirelia.presentation.ui.features.meetings.MeetingsContract.IMeetingUserViewModel

/**
 * Unlike the declined models, time comes before location here, so positional callers must follow
 * this order.
 */
@Parcelize
data class MeetingConfirmedViewModel (
        override val id: String,
        override val user: IMeetingUserViewModel,
        override val time: String,
        override val location: String,
        override val monetaryExpectation: String
) : MeetingViewModel(
        id,
        user,
        location,
        time,
        monetaryExpectation
)
