/*
 * Lists passengers saved in the local database, leaving out the ids passed in the "excluded_ids"
 * argument. A tap with a "position" argument hands the chosen passenger to OrderSeatsFragment for
 * that slot and then returns; a long tap or the add menu item reports interaction code 104 to the
 * listener. Removal goes through the adapter callback, asks for confirmation and then deletes from
 * both the database and the list. The list is rebuilt on every resume, so passengers changed
 * elsewhere show up when the screen returns.
 */
package org.brirelia.presentation.ui.transport.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.brirelia.R;
import org.brirelia.presentation.ui.core.BaseDBFragment;
import org.brirelia.presentation.ui.transport.PassengersSavedAdapter;
import org.brirelia.presentation.ui.transport.db.PeopleTickets;

public class SavedPassengersFragment extends BaseDBFragment {

	private PassengersSavedAdapter adapter;
	/**
	 * Backs the adapter; positions from clicks index into it, so it must stay in step with the
	 * adapter after removals.
	 */
	private List<PeopleTickets> listPeoples;

	public static SavedPassengersFragment newInstance(Bundle bundle) {
		SavedPassengersFragment fragment = new SavedPassengersFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		String tracker_id = getResources().getString(R.string.ga_trackingId);
		Tracker t = GoogleAnalytics.getInstance(getActivity()).newTracker(tracker_id);
		t.setScreenName("SavedPassengersFragment");
		t.send(new HitBuilders.EventBuilder()
				.setCategory("ui_action")
				.setAction("open_screen")
				.setLabel("Saved Passengers Fragment")
				.build());
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setHasOptionsMenu(true);
	}

	private void initListPassengers() {
		ListView listView = (ListView) getView().findViewById(R.id.listView);
		try {
			listPeoples = getHelper().getPeopleTicketsDao().queryForAll();
			Log.e(getTag(), "listPeoples : " + listPeoples);
			// The excluded ids must be present whenever the database returns rows, because
			// contains is called on them.
			ArrayList<Integer> excludedIds = (ArrayList<Integer>) getArguments().getSerializable("excluded_ids");
			int size = listPeoples != null ? listPeoples.size() : 0;
			for (int i = 0; i < size; i++) {
				// Removing shifts later rows left, so i and size step back to re-check the same
				// index; with ids [1,2,3] and 2 excluded, the list becomes [1,3] and index 1 is
				// checked again.
				if (excludedIds.contains(listPeoples.get(i).getId())) {
					listPeoples.remove(i);
					size--;
					i--;
				}
			}
			adapter = new PassengersSavedAdapter(getActivity(), listPeoples) {
				@Override
				protected void onRemovePassenger(int position) {
					deleteUser(position);
				}
			};
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// -1 means there is no seat slot to fill; the screen still goes back.
					int p = getArguments().getInt("position", -1);
					if (p >= 0) {
						OrderSeatsFragment orderSeatsFragment = (OrderSeatsFragment)getActivity().getSupportFragmentManager().findFragmentByTag(OrderSeatsFragment.class.getName());
						orderSeatsFragment.update(p, listPeoples.get(position));
					}
					getActivity().getSupportFragmentManager().popBackStack();
				}
			});
			listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					Bundle bundle = new Bundle();
					bundle.putInt("passenger_id", listPeoples.get(position).getId());
					// Same code as the add action, here carrying the passenger's id.
					getMListener().onFragmentInteraction(104, bundle);
					return true;
				}
			});
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	private void deleteUser(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(R.string.are_you_sure_you_want_to_delete_this_user_)
				.setPositiveButton(R.string.yep, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						try {
							// The row is deleted from the database first; the list entry is
							// removed only if that delete did not throw.
							getHelper().getPeopleTicketsDao().delete(listPeoples.get(position));
							listPeoples.remove(position);
							adapter.notifyDataSetChanged();
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
				})
				.setNegativeButton(R.string.never_mind, null);
		builder.create().show();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.clear();
		inflater.inflate(R.menu.saved_peoples, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_aad_person) {
			getMListener().onFragmentInteraction(104, null);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();
		getActivity().invalidateOptionsMenu();
		// Reloading here picks up passengers added or changed on other screens.
		initListPassengers();
	}

	@Override
	protected int getContentView() {
		return R.layout.fragment_saved_peoples;
	}

}
