/*
 * Time picker dialog fragment that opens on the current hour and minute and reports the chosen
 * time to its target fragment through OnTimePickedListener.
 */
package org.brirelia.presentation.ui.taxi.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

public class TimePickerDialog extends DialogFragment
        implements android.app.TimePickerDialog.OnTimeSetListener {

    public static final String TAG = TimePickerDialog.class.getSimpleName();

    public interface OnTimePickedListener {
        void timePicked(int hour, int minute);
    }

    private OnTimePickedListener mOnTimePickedListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar c = Calendar.getInstance();
        // HOUR_OF_DAY runs from 0 to 23. The dialog shows a 12- or 24-hour clock according to the
        // device setting, but onTimeSet still reports hourOfDay in the 0 to 23 range.
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        return new android.app.TimePickerDialog(getActivity(), this,
                hour, minute, DateFormat.is24HourFormat(getActivity()));
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        mOnTimePickedListener.timePicked(hourOfDay, minute);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The listener is taken from the target fragment each time the dialog starts, so the
        // target must be set and implement OnTimePickedListener by then; onDetach clears it.
        mOnTimePickedListener = (OnTimePickedListener) getTargetFragment();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mOnTimePickedListener = null;
    }

}
