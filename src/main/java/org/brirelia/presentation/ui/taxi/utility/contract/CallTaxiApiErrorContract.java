/*
 * Gives names to HTTP status codes for specific taxi API failure cases, so response codes can be
 * compared against these instead of raw numbers.
 */
package org.brirelia.presentation.ui.taxi.utility.contract;

public class CallTaxiApiErrorContract {

    public static final int RIDE_OR_ID_NOT_FOUND = 404;
    public static final int SERVER_ERROR = 500;
    public static final int PHONE_NUMBER_NOT_EXISTS = 400;
    public static final int USER_NOT_CHECKED_IN = 406;
    public static final int RIDE_ALREADY_EXISTS = 403;
}
