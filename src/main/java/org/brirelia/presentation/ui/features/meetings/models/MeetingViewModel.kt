/*
 * Gives meeting view models a shared base that stores the five IMeetingViewModel values passed to
 * its constructor.
 */
package org.brirelia.presentation.ui.features.meetings.models

import org.brirelia.presentation.ui.features.meetings.MeetingsContract.IMeetingUserViewModel
import org.brirelia.presentation.ui.features.meetings.MeetingsContract.IMeetingViewModel

/**
 * Being abstract, it is only created through subclasses such as MeetingSentViewModel, which pass
 * their values up here.
 */
abstract class MeetingViewModel(
        override val id: String,
        override val user: IMeetingUserViewModel,
        override val location: String,
        override val time: String,
        override val monetaryExpectation: String
) : IMeetingViewModel
