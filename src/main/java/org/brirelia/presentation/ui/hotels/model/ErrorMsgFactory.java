/*
 * Turns a server error, given as a category code and a message code, into an Android string
 * resource id that can be shown to the user. getErrMessage picks a helper by category, and each
 * helper picks a string by message code. Any pair that no case matches gets the generic
 * unknown-error string, with one exception: category 210 falls back to the location-undetermined
 * message instead.
 */
package org.brirelia.presentation.ui.hotels.model;

import org.brirelia.R;

public class ErrorMsgFactory {

    /**
     * Example: (290, 290512) goes to getErrMessage290 and returns the first-name string. (999,
     * anything) and (0, 0) both reach the default case and return the unknown-error string.
     */
    public static int getErrMessage(int category, int messageId) {
        switch (category) {
            case 100:
                return getErrMessage100( messageId );
            case 110:
                return getErrMessage110( messageId );
            case 200:
                return getErrMessage200( messageId );
            case 210:
                return getErrMessage210( messageId );
            case 220:
                return getErrMessage220( messageId );
            case 230:
                return getErrMessage230( messageId );
            case 290:
                return getErrMessage290( messageId );
            default:
                return R.string.err_hotels_unknown_error;
        }
    }

    /**
     * The helpers for categories 100, 110 and 200 ignore messageId and always return the
     * unknown-error string.
     */
    private static int getErrMessage100(int messageId) {
        return R.string.err_hotels_unknown_error;
    }

    private static int getErrMessage110(int messageId) {
        return R.string.err_hotels_unknown_error;
    }

    private static int getErrMessage200(int messageId) {
        return R.string.err_hotels_unknown_error;
    }

    private static int getErrMessage210(int messageId) {
        switch (messageId) {
            case 210901:
                return R.string.err_hotels_no_results_for_this_request;
            // Every message code in category 210 other than 210901 ends here, so it shows the
            // location message, not the unknown-error one.
            default:
                return R.string.err_hotels_by_selected_location_can_t_be_determinded;
        }
    }

    private static int getErrMessage220(int messageId) {
        switch (messageId) {
            case 220100:
                return R.string.err_hotels_there_is_no_requested_hotel;
            default:
                return R.string.err_hotels_unknown_error;
        }
    }

    private static int getErrMessage230(int messageId) {
        switch (messageId) {
            case 230900:
                return R.string.err_hotels_no_available_rooms_found;
            default:
                return R.string.err_hotels_unknown_error;
        }
    }

    private static int getErrMessage290(int messageId) {
        switch (messageId) {
            // 290500 falls through to the 290501 case, so both codes show the invalid-email
            // string.
            case 290500:
            case 290501:
                return R.string.err_hotels_email_is_invalid;
            case 290512:
                return R.string.err_hotels_first_name_containd_invalid_characters_available_only_latin_ascii_;
            case 290522:
                return R.string.err_hotels_last_name_containd_invalid_characters_available_only_latin_ascii_;
            case 290760:
                return R.string.err_hotels_invalid_postal_code;
            default:
                return R.string.err_hotels_unknown_error;
        }
    }

}
