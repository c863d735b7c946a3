/*
 * An edit text that removes every character above 0x7F as it is typed or pasted, and shows a toast
 * for each one removed.
 */
package org.brirelia.presentation.ui.hotels;

import android.content.Context;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.Toast;

import org.brirelia.presentation.ui.utils.FormEditText;

public class LatinFormEditText extends FormEditText {

    private InputFilter filter = new InputFilter() {
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {

            SpannableStringBuilder sb = source instanceof SpannableStringBuilder ? (SpannableStringBuilder) source : new SpannableStringBuilder(source);

            // Walks backwards, so a deletion at i leaves the indices still to be checked
            // unchanged.
            for (int i = end - 1; i >= start; i--) {
                if (source.charAt(i) > 0x7F) {

                    sb.delete(i, i + 1);
                    Toast.makeText(getContext(), "Invalid non-ASCII Character", Toast.LENGTH_SHORT).show();
                }
            }
            return sb;
        }
    };
    public LatinFormEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setFilters replaces the whole filter array, so any filter set before this call is
        // dropped.
        setFilters(new InputFilter[] {filter});
    }
}
