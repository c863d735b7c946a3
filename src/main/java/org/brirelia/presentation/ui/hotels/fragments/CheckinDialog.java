/*
 * Lets the user pick check-in and check-out dates with one DatePicker and two toggle buttons, then
 * reports both to a CheckinLitener as milliseconds. The arguments "inDate" and "outDate" seed the
 * values. isInDateSelected decides which value each picker change updates and which button label
 * follows it. The buttons switch that mode and move the picker to the stored date for the chosen
 * side. The positive button passes the current pair to the listener, and cancelling forwards to
 * the optional cancel listener.
 */
package org.brirelia.presentation.ui.hotels.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ToggleButton;

import androidx.fragment.app.DialogFragment;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.brirelia.R;
import org.brirelia.presentation.ui.hotels.CheckinLitener;

public class CheckinDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Static, so all instances share it; button labels show day.month.year.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");

    /**
     * Check-out date in milliseconds. It is updated by the picker while the check-out side is
     * active.
     */
    private long outDate;
    /**
     * Check-in date in milliseconds. It is updated by the picker while the check-in side is
     * active.
     */
    private long inDate;

    /**
     * When true, picker changes edit inDate; when false, they edit outDate. initView starts it as
     * true.
     */
    private boolean isInDateSelected;
    private CheckinLitener listener;
    private DialogInterface.OnCancelListener cancelListener;

    private View view;
    private DatePicker datePicker;

    public static CheckinDialog newInstance(Bundle args) {
        CheckinDialog dialog = new CheckinDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // The layout is inflated here, before initView, because initView and setDate look up
        // children of view.
        view = inflater.inflate(R.layout.checkin_dialog, null);
        initView();
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.select_dates)
                .setView(view)
                .setPositiveButton(R.string.set, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (listener != null) {
                            // Sends whatever pair is current; this code does not compare the two
                            // dates.
                            listener.onCheckin(inDate, outDate);
                        }
                        dialog.dismiss();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override public void onCancel(DialogInterface dialog) {
                        if(cancelListener != null) {
                            cancelListener.onCancel(dialog);
                        }
                    }
                })
                .create();
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String gaTrackingId = getResources().getString(R.string.ga_trackingId);
        Tracker tracker = GoogleAnalytics.getInstance(getActivity()).newTracker(gaTrackingId);
        tracker.setScreenName("CheckinDialog");
        tracker.send(new HitBuilders.EventBuilder().setCategory("ui_action").setAction("open_screen").setLabel("Checkin Dialog").build());
    }

    private void initView() {
        // Bundle.getLong returns 0 for a missing key, which would show the epoch date.
        inDate = getArguments().getLong("inDate");
        outDate = getArguments().getLong("outDate");

        datePicker = (DatePicker) view.findViewById(R.id.datePicker);
        // Hides the calendar part on API 11 and later, leaving only the spinner-style picker.
        if (Build.VERSION.SDK_INT >= 11) {
            datePicker.setCalendarViewShown(false);
        }

        Calendar inCal = Calendar.getInstance();
        inCal.setTimeInMillis(inDate);
        // The picker starts on the check-in date, and init also registers dateChangedListener for
        // later changes.
        datePicker.init(inCal.get(Calendar.YEAR), inCal.get(Calendar.MONTH), inCal.get(Calendar.DAY_OF_MONTH), dateChangedListener);
        isInDateSelected = true;
        setDate(R.id.btnCheckInDate, inDate);
        setDate(R.id.btnCheckOutDate, outDate);

        view.findViewById(R.id.btnCheckInDate).setOnClickListener(this);
        view.findViewById(R.id.btnCheckOutDate).setOnClickListener(this);
    }

    /**
     * Setting text, textOn and textOff to the same string keeps the label the same whether the
     * button is checked or not.
     */
    private void setDate(int buttonId, long date) {
        ((ToggleButton) view.findViewById(buttonId)).setText(dateFormat.format(new Date(date)));
        ((ToggleButton) view.findViewById(buttonId)).setTextOn(dateFormat.format(new Date(date)));
        ((ToggleButton) view.findViewById(buttonId)).setTextOff(dateFormat.format(new Date(date)));
    }

    private DatePicker.OnDateChangedListener dateChangedListener = new DatePicker.OnDateChangedListener() {
        @Override
        public void onDateChanged(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
            // Starts from the current instant, so the stored millis keep the current time of day.
            Calendar selectedCal = Calendar.getInstance();
            selectedCal.set(Calendar.YEAR, year);
            selectedCal.set(Calendar.MONTH, monthOfYear);
            selectedCal.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            // For example, after the check-out button is pressed, picking a day updates outDate
            // and the check-out label and leaves the check-in side untouched.
            if (isInDateSelected) {
                inDate = selectedCal.getTimeInMillis();
                setDate(R.id.btnCheckInDate, inDate);
            } else {
                outDate = selectedCal.getTimeInMillis();
                setDate(R.id.btnCheckOutDate, outDate);
            }
        }
    };

    private void selectInDate() {
        // Switches the mode before updateDate, so any change callback that the update fires is
        // written to inDate and not outDate.
        isInDateSelected = true;
        ((ToggleButton) view.findViewById(R.id.btnCheckInDate)).setChecked(true);
        ((ToggleButton) view.findViewById(R.id.btnCheckOutDate)).setChecked(false);

        Calendar inCal = Calendar.getInstance();
        inCal.setTimeInMillis(inDate);
        datePicker.updateDate(inCal.get(Calendar.YEAR), inCal.get(Calendar.MONTH), inCal.get(Calendar.DAY_OF_MONTH));
    }

    private void selectOutDate() {
        // Mirrors selectInDate for the check-out side: the mode flips first, then the picker moves
        // to outDate.
        isInDateSelected = false;
        ((ToggleButton) view.findViewById(R.id.btnCheckInDate)).setChecked(false);
        ((ToggleButton) view.findViewById(R.id.btnCheckOutDate)).setChecked(true);

        Calendar outCal = Calendar.getInstance();
        outCal.setTimeInMillis(outDate);
        datePicker.updateDate(outCal.get(Calendar.YEAR), outCal.get(Calendar.MONTH), outCal.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnCheckInDate:
                selectInDate();
                break;
            case R.id.btnCheckOutDate:
                selectOutDate();
                break;
        }
    }


    public void setListener(CheckinLitener listener) {
        this.listener = listener;
    }

    public void setCancelListener(DialogInterface.OnCancelListener listener) {
        this.cancelListener = listener;
    }
}
