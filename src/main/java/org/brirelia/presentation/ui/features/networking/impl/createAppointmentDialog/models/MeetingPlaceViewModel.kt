/*
 * Holds a meeting place's id and display name; the presenter matches the id back to its place.
 */
package org.brirelia.presentation.ui.features.networking.impl.createAppointmentDialog.models

import org.brirelia.presentation.ui.features.networking.impl.createAppointmentDialog.CreateAppointmentContract.IMeetingPlaceViewModel

data class MeetingPlaceViewModel(override val id: Int, override val name: String) : IMeetingPlaceViewModel
