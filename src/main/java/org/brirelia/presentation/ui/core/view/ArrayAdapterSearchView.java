package org.brirelia.presentation.ui.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.widget.SearchView;

/**
 * Search view of the action bar that gives access to its text field, so that callers can style it.
 */
public class ArrayAdapterSearchView extends SearchView {

    public ArrayAdapterSearchView(Context context) {
        super(context);
    }

    public ArrayAdapterSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Looks the field up by appcompat's own id, so it depends on appcompat's SearchView layout; it
     * is null before that layout is inflated.
     */
    public AutoCompleteTextView getAutoCompleteView() {
        return findViewById(androidx.appcompat.R.id.search_src_text);
    }
}
