/*
 * Carries the details shown for a meeting's user as parcelable strings behind
 * IMeetingUserViewModel.
 */
package org.brirelia.presentation.ui.features.meetings.models

import kotlinx.android.parcel.Parcelize

import org.brirelia.presentation.ui.features.meetings.MeetingsContract.IMeetingUserViewModel

/**
 * As a data class, two instances with equal strings compare equal and share a hash code.
 */
@Parcelize
data class MeetingUserViewModel (
   override val id: String,
   override val name: String,
   override val image: String,
   override val company: String,
   override val position: String,
   override val city: String,
   override val status: String
) : IMeetingUserViewModel
