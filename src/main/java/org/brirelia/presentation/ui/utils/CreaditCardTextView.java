/*
 * Text view that shows a card number masked. Only the last four digits stay visible, and the
 * digits are regrouped in blocks of four.
 */
package org.brirelia.presentation.ui.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Shows a credit card number with all but the last four digits hidden: "**** **** **** 1234".
 */
public class CreaditCardTextView extends AppCompatTextView {

    private static final int VISIBLE_DIGITS = 4;

    public CreaditCardTextView(Context context) {
        super(context);
    }

    public CreaditCardTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CreaditCardTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCreditNumber(String number) {
        setText(mask(number));
    }

    private static String mask(String number) {
        if (number == null) return "";
        // Drops all whitespace first, so "1234 5678" and "12345678" mask the same way.
        String digits = number.replaceAll("\\s", "");
        StringBuilder masked = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            // Groups are counted from the first digit. "12345" has 5 characters, so only index 0
            // is starred, which gives "*234 5". Input of four characters or fewer is shown
            // unmasked.
            if (i > 0 && i % 4 == 0) masked.append(' ');
            masked.append(i < digits.length() - VISIBLE_DIGITS ? '*' : digits.charAt(i));
        }
        return masked.toString();
    }
}
