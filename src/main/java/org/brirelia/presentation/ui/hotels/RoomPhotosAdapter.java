/*
 * Pages through a list of photo URLs, inflating one image page per position and adding it to the
 * ViewPager container. Each page view is itself the key object, which isViewFromObject compares
 * and destroyItem removes.
 */
package org.brirelia.presentation.ui.hotels;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

import org.brirelia.R;
import org.brirelia.presentation.ui.utils.PicassoLoader;

public class RoomPhotosAdapter extends PagerAdapter {
	private Context context;
	
	private LayoutInflater inflater;
	
	private List<String> values;
	
	public RoomPhotosAdapter(Context context, List<String> values) {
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
		container.removeView((View)object);
	}
	
	@Override
	public Object instantiateItem(View container, int position) {
		View item = inflater.inflate(R.layout.hotel_description_header_adapter_item, null);
			
		ImageView ivHotelPhoto = (ImageView)item.findViewById(R.id.hotelPhoto);
		
		// replace changes every occurrence in the URL, not only the first.
		String imageUrl = values.get(position).replace("_b", "_z");
		
		PicassoLoader.INSTANCE.loadImg(context, imageUrl, ivHotelPhoto);
		ivHotelPhoto.setImageResource(R.drawable.hotel_image_placeholder);
		((ViewPager)container).addView(item);
		
		return item;		
	}
}
