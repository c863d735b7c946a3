/*
 * Date picker dialog that opens on the date passed as the "date" argument, in milliseconds. It
 * reports the picked day to its listener as epoch milliseconds.
 */
package org.brirelia.presentation.ui.activities.event.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

	private OnDateSetListener dateSetListener;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Use the current date as the default date in the picker
		Calendar calendar = Calendar.getInstance();
		// getArguments() must be non-null here. A missing "date" key falls back to the current
		// time.
		calendar.setTimeInMillis(getArguments().getLong("date",System.currentTimeMillis()));
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);

		// Create a new instance of DatePickerDialog and return it
		return new DatePickerDialog(getActivity(), this, year, month, day);
	}

	/**
	 * The Calendar starts at the current instant, so the result keeps the current time of day and
	 * only the date is replaced. month is zero-based: picking 5 March gives month 2.
	 */
	public void onDateSet(DatePicker view, int year, int month, int day) {
		if (dateSetListener != null) {
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, month);
			calendar.set(Calendar.DAY_OF_MONTH, day);
			dateSetListener.onDateSet(calendar.getTimeInMillis());
		}
	}

	public void setDateSetListener(OnDateSetListener dateSetListener) {
		this.dateSetListener = dateSetListener;
	}

	public interface OnDateSetListener {
		void onDateSet(long date);
	}
}
