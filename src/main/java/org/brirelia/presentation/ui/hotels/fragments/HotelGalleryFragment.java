/*
 * Shows one swipeable page per image URL. Both factory methods end in a single Bundle argument of
 * URL strings, which initView hands to RoomPhotosAdapter on the ViewPager. The HotelImage variant
 * keeps only each full-size url and drops captions and thumbnails.
 */
package org.brirelia.presentation.ui.hotels.fragments;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import org.brirelia.R;
import org.brirelia.presentation.ui.core.BaseFragment;
import org.brirelia.presentation.ui.hotels.RoomPhotosAdapter;
import org.brirelia.presentation.ui.hotels.api.entities.HotelImage;

/** The hotel's or room's photos, full screen. */
public class HotelGalleryFragment extends BaseFragment {

	private static final String URLS = "urls";

	public static HotelGalleryFragment newInstanceString(List<String> urls) {
		HotelGalleryFragment fragment = new HotelGalleryFragment();
		Bundle args = new Bundle();
		// Copied into an ArrayList because putStringArrayList takes that type. The copy also keeps
		// later changes to the caller's list out of the arguments.
		args.putStringArrayList(URLS, new ArrayList<>(urls));
		fragment.setArguments(args);
		return fragment;
	}

	public static HotelGalleryFragment newInstanceHotelImage(List<HotelImage> images) {
		List<String> urls = new ArrayList<>();
		for (HotelImage image : images) {
			urls.add(image.getUrl());
		}
		return newInstanceString(urls);
	}

	@Override
	protected int getContentView() {
		return R.layout.hotel_gallery_fragment;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		ViewPager pager = (ViewPager) getView().findViewById(R.id.pagerGallery);
		pager.setAdapter(new RoomPhotosAdapter(getActivity(), getArguments().getStringArrayList(URLS)));
	}
}
