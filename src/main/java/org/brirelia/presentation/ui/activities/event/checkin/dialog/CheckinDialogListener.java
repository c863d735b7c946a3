package org.brirelia.presentation.ui.activities.event.checkin.dialog;

/**
 * Receives the dialog result. All three arguments are null when the user presses cancel.
 */
public interface CheckinDialogListener {

    /**
     * @param message check-in text: info and interest joined by a line break
     */
    void onFinishEditDialog(String message, String info, String interest);
}
