/*
 * Fills a horizontal row with UserViewer circles for a group of people. One viewer is built per
 * available slot, all but the last are added as they are, and the last becomes a side viewer
 * showing how many people don't fit. Both counts come from the parent layout.
 */
package org.brirelia.presentation.ui.people;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.brirelia.R;

public class PeopleLinearLayout extends ProfileLinearLayout {

	private int sizeView = (int) getResources().getDimension(
			R.dimen.default_plus_circle_size);
	private int viewMargin = (int) getResources().getDimension(
			R.dimen.divider_width);

	public PeopleLinearLayout(Context context) {
		super(context);
	}

	public PeopleLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PeopleLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void loadViewPlaceholders() {
		List<View> views = initPeopleHolderViews();
		loadViewsPlaceholders(views);
	}

	public void loadViewsPlaceholders(List<View> views) {
		removeAllViews();
		if (!isAvailableHorizontalView(views)) {
			return;
		}
		// The final view is held back here so that inflateSideView can decide whether it appears
		// at all.
		for (int i = 0; i < views.size() - 1; i++) {
			addView(views.get(i));
		}
		inflateSideView((UserViewer) views.get(views.size() - 1));
		requestLayout();
	}

	private void inflateSideView(UserViewer viewerOut) {
		// Example: 5 people and 4 slots give 1 extra, so the side viewer is added showing a plus
		// sign; 7 people give 3, which switches it to the "+3" text; 2 people never add it.
		int addingPeople = getTotalPeople() - (int) getAvailableViewCount();
		if (getTotalPeople() > 2 && addingPeople >= 0) {
			viewerOut.setCountPlace(addingPeople);
			if (addingPeople > 1) {
				viewerOut.setPassangerVisibitity(true);
			}
			addView(viewerOut);
		}
	}

	private List<View> initPeopleHolderViews() {
		List<View> views = new ArrayList<View>();
		// With no people, no viewers are built.
		if (getTotalPeople() == 0) {
			return views;
		}
		UserViewer viewer;
		for (int i = 0; i < getAvailableViewCount(); i++) {
			viewer = new UserViewer(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(sizeView, sizeView);
			params.setMargins(viewMargin, 0, viewMargin, 0);
			viewer.setLayoutParams(params);
			// Every viewer starts with the full head count, and inflateSideView later overwrites
			// it on the last one.
			viewer.setCountPlace(getTotalPeople());
			views.add(viewer);
		}
		return views;
	}

}
