/*
 * Shows a list of groups in an ExpandableListView and opens the profile of the person behind a
 * tapped entry. update stores the groups and rebuilds the list only if the view already exists;
 * otherwise onViewCreated builds it from the stored groups, so data may arrive before or after the
 * view is created.
 */
package org.brirelia.presentation.ui.transport.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.brirelia.R;
import org.brirelia.presentation.ui.activities.profile.fragment.ProfileFragmentActivity;
import org.brirelia.presentation.ui.core.BaseFragment;
import org.brirelia.presentation.ui.transport.PeoplesExpandAdapter;
import org.brirelia.presentation.ui.transport.api.entities.People;
import org.brirelia.presentation.ui.transport.api.entities.TripOffer;

public class PeoplesTabFragment extends BaseFragment implements ISortListener {


	private ExpandableListView listView;
	private PeoplesExpandAdapter adapter;
	private List<List<Object>> listContent;

	public static PeoplesTabFragment newInstance(){
		return new PeoplesTabFragment();
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		// Keeps groups already set by an earlier update call and creates an empty list only if
		// none arrived.
		if (listContent == null)
			listContent = new ArrayList<>();
	}

	/**
	 * The list is kept by reference, so later changes made by the caller to the same list show up
	 * on the next rebuild.
	 */
	public void update(List<List<Object>> list) {
		listContent = list;
		if(getView() == null){
			return;
		}
		initListView();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initListView();

	}

	/**
	 * Builds a new adapter on each call instead of refreshing the old one.
	 */
	private void initListView(){
		adapter = new PeoplesExpandAdapter(getView().getContext(), listContent);
		listView = (ExpandableListView) getView().findViewById(R.id.expandableListView);
		listView.setAdapter(adapter);
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, 
					int childPosition, long id) {
				// "0" is sent when the tapped entry is neither a People nor a TripOffer; for an
				// offer the id comes from its owner.
				String id1 ="0";
				if (listContent.get(groupPosition).get(childPosition) instanceof People){
					id1 = ((People) listContent.get(groupPosition).get(childPosition)).getUserId();
				}
				if (listContent.get(groupPosition).get(childPosition) instanceof TripOffer){
					id1 = ((TripOffer) listContent.get(groupPosition).get(childPosition)).getOwner().getUserId();
				}
				Intent intent = new Intent(getActivity(), ProfileFragmentActivity.class);
				intent.putExtra("key_profile_id",id1);
				startActivity(intent);
				return true;
			}
		});
		// The first group is expanded so results are visible at once; the check avoids expanding a
		// group that does not exist.
		if(listContent.size()>0){
			listView.expandGroup(0);
		}
	}


	@Override
	protected int getContentView() {
		return R.layout.fragment_peoples_tab;
	}

	@Override
	public void sort(final Comparator comparator) {
	}




}
