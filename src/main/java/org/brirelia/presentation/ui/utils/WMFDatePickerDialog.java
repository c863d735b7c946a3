/*
 * Date picker dialog that keeps the chosen date within a minimum and a maximum. init sets these to
 * 1 January 1970 and 1 January 3000, and the setters replace them. On each change a date outside
 * the range moves the picker back to the nearer limit. Only a low date also shows a toast.
 */
package org.brirelia.presentation.ui.utils;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Date;

public class WMFDatePickerDialog extends DatePickerDialog {

	public WMFDatePickerDialog(Context context, OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
		super(context, listener, year, monthOfYear, dayOfMonth);
		init(year,monthOfYear,dayOfMonth);
	}
	
	@Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
	    Calendar newDate = Calendar.getInstance();
	    newDate.set(year, monthOfYear, dayOfMonth);
	    boolean overTheTop = false;
	    Date newTimeInMillis=newDate.getTime();
	    // A date equal to minDate is rejected too. Both are full Date values, so the time of day
	    // set on the limit counts in the comparison.
	    if (!minDate.before(newTimeInMillis)){
	      overTheTop = true;
	      newDate.setTime(minDate);
	      Toast.makeText(getContext(), "Вы не можете назначить встречу на эту дату...", Toast.LENGTH_LONG).show();
	    }else if (maxDate.before(newTimeInMillis)) {
	      overTheTop = true;
	      newDate.setTime(maxDate);
	    }
	    // updateDate moves the picker's displayed date to the limit it was clamped to.
	    if (overTheTop)
	      view.updateDate(newDate.get(Calendar.YEAR),newDate.get(Calendar.MONTH), newDate.get(Calendar.DAY_OF_MONTH));
	}

	/*
	* set max date
	* any dates later than this are reset to it
	* */
	public void setMaxDate(Date maxDate){
		this.maxDate = maxDate;
	}
	/*
	* set min date
	* any dates not later than this are reset to it and a warning is shown
	* */
	public void setMinDate(Date minDate){
		this.minDate = minDate;
	}
	
	/**
	 * Calendar months are zero-based, so month 0 is January.
	 */
	private void init(int year,int monthOfYear,int dayOfMonth){
		Calendar calendar = Calendar.getInstance();
		calendar.set(1970, 0, 1);
		minDate = calendar.getTime();
		calendar.set(3000, 0, 1);
		maxDate = calendar.getTime();
		calendar.set(year, monthOfYear, dayOfMonth);
	}
	
	private Date minDate;
	private Date maxDate;
}
