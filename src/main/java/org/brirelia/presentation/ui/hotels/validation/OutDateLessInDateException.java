/*
 * Thrown by validateOutDate when check-out falls on or before the check-in day.
 */
package org.brirelia.presentation.ui.hotels.validation;

public class OutDateLessInDateException extends Exception {
    private static final long serialVersionUID = -2127182781596905343L;
}
