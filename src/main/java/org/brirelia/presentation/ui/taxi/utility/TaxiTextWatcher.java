/*
 * Turns each edit of one address field into a place search for that field's type. Edits are
 * ignored until the owner injects a PlacesAutoCompleter. A DONT_SHOW status suppresses exactly one
 * edit, after which searching resumes.
 */
package org.brirelia.presentation.ui.taxi.utility;

import android.text.Editable;
import android.text.TextWatcher;

/** Asks the {@link PlacesAutoCompleter} for places while an address is typed. */
public class TaxiTextWatcher implements TextWatcher {

    public static final int SHOW = 0;
    /** Skip the next change: the text is being set by the app, not typed. */
    public static final int DONT_SHOW = 1;
    private static final int MIN_LENGTH = 3;

    private final int type;
    private int status = SHOW;
    private PlacesAutoCompleter placesAutoCompleter;

    public TaxiTextWatcher(int type) {
        this.type = type;
    }

    public void setPlacesAutoCompleter(PlacesAutoCompleter placesAutoCompleter) {
        this.placesAutoCompleter = placesAutoCompleter;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (status == DONT_SHOW) {
            // The skip lasts for a single change: status goes back to SHOW, so the next edit
            // searches again.
            status = SHOW;
            return;
        }
        String query = s.toString().trim();
        // The text is trimmed first, so "ab " is too short, while " abc" searches for "abc".
        if (placesAutoCompleter != null && query.length() >= MIN_LENGTH) {
            placesAutoCompleter.search(query, type);
        }
    }
}
