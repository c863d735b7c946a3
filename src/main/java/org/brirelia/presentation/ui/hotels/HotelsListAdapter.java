/*
 * Adapts a hotel list to list rows, reusing recycled rows through a ViewHolder kept as the view
 * tag. populate fills each row from hotels.get(position): the thumbnail through PicassoLoader with
 * a placeholder, the star and TripAdvisor rating rows, the distance, a rooms message from the
 * current allotment, and the price. When the average rate differs from the base rate, it also
 * shows a discount badge and an old price. Item ids are hotel ids.
 */
package org.brirelia.presentation.ui.hotels;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.List;

import org.brirelia.R;
import org.brirelia.presentation.ui.hotels.api.entities.Hotel;
import org.brirelia.presentation.ui.utils.PicassoLoader;

public class HotelsListAdapter extends BaseAdapter {
	private List<Hotel> hotels;
	private LayoutInflater inflater;
	private Context context;
	
	/**
	 * Up to three decimals, e.g. 1.23456 prints as 1.235 under DecimalFormat's default HALF_EVEN
	 * rounding.
	 */
	private DecimalFormat formatDistance = new DecimalFormat("##.###");
	private DecimalFormat formatPrice = new DecimalFormat("##.##");
	
	public HotelsListAdapter(Context context, List<Hotel> hotels) {
		this.context = context;
		this.hotels = hotels;
		
		this.inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return hotels.size();
	}

	@Override
	public Object getItem(int position) {
		return hotels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return hotels.get(position).getHotelId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		if(convertView == null) {
			holder = new ViewHolder();
			
			convertView = inflater.inflate(R.layout.list_item_hotel, null);
			
			holder.ivThumb = (ImageView)convertView.findViewById(R.id.ivThumb);
			holder.layoutStars = (LinearLayout)convertView.findViewById(R.id.layoutStars);
			holder.tvHotelName = (TextView)convertView.findViewById(R.id.tvHotelName);
			holder.layoutRating = (LinearLayout)convertView.findViewById(R.id.layoutRating);
			holder.tvDistance = (TextView)convertView.findViewById(R.id.tvDistance);
			holder.tvDeals = (TextView)convertView.findViewById(R.id.tvDeals);
			holder.tvOldPrice = (TextView)convertView.findViewById(R.id.tvOldPrice);
			holder.tvPrice = (TextView)convertView.findViewById(R.id.tvPrice);
			holder.tvRooms = (TextView)convertView.findViewById(R.id.tvRooms);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		populate(holder, position);
		
		return convertView;
	}
	
	private void populate(ViewHolder holder, int position) {
		Hotel hotel = hotels.get(position);
		
		PicassoLoader.INSTANCE.load(
				this.context, 
				R.drawable.bg_hotel_placeholder, 
				hotel.getThumbNailUrl(), 
				holder.ivThumb
		);
		
		fillRating(holder.layoutStars, hotel.getHotelRating(), R.drawable.ic_star_yellow, R.drawable.ic_half_star, R.drawable.ic_star_white);
		holder.tvHotelName.setText(hotel.getName());
		fillRating(holder.layoutRating, hotel.getTripAdvisorRating(), R.drawable.ic_rating_yellow, R.drawable.ic_half_rating, R.drawable.ic_rating_grey);
		holder.tvDistance.setText(formatDistance.format(hotel.getProximityDistance()) + " " + hotel.getProximityUnit());
		// An allotment of 0 or above 5 reads "5+ rooms available". Values 1 to 5 read, for
		// example, "3 rooms left".
		String roomsMsg = hotel.getCurrentAllotment() == 0 ||  hotel.getCurrentAllotment() > 5 ? "5+ rooms available" :  ((int)hotel.getCurrentAllotment()) + " rooms left"; 
		holder.tvRooms.setText(roomsMsg);
		
		if(hotel.getAverageRate() != hotel.getAverageBaseRate()) {
			holder.tvDeals.setVisibility(View.VISIBLE);
			holder.tvOldPrice.setVisibility(View.VISIBLE);
			// In this row the base rate is the old price and the average rate is the current one.
			// Base 200 and average 150 give round(100 - 75) = 25, shown as "-25 %".
			holder.tvOldPrice.setText((int)Math.round(hotel.getAverageBaseRate() + 0.49) + " " + hotel.getRateCurrencyCode());
			holder.tvPrice.setTextColor(context.getResources().getColor(R.color.deal_text));
			holder.tvPrice.setText((int)Math.round(hotel.getAverageRate() + 0.49) + " " + hotel.getRateCurrencyCode());
			int deals = (int)(Math.round(100 - hotel.getAverageRate()* 100 / hotel.getAverageBaseRate()));
			
			holder.tvDeals.setText("-" + deals + " %");
		} else {
			// Both badge views are reset here as well as being set visible above, because a
			// recycled row keeps the state of the hotel it showed before.
			holder.tvDeals.setVisibility(View.INVISIBLE);
			holder.tvOldPrice.setVisibility(View.INVISIBLE);
			holder.tvPrice.setTextColor(context.getResources().getColor(R.color.main_app_color));
			holder.tvPrice.setText((int)Math.round(hotel.getAverageRate() + 0.49) + " " + hotel.getRateCurrencyCode());
		}
	}
	
	/**
	 * Removes the earlier icons first, so a recycled row does not stack them. It then draws
	 * floor(value) img icons, one imgHalf for any fraction, and imgFull until there are five.
	 */
	private void fillRating(LinearLayout layout, float value, int img, int imgHalf, int imgFull) {
		layout.removeAllViews();
		
		layout.removeAllViews();
		
		int i = 0;
		
		for(; i < (int)value; i++) {
			ImageView starIcon = new ImageView(context);
			starIcon.setImageResource(img);
			layout.addView(starIcon);
		}
		
		if((int)value < value) {
			ImageView starIcon = new ImageView(context);
			starIcon.setImageResource(imgHalf);
			layout.addView(starIcon);
			i++;
		}
		
		for(; i < 5; i++) {
			ImageView starIcon = new ImageView(context);
			starIcon.setImageResource(imgFull);
			layout.addView(starIcon);
		}
	}
	
	/**
	 * Caches a row's child views, so findViewById runs only when the row is first inflated.
	 */
	private class ViewHolder {
		ImageView ivThumb;
		LinearLayout layoutStars;
		LinearLayout layoutRating;
		TextView tvHotelName;
		TextView tvDistance;
		TextView tvDeals;
		TextView tvOldPrice;
		TextView tvPrice;
		TextView tvRooms;
	}
}
