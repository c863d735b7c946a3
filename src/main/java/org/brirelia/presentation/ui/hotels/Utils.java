package org.brirelia.presentation.ui.hotels;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

/** Helpers shared by the hotel screens. */
public class Utils {

	/** Fills the layout with five stars: full ones, a half one and empty ones for the rating. */
	public static void fillRating(Context context, LinearLayout linearLayout, float rating, int fullStarResId, int halfStarResId, int emptyStarResId) {
		// Counts the full and half stars so the empty ones fill the row up to five.
		int counter = 0;
		// Clears earlier stars so a rebound layout does not stack a second row.
		linearLayout.removeAllViews();
		for (int i = 0; i < (int) rating; i++) {
			ImageView imageView = new ImageView(context);
			imageView.setImageResource(fullStarResId);
			linearLayout.addView(imageView);
			counter++;
		}
		// Any fraction, however small, adds a half star: 4.2 gives 4 full, 1 half and 0 empty; 3.0
		// gives 3 full and 2 empty.
		if ((int) rating < rating) {
			ImageView imageView = new ImageView(context);
			imageView.setImageResource(halfStarResId);
			linearLayout.addView(imageView);
			counter++;
		}
		for (int i = counter; i < 5; i++) {
			ImageView imageView = new ImageView(context);
			imageView.setImageResource(emptyStarResId);
			linearLayout.addView(imageView);
		}
	}
}
