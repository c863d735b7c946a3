/*
 * EditText that shows a search icon on the left and, while it holds any text, a clear icon on the
 * right. A text watcher adds or removes the clear icon on each edit. A touch listener, set in the
 * instance initializer, empties the field when a touch ends over that icon. Other touches go to an
 * optional OpenDetailsFilter callback, and each touch returns false so normal editing still runs.
 */
package org.brirelia.presentation.ui.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import org.brirelia.R;

public class SearchEditText extends EditText {
    /**
     * Callback run from the touch listener on touches that do not clear the field; it is set
     * through setOpenDetailsView and may stay null.
     */
    public interface OpenDetailsFilter {
        void openDetailsView();
    }
    @SuppressWarnings("FieldCanBeLocal")
    private static final int MAX_LENGTH = 55;
    public SearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        x = this.getResources().getDrawable(R.drawable.ic_action_cancel);
	    searchIcon = this.getResources().getDrawable(android.R.drawable.ic_search_category_default);
        this.setHeight(x.getBounds().height());
        // Both icons take the clear icon's intrinsic size, so the left and right drawables match.
        x.setBounds(0, 0,
                x.getIntrinsicWidth(),
                x.getIntrinsicHeight()
        );
	    searchIcon.setBounds(0, 0,
			    x.getIntrinsicWidth(),
			    x.getIntrinsicHeight()
	    );
	    this.setCompoundDrawables(searchIcon, null, null, null);

        this.addTextChangedListener(new TextWatcher() {
	        @Override
	        public void onTextChanged(CharSequence s, int start, int before,
	                                  int count) {
		        // Empty text drops the right drawable, and the touch listener then treats every
		        // touch as a callback touch.
		        Drawable clearD = SearchEditText.this.getText().toString().equals("") ? null : x;
		        SearchEditText.this.setCompoundDrawables(searchIcon, null, clearD, null);
	        }

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {

					}
				});
    }
    public final String viewMode="editing";
    public final String viewSide="right";
    public final  Drawable x;
	public final  Drawable searchIcon;
    private OpenDetailsFilter openDetailsView;
    public OpenDetailsFilter getOpenDetailsView() {
        return openDetailsView;
    }
    {
        // Instance initializers run before the constructor body, but x is read only when a touch
        // arrives, by which time the constructor has set it.
        this.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (getCompoundDrawables()[2] == null) {
                    if (SearchEditText.this.openDetailsView != null) SearchEditText.this.openDetailsView.openDetailsView();
                    return false;
                }
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    if (SearchEditText.this.openDetailsView != null) SearchEditText.this.openDetailsView.openDetailsView();
                    return false;
                }
                // Hit test on the clear icon's strip at the right edge: with width 400, right
                // padding 10 and a 48-pixel icon, only touches with x above 342 clear the text.
                if (event.getX() > SearchEditText.this.getWidth()
                        - SearchEditText.this.getPaddingRight()
                        - x.getIntrinsicWidth()) {
                    SearchEditText.this.setText("");
	                SearchEditText.this.setCompoundDrawables(searchIcon, null, null, null);
                }
                return false;
            }
        });
    }

    public void setOpenDetailsView(OpenDetailsFilter openDetailsView) {
        this.openDetailsView = openDetailsView;
    }
}
