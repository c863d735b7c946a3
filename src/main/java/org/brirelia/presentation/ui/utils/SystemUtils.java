package org.brirelia.presentation.ui.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Helpers around system services.
 */
public class SystemUtils {

    /** Hides the soft keyboard shown for the window of the given view. */
    public static void hideKeyboard(View view) {
        // A null view, or no input method service, makes this do nothing.
        if (view == null) return;
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The view only supplies the window token, so any view of that window works.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
