/*
 * Thrown when check-in is before today or check-out is not after today.
 */
package org.brirelia.presentation.ui.hotels.validation;

public class DateInPastException extends Exception {
    private static final long serialVersionUID = 5506045677936397274L;
}
