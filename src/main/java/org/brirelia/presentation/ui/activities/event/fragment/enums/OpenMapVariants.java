/*
 * Choice between opening a location in Google Maps or in own maps.
 */
package org.brirelia.presentation.ui.activities.event.fragment.enums;

public enum OpenMapVariants {
    WITH_GOOGLE_MAPS,
    WITH_OWN_MAPS
}
