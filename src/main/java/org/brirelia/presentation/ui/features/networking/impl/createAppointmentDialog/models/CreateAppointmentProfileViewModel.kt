/*
 * Immutable profile card data for the appointment dialog, built by the presenter's mapping with a
 * full name and empty strings for missing fields.
 */
package org.brirelia.presentation.ui.features.networking.impl.createAppointmentDialog.models

import org.brirelia.presentation.ui.features.networking.impl.createAppointmentDialog.CreateAppointmentContract.ICreateAppointmentProfileViewModel

data class CreateAppointmentProfileViewModel(
    override val image: String,
    override val name: String,
    override val city: String,
    override val company: String,
    override val companyPosition: String,
    override val status: String
) : ICreateAppointmentProfileViewModel
