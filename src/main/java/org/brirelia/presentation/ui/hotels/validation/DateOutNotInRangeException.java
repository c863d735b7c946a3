/*
 * Thrown by validateOutDate when the stay spans 29 or more days.
 */
package org.brirelia.presentation.ui.hotels.validation;

public class DateOutNotInRangeException extends Exception {
    private static final long serialVersionUID = 6882876661862924855L;
}
