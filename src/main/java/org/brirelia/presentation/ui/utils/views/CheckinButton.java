package org.brirelia.presentation.ui.utils.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;

import androidx.appcompat.widget.AppCompatButton;

/**
 * Button of the check-in choice ("I will go" / "I will not go") that stays checked when it is the chosen one;
 * its background can style the checked state (state_checked).
 */
public class CheckinButton extends AppCompatButton implements Checkable {

    /**
     * Merged into the drawable state while checked, so a selector's state_checked item applies.
     */
    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    private boolean checked;

    public CheckinButton(Context context) {
        super(context);
    }

    public CheckinButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckinButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A click does not toggle the button. The owner sets which button is the chosen one.
     */
    @Override
    public void setChecked(boolean checked) {
        // Only a real change refreshes the drawable state.
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // The +1 reserves the slot that state_checked is merged into. Without it, the merge has no
        // free slot.
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (checked) mergeDrawableStates(state, CHECKED_STATE_SET);
        return state;
    }
}
