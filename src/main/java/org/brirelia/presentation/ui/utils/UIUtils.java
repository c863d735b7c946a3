package org.brirelia.presentation.ui.utils;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * Small UI helpers.
 */
public class UIUtils {

    /** Shows a dialog with a title, a message and an OK button. */
    public static void showInfoDialog(Context context, String title, String message) {
        // The context must be able to show an AppCompat dialog, usually an Activity with an
        // AppCompat theme. OK only dismisses.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
                .show();
    }
}
