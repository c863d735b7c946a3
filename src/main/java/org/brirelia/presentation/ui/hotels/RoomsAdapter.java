/*
 * Lists a hotel's free rooms with the view-holder pattern: getView inflates a row view and caches
 * its three child views once, then populate writes the name, price and thumbnail for the current
 * Room. Row ids are room type codes. The price rule matches the chargeableRate that
 * BookHotelJSONRequest sends, so the list shows the same figure that request sends.
 */
package org.brirelia.presentation.ui.hotels;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.List;

import org.brirelia.R;
import org.brirelia.presentation.ui.hotels.api.entities.ChargeableRateInfo;
import org.brirelia.presentation.ui.hotels.api.entities.Room;
import org.brirelia.presentation.ui.utils.PicassoLoader;

/** The rooms a hotel has free for the stay. */
public class RoomsAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<Room> values;
	/**
	 * "##.##" keeps at most two decimals and drops trailing zeros: 123.456 shows as 123.46 and
	 * 100.0 as 100.
	 */
	private DecimalFormat formatPrice = new DecimalFormat("##.##");

	public RoomsAdapter(Context context, List<Room> values) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.values = values;
	}

	@Override
	public int getCount() {
		return values.size();
	}

	@Override
	public Room getItem(int position) {
		return values.get(position);
	}

	@Override
	public long getItemId(int position) {
		return values.get(position).getRoomTypeCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.hotel_room_item, null);
			holder = new Holder();
			holder.ivThumb = (ImageView) convertView.findViewById(R.id.ivThumb);
			holder.tvRoomName = (TextView) convertView.findViewById(R.id.tvRoomName);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
			// The holder is stored in the view's tag, so recycled views skip the findViewById
			// lookups.
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		populate(holder, values.get(position));
		return convertView;
	}

	private void populate(Holder holder, Room room) {
		holder.tvRoomName.setText(room.getRoomTypeDescription());
		ChargeableRateInfo rate = room.getRateInfo().getChargeableRateInfo();
		// supplier type "E" is priced by total, others by max nightly rate
		float price = "E".equalsIgnoreCase(room.getSupplierType()) ? rate.getTotal() : rate.getMaxNightlyRate();
		// With a rate of 89.5 in EUR the price line reads "89.5 EUR".
		holder.tvPrice.setText(formatPrice.format(price) + " " + rate.getCurrencyCode());
		// Reset before loading, so a recycled row never keeps another room's photo; only the first
		// room image is loaded.
		holder.ivThumb.setImageResource(R.drawable.bg_hotel_placeholder);
		if (room.getRoomImages() != null && room.getRoomImages().size() > 0) {
			PicassoLoader.INSTANCE.loadImg(context, room.getRoomImages().get(0), holder.ivThumb);
		}
	}

	class Holder {
		ImageView ivThumb;
		TextView tvRoomName, tvPrice;
	}
}
