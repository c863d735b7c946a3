package org.brirelia.presentation.ui.utils;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Edit field of a form: the error a form check puts on it goes away as soon as the user edits the text.
 */
public class FormEditText extends AppCompatEditText {

    public FormEditText(Context context) {
        super(context);
        // Every constructor calls init(), so views inflated from XML clear errors too.
        init();
    }

    public FormEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FormEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any text change clears a shown error, including setText from code.
                if (getError() != null) setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
}
