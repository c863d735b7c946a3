/*
 * Shows the user's own events and transport check-ins in one list. refreshList reads events
 * flagged is_my, all check-ins and all train tickets on a background thread, attaches matching
 * tickets to check-ins, merges and sorts events with check-ins, and refills the adapter's shared
 * list on the UI thread. A click opens event details for an event and hands any other item to the
 * host listener.
 */
package org.brirelia.presentation.ui.useractivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.brirelia.presentation.ui.activities.event.fragment.EventDetailsActivity;
import org.brirelia.presentation.ui.activities.event.fragment.entity.Event;
import org.brirelia.presentation.ui.core.BaseListFragment;
import org.brirelia.presentation.ui.event.EventProxy;
import org.brirelia.presentation.ui.model.Model;
import org.brirelia.presentation.ui.transport.api.entities.Checkin;
import org.brirelia.presentation.ui.transport.api.entities.TrainTicket;
import org.brirelia.presentation.ui.utils.IComparable;

public class AllActivitiesListFragment extends BaseListFragment {
	private FragmentActivity activity;
	private List<IComparable> listToDisplay;
	private List<Checkin> listCheckins;
	private List<Event> listEvents;
	private List<TrainTicket> ticketsList;
	private AllActivitiestAdapter adapter;

	public AllActivitiesListFragment() {
	}

	public static AllActivitiesListFragment newInstance() {
		return new AllActivitiesListFragment();
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		activity = getActivity();
		showLoading(true);
		listToDisplay = new ArrayList<>();
		refreshList();
		showLoading(false);
	}

	@Override
	public void onItemClick(View view, int position, long id) {
		IComparable iComparable = listToDisplay.get(position);
		if (iComparable instanceof Event) {
			EventProxy eventProxy = (EventProxy) Model.instance().getProxy("event.proxy");
			eventProxy.setOpenEvent((Event) iComparable);
			Bundle bundle = new Bundle();
			bundle.putParcelable("KEY_EVENT", eventProxy.getOpenEvent());
			Intent intent = new Intent(getActivity(), EventDetailsActivity.class);
			intent.putExtra("EVENT_ID_TAG", eventProxy.getOpenEvent().getEventId());
			intent.putExtra("event_bundle", bundle);
			startActivityForResult(intent, 101);
		} else {
			Bundle bundle = new Bundle();
			// Only events and check-ins are listed, so this is a Checkin, passed to the host under
			// code 111.
			bundle.putSerializable("checkin", (Serializable) iComparable);
			getMListener().onFragmentInteraction(111, bundle);
		}
	}

	public void refreshList() {
		new Thread(() -> {
			try {
				listEvents = getHelper().getDao(Event.class).queryBuilder().where().eq("is_my", true).query();
				listCheckins = getHelper().getDao(Checkin.class).queryForAll();
				ticketsList = getHelper().getDao(TrainTicket.class).queryForAll();

				// Must run before the list is built so check-ins already hold their tickets when
				// drawn; tickets are never listed on their own.
				tryMergeLists();

				List<IComparable> newList = new ArrayList<>();
				newList.addAll(listEvents);
				newList.addAll(listCheckins);
				Collections.sort(newList, getComparator());

				if (isAdded()) {
					activity.runOnUiThread(() -> {
						// Refilling in place keeps the adapter's reference valid, so later loads
						// only need notifyDataSetChanged; the isAdded check above skips this once
						// the fragment is detached.
						listToDisplay.clear();
						listToDisplay.addAll(newList);
						if (adapter == null) {
							adapter = new AllActivitiestAdapter(activity, listToDisplay);
							setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}
					});
				}
			} catch (SQLException e) {
				// A database failure is only printed, leaving the previous list on screen.
				e.printStackTrace();
			}
		}).start();
	}

	private Comparator<IComparable> getComparator() {
		// Sorts in descending order: sort values 200 and 100 come out as 200, then 100.
		return (lhs, rhs) -> {
			if (lhs.getSortValue() > rhs.getSortValue()) {
				return -1;
			} else if (lhs.getSortValue() < rhs.getSortValue()) {
				return 1;
			} else {
				return 0;
			}
		};
	}

	private void tryMergeLists() {
		int sizeTickets = ticketsList != null ? ticketsList.size() : 0;
		int sizeCheckins = listCheckins != null ? listCheckins.size() : 0;
		Checkin checkin;
		TrainTicket tt;
		for (int i = 0; i < sizeCheckins; i++) {
			checkin = listCheckins.get(i);
			for (int j = 0; j < sizeTickets; j++) {
				tt = ticketsList.get(j);
				// Check-in times are in seconds and ticket times in milliseconds, so a departure
				// of 1000 seconds matches a ticket value of 1000000; the train number must match
				// too, and if several tickets match, the last one in the list is kept.
				if (tt.getDepartTime() == checkin.getDepartTime() * 1000L &&
						tt.getArriveTime() == checkin.getArriveTime() * 1000L &&
						tt.getTrainNumer().equals(checkin.getFullNumber())) {
					checkin.setTrainTicket(tt);
				}
			}
		}
	}
}
