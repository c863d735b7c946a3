/*
 * Shows a set of tag chips followed by one AutoCompleteTextView, wrapping them over rows. A
 * suggestion pick, the Done key and a typed comma all send text to addChip. addChip trims the
 * text, clears the input, rejects empty or repeated tags and inserts a grey TextView chip before
 * the input. The chips list and the chip views are kept in step: addChip and a chip's click change
 * both, and setText clears both. onMeasure and onLayout walk the children in the same order with
 * the same wrap rule, so each child is placed where it was measured.
 */
package org.brirelia.presentation.ui.utils.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Field for a list of tags: each tag is a chip (tap it to remove it), new ones are typed (with suggestions
 * from the adapter) and added on a suggestion pick, a comma or the Done key. The chips wrap over several rows.
 */
public class ChipLayout extends ViewGroup {

    /**
     * Smallest width in dp the input may take beside chips on the current row; with less room it
     * moves to a new row.
     */
    private static final int MIN_INPUT_WIDTH_DP = 100;
    private static final int SPACING_DP = 4;

    /**
     * Tag strings in chip order, used for duplicate checks and by getText, parallel to the chip
     * views.
     */
    private final List<String> chips = new ArrayList<>();
    private final AutoCompleteTextView input;
    private final float density;

    public ChipLayout(Context context) {
        this(context, null);
    }

    public ChipLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Pixels per dp; at density 2.0 the 100 dp minimum becomes 200 px and the 4 dp spacing
        // becomes 8 px.
        density = context.getResources().getDisplayMetrics().density;
        input = new AutoCompleteTextView(context);
        input.setThreshold(1);
        input.setSingleLine(true);
        input.setImeOptions(EditorInfo.IME_ACTION_DONE);
        input.setOnItemClickListener((parent, view, position, id) ->
                addChip(String.valueOf(parent.getItemAtPosition(position))));
        input.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                addChip(input.getText().toString());
                return true;
            }
            return false;
        });
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the text before the first comma becomes a tag, and addChip then empties the
                // input, so anything typed after the comma goes too. Emptying the input fires this
                // watcher again with no comma, so it stops there.
                int comma = s.toString().indexOf(',');
                if (comma >= 0) addChip(s.toString().substring(0, comma));
            }
        });
        addView(input);
    }

    /** Suggestions for the tags being typed. */
    public void setAdapter(ArrayAdapter<String> adapter) {
        input.setAdapter(adapter);
    }

    /** Replaces the chips with the given tags. */
    public void setText(List<String> tags) {
        // Walks backwards so that removing a view doesn't shift the indexes still to be visited;
        // the input is the one child kept.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (getChildAt(i) != input) removeViewAt(i);
        }
        chips.clear();
        for (String tag : tags) {
            addChip(tag);
        }
    }

    /** The tags, with the text still being typed as the last one. */
    public List<String> getText() {
        List<String> tags = new ArrayList<>(chips);
        String typed = input.getText().toString().trim();
        // Text not yet turned into a chip is reported as well, unless it repeats an existing tag.
        if (!typed.isEmpty() && !tags.contains(typed)) tags.add(typed);
        return tags;
    }

    private void addChip(String text) {
        String tag = text == null ? "" : text.trim();
        // Cleared before the checks, so an empty or repeated tag still empties the field.
        input.setText("");
        if (TextUtils.isEmpty(tag) || chips.contains(tag)) return;
        chips.add(tag);

        TextView chip = new TextView(getContext());
        chip.setText(tag + "  \u2715");
        chip.setTextColor(Color.WHITE);
        int padH = (int) (10 * density);
        int padV = (int) (4 * density);
        chip.setPadding(padH, padV, padH, padV);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(16 * density);
        background.setColor(Color.GRAY);
        chip.setBackground(background);
        // The lambda captures this chip's tag, and tags are unique, so remove drops exactly this
        // one.
        chip.setOnClickListener(v -> {
            chips.remove(tag);
            removeView(v);
        });
        // Inserting at the input's index puts the chip before it, so the input stays after every
        // chip.
        addView(chip, indexOfChild(input));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int available = width - getPaddingLeft() - getPaddingRight();
        int spacing = (int) (SPACING_DP * density);
        int minInput = (int) (MIN_INPUT_WIDTH_DP * density);
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == input) {
                // For example, with 300 px available and a spacing of 4, chips 120 and 90 wide
                // leave x at 124 and then 218, so rest is 82. Below a 100 px minimum the input
                // moves to a new row with all 300 px; otherwise it takes the 82 px left.
                int rest = available - x;
                int inputWidth = rest >= minInput ? rest : available;
                if (rest < minInput && x > 0) {
                    x = 0;
                    y += rowHeight + spacing;
                    rowHeight = 0;
                }
                child.measure(MeasureSpec.makeMeasureSpec(inputWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            } else {
                // A chip is at most a row wide and wraps only when it isn't first on its row, so
                // an over-wide chip sits alone on its row.
                child.measure(MeasureSpec.makeMeasureSpec(available, MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                if (x > 0 && x + child.getMeasuredWidth() > available) {
                    x = 0;
                    y += rowHeight + spacing;
                    rowHeight = 0;
                }
            }
            // x keeps a trailing spacing after each child, which counts when the next child is
            // tested against the row.
            x += child.getMeasuredWidth() + spacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        int height = y + rowHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int available = r - l - getPaddingLeft() - getPaddingRight();
        int spacing = (int) (SPACING_DP * density);
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // This is the same test onMeasure applies. The input got either the exact rest of its
            // row (x + width equals available, so no wrap) or the full width (so it wraps whenever
            // x > 0), so it lands where it was measured.
            if (x > 0 && x + child.getMeasuredWidth() > available) {
                x = 0;
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            int left = getPaddingLeft() + x;
            int top = getPaddingTop() + y;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + spacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }
}
