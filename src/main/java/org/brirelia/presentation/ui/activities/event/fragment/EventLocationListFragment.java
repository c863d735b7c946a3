/*
 * Lists the locations of the currently open event. onCreate builds the adapter and, when the host
 * activity implements the adapter's click interface, wires the activity in as the item click
 * handler. onCreateView attaches that adapter, then queries the local database for locations whose
 * event_id matches the open event and hands the result to the adapter.
 */
package org.brirelia.presentation.ui.activities.event.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

import org.brirelia.R;
import org.brirelia.presentation.ui.activities.event.fragment.adapter.EventLocationAdapter;
import org.brirelia.presentation.ui.activities.event.fragment.entity.Event;
import org.brirelia.presentation.ui.activities.event.fragment.entity.EventLocation;
import org.brirelia.presentation.ui.db.DatabaseHelper;
import org.brirelia.presentation.ui.utils.EventProxyUtil;
import org.brirelia.presentation.ui.utils.L;

/**
 * <p>List of locations.</p>
 */

public class EventLocationListFragment extends Fragment {

	public static final String FRAGMENT_TAG = EventLocationListFragment.class.getSimpleName();
	public RecyclerView mRecyclerView;
	public EventLocationAdapter mLocationAdapter;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_list, container, false);
		mRecyclerView = (RecyclerView) view.findViewById(R.id.list);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		mRecyclerView.setLayoutManager(layoutManager);
		// This relies on onCreate having built the adapter, since onCreate runs before
		// onCreateView.
		mRecyclerView.setAdapter(mLocationAdapter);
		downloadFromDb();
		return view;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLocationAdapter = new EventLocationAdapter(getActivity());
		if(getActivity() instanceof EventLocationAdapter.OnItemClick){
			mLocationAdapter.setOnItemClick((EventLocationAdapter.OnItemClick) getActivity());
		}
	}

	/**
	 * The query runs synchronously as the view is created. With no open event the adapter keeps
	 * whatever list it had. A SQLException is logged and the list is left unchanged.
	 */
	private void downloadFromDb(){
		org.brirelia.presentation.ui.event.EventProxy eventProxyUtil = EventProxyUtil.getEventProxy();
		Event event = eventProxyUtil.getOpenEvent();
		if (event != null) {
			try {
				Dao<EventLocation, Integer> friendDAO = OpenHelperManager.getHelper(getActivity(),
						DatabaseHelper.class).getDao(EventLocation.class);
				QueryBuilder<EventLocation, Integer> builder = friendDAO.queryBuilder();
				builder.where().eq("event_id", event.getEventId());
				List<EventLocation> locationList = builder.query();
				mLocationAdapter.setEventLocationList(locationList);
			} catch (SQLException e) {
				L.INSTANCE.e(e.toString());
			}
		}
	}
}
