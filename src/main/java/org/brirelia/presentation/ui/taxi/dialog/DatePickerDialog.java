/*
 * Date picker dialog fragment that opens on today's date and reports the chosen date to its target
 * fragment through OnDatePickListener.
 */
package org.brirelia.presentation.ui.taxi.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

public class DatePickerDialog extends DialogFragment
        implements android.app.DatePickerDialog.OnDateSetListener {

    public static final String TAG = DatePickerDialog.class.getSimpleName();

    public interface OnDatePickListener {
        void onDatePicked(int year, int month, int day);
    }
    private OnDatePickListener mOnDatePickListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Calendar months are zero-based, so the picker receives and returns months 0 to 11;
        // January is passed as 0.
        final Calendar c = Calendar.getInstance();
        int day = c.get(Calendar.DAY_OF_MONTH);
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);

        // A theme id of 0 leaves the platform dialog on its default theme.
        return new android.app.DatePickerDialog(getActivity(),
                0, this, year, month, day);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The target fragment must implement OnDatePickListener for this cast to succeed; the
        // reference is cleared again in onDetach.
        mOnDatePickListener = (OnDatePickListener) getTargetFragment();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mOnDatePickListener = null;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        // The values go out exactly as the picker gives them, with the month still zero-based.
        mOnDatePickListener.onDatePicked(year, month, day);
    }
}
