package org.brirelia.presentation.ui.hotels;

import android.content.Context;

import androidx.appcompat.widget.AppCompatCheckBox;

import org.brirelia.R;

/** The "check in" switch of the hotel page's action bar. */
public class CheckinBox extends AppCompatCheckBox {

	public CheckinBox(Context context) {
		super(context);
		setText(R.string.check_in);
	}

	/**
	 * Only forwards to setOnCheckedChangeListener.
	 */
	public void setChackedChangeListener(OnCheckedChangeListener listener) {
		setOnCheckedChangeListener(listener);
	}
}
