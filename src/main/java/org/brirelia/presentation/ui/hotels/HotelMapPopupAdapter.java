/*
 * Supplies a custom Google Maps info window for hotel markers, refilling one popup view for every
 * marker. getInfoWindow reads the marker title as an index into the hotels list, fills the view
 * through populate and returns it, so the map draws the whole window from this view. The thumbnail
 * loads asynchronously through Universal Image Loader. When it arrives later, the load listener
 * calls getInfoContents, which hides and reshows the open window so the map draws it again with
 * the picture.
 */
package org.brirelia.presentation.ui.hotels;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Random;

import org.brirelia.R;
import org.brirelia.presentation.ui.hotels.api.entities.Hotel;

public class HotelMapPopupAdapter implements GoogleMap.InfoWindowAdapter {
	private Context context;
	/**
	 * Inflated once in the constructor and refilled for each marker, so it keeps whatever the last
	 * populated hotel left in it.
	 */
	private View view;
	private List<Hotel> hotels;
	/**
	 * Last marker passed to getInfoWindow, read by the image load listener to redraw its window.
	 */
	private Marker marker;
	
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	
	private DecimalFormat formatDistance = new DecimalFormat("##.###");
	private Random rnd = new Random();

	public HotelMapPopupAdapter(Context context, List<Hotel> hotels) {
		this.context = context;
		this.hotels = hotels;
		
		this.view = LayoutInflater.from(context).inflate(R.layout.map_popup_hotel, null);
		
		this.imageLoader = ImageLoader.getInstance();
		this.options = new DisplayImageOptions.Builder()
																				.showStubImage(R.drawable.default_event_big)
																				.showImageForEmptyUri(R.drawable.default_event_big)
																				.cacheInMemory()
																				.cacheOnDisc()
																				.bitmapConfig(Bitmap.Config.RGB_565)
																				.build();
	}
	
	@Override
	public View getInfoContents(Marker marker) {
		// The map draws an info window once as a static image, so hiding and reshowing it makes
		// the map call getInfoWindow again and draw the loaded thumbnail. Null is returned because
		// getInfoWindow always supplies the view.
		if(marker != null &&  marker.isInfoWindowShown()) {
			marker.hideInfoWindow();
			marker.showInfoWindow();
		}
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		this.marker = marker;
		
		// The title must be the decimal index of the hotel, e.g. "3" selects hotels.get(3), and a
		// non-numeric title makes parseInt throw. An index at or past the list size skips populate
		// and returns the view with its earlier contents.
		int position = Integer.parseInt(marker.getTitle());
		
		if(hotels.size() > position)
			populate(hotels.get(position));
		
		return this.view;
	}
	
	private void populate(Hotel hotel) {
		ImageView ivThumb = (ImageView)view.findViewById(R.id.ivThumb);
		LinearLayout layoutStars = (LinearLayout)view.findViewById(R.id.layoutStars);
		TextView tvHotelName = (TextView)view.findViewById(R.id.tvHotelName);
		LinearLayout layoutRating = (LinearLayout)view.findViewById(R.id.layoutRating);
		TextView tvDistance = (TextView)view.findViewById(R.id.tvDistance);
		TextView tvDeals = (TextView)view.findViewById(R.id.tvDeals);
		TextView tvOldPrice = (TextView)view.findViewById(R.id.tvOldPrice);
		TextView tvPrice = (TextView)view.findViewById(R.id.tvPrice);
		TextView tvRooms = (TextView)view.findViewById(R.id.tvRooms);
		
		String thumbNailUrl = hotel.getThumbNailUrl();
			// An array, so the listener can read a flag this method changes. It stays true while
			// displayImage runs, so a load that completes inside that call, e.g. from the memory
			// cache, causes no redraw from within getInfoWindow, but later completions do.
			final boolean[] inDisplayCall = {true};
			if(URLUtil.isValidUrl(thumbNailUrl))
				imageLoader.displayImage(thumbNailUrl, ivThumb, options,  new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
					if(!inDisplayCall[0])
						getInfoContents(marker);
				}
				});
			else 
				ivThumb.setImageResource(R.drawable.default_event_big);
			inDisplayCall[0] = false;
		
		fillRating(layoutStars, hotel.getHotelRating(), R.drawable.ic_star_yellow, R.drawable.ic_half_star, R.drawable.ic_star_white);
		tvHotelName.setText(hotel.getName());
		fillRating(layoutRating, hotel.getTripAdvisorRating(), R.drawable.ic_rating_yellow, R.drawable.ic_half_rating, R.drawable.ic_rating_grey);
		tvDistance.setText(formatDistance.format(hotel.getProximityDistance()) + " " + hotel.getProximityUnit());
		
		tvDeals.setVisibility(View.INVISIBLE);
		tvOldPrice.setVisibility(View.INVISIBLE);
		
		// The room count is random rather than taken from the hotel: nextInt(10) gives 0 to 9.
		// Values 0 and 5 to 9 show the 5-rooms string, and 1 to 4 show the number followed by the
		// rooms-left string.
		int rnn = rnd.nextInt(10);
		tvRooms.setText(rnn == 0 || rnn > 4 ? context.getString(R.string._5_rooms) : rnn + context.getString(R.string._rooms_left_));
		
		tvPrice.setTextColor(context.getResources().getColor(R.color.main_app_color));
		// Adding 0.49 before rounding lifts most fractions to the next whole number: 100.2 becomes
		// round(100.69) = 101, while 100.0 stays 100.
		tvPrice.setText((int)Math.round(hotel.getLowRate() + 0.49) + " " + hotel.getRateCurrencyCode());
		
		// Here the old price is the average rate and the price is the base rate. With average 200
		// and base 150, round(15000) / 200 = 75, so the badge reads "-25 %".
		if(hotel.getAverageRate() != hotel.getAverageBaseRate()) {
			tvDeals.setVisibility(View.VISIBLE);
			tvOldPrice.setVisibility(View.VISIBLE);
			
			tvOldPrice.setText((int)Math.round(hotel.getAverageRate() + 0.49) + " " + hotel.getRateCurrencyCode());
			tvPrice.setTextColor(context.getResources().getColor(R.color.deal_text));
			tvPrice.setText((int)Math.round(hotel.getAverageBaseRate() + 0.49) + " " + hotel.getRateCurrencyCode());
			tvDeals.setText("-" + (int)(100.0F - Math.round(hotel.getAverageBaseRate() * 100.0F) / hotel.getAverageRate()) + " %");
		} else {
			tvDeals.setVisibility(View.INVISIBLE);
			tvOldPrice.setVisibility(View.INVISIBLE);
			tvPrice.setTextColor(context.getResources().getColor(R.color.main_app_color));
			tvPrice.setText((int)Math.round(hotel.getLowRate() + 0.49) + " " + hotel.getRateCurrencyCode());
		}
	}
	
	/**
	 * Draws five rating slots: floor(value) img icons, one imgHalf for any fraction, then imgFull
	 * up to five. For 3.5 that gives three, one half and one. A value of 5 or more adds no
	 * imgFull, and 0 gives five imgFull.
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
}
