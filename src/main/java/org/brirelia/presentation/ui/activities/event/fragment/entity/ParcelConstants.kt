package org.brirelia.presentation.ui.activities.event.fragment.entity

/** Markers the entities of this package write to and read from a Parcel. */
const val NUMBER_ZERO = 0
const val NUMBER_ONE = 1
