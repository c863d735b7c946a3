/*
 * Immutable profile of a user attached to a meeting, in which every field, avatar and status
 * included, is a non-null String.
 */
package org.brirelia.data.repository.meetings.models

import org.brirelia.data.repository.meetings.MeetingsRepository

data class MeetingUserModel(
    override val id: String,
    override val firstName: String,
    override val lastName: String,
    override val avatar: String,
    override val company: String,
    override val position: String,
    override val city: String,
    override val status: String,
) : MeetingsRepository.IMeetingUserModel
