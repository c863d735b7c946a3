package org.brirelia.presentation.ui.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Inserts and removes '.' separators as the user types, e.g. "123456" becomes "12.34.56".
 */
public class TimeWatcher implements TextWatcher {
    private EditText timeView;

    public TimeWatcher(EditText timeView) {
        this.timeView = timeView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        /**
         * if a character was deleted at position 6 or 3,
         * the separator before it is removed too
         */
        if (start == 6 && count == 0 && before == 1) {
            updateRemovedText(s);
        }
        if (start == 3 && count == 0 && before == 1) {
            updateRemovedText(s);
        }
        /**
         * if a character was typed at position 5, a separator
         * is inserted before it
         */
        if (start == 5 && count == 1 && before == 0) {
            updateAddedText(s);

        }
        /**
         * if a character was typed at position 2, a separator
         * is inserted before it
         */
        if (start == 2 && count == 1 && before == 0) {
            updateAddedText(s);

        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * this function will be called during the addition of text
     * it will insert a '.' character before the last typed character
     */
    private void updateAddedText(CharSequence s) {

        if (timeView == null) return;
        // The new text is one character longer than s, so this puts the cursor at its end, e.g.
        // "123" becomes "12.3" with cursor 4.
        int cursor = s.length() + 1;
        String textFormat1 = s.subSequence(0, s.length() - 1).toString();
        String copyString = s.subSequence(s.length() - 1, s.length()).toString();
        StringBuffer format = new StringBuffer("");
        format.append(textFormat1).append(".").append(copyString);
        timeView.setText(format.toString());
        timeView.setSelection(cursor);
    }

    /**
     * this function will be called during the deletion of text
     * it removes the last character from the string
     */
    private void updateRemovedText(CharSequence s) {
        if (timeView == null) return;
        // Always drops the final character, which assumes the edit happened at the end of the
        // text.
        int cursor = s.length() - 1;
        CharSequence text1 = s.subSequence(0, cursor);
        timeView.setText(text1);
        timeView.setSelection(cursor);
    }


}
