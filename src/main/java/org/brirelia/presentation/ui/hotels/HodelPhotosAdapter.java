/*
 * Feeds a ViewPager one page per HotelImage: instantiateItem inflates a page, shows a placeholder,
 * starts loading the image's URL and adds the page to the container. The page view itself is
 * returned as the key, so isViewFromObject compares by identity and destroyItem removes that same
 * view.
 */
package org.brirelia.presentation.ui.hotels;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

import org.brirelia.R;
import org.brirelia.presentation.ui.hotels.api.entities.HotelImage;
import org.brirelia.presentation.ui.utils.PicassoLoader;

/** The hotel photos in the header of the hotel page. */
public class HodelPhotosAdapter extends PagerAdapter {
	private Context context;

	private LayoutInflater inflater;

	private List<HotelImage> values;

	public HodelPhotosAdapter(Context context, List<HotelImage> values) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.values = values;
	}

	@Override
	public int getCount() {
		return values.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Inflated with a null parent; the page is attached to the container by addView below.
		View item = inflater.inflate(R.layout.hotel_description_header_adapter_item, null);
		ImageView ivHotelPhoto = (ImageView) item.findViewById(R.id.hotelPhoto);
		ivHotelPhoto.setImageResource(R.drawable.hotel_image_placeholder);
		// This is the only use of the stored context.
		PicassoLoader.INSTANCE.loadImg(context, values.get(position).getUrl(), ivHotelPhoto);
		container.addView(item);
		return item;
	}
}
