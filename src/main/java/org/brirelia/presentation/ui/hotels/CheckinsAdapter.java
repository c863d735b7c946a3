/*
 * Lists check-ins from a List the caller owns, so changes made to it show after
 * notifyDataSetChanged. Each row shows the hotel name and the stay range. The remove button passes
 * the row's position, not the CheckinHotel, so the listener must read the item from the same list.
 */
package org.brirelia.presentation.ui.hotels;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.brirelia.R;
import org.brirelia.presentation.ui.core.OnItemSelectedListener;

/** My check-ins at the hotel; the remove button hands the row to the listener. */
public class CheckinsAdapter extends BaseAdapter {
	/**
	 * One formatter is shared by every adapter instance; the pattern uses the default locale's
	 * month names.
	 */
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");

	private LayoutInflater inflater;
	private List<CheckinHotel> values;
	private OnItemSelectedListener removeListener;

	public CheckinsAdapter(Context context, List<CheckinHotel> values, OnItemSelectedListener removeListener) {
		this.inflater = LayoutInflater.from(context);
		this.values = values;
		this.removeListener = removeListener;
	}

	@Override
	public int getCount() {
		return values.size();
	}

	@Override
	public CheckinHotel getItem(int position) {
		return values.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the server's check-in id, so a row keeps its id when the list order changes.
		return values.get(position).getId();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.hotel_checkin_item, null);
		}
		// The stored seconds are scaled to milliseconds for Date: an inDate of 86400 becomes
		// 86400000 ms, one day after the epoch.
		CheckinHotel checkin = values.get(position);
		((TextView) convertView.findViewById(R.id.tvHotelName)).setText(checkin.getName());
		((TextView) convertView.findViewById(R.id.tvDates)).setText(dateFormat.format(new Date(checkin.getInDate() * 1000L))
				+ " - " + dateFormat.format(new Date(checkin.getOutDate() * 1000L)));
		// The listener is set again on every bind, so a recycled row reports its current position.
		convertView.findViewById(R.id.btnRemove).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeListener.onItemSelected(position);
			}
		});
		return convertView;
	}
}
