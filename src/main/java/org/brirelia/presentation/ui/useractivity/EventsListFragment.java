/*
 * Lists the locally stored events whose is_my column is true and opens a details screen for a
 * tapped event. The query runs directly in initView, and the same list object is given to the
 * adapter. The tapped event reaches the details screen through the shared "event.proxy" proxy, not
 * through intent extras.
 */
package org.brirelia.presentation.ui.useractivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.brirelia.presentation.ui.activities.event.fragment.EventDetailsActivity;
import org.brirelia.presentation.ui.activities.event.fragment.entity.Event;
import org.brirelia.presentation.ui.core.BaseListFragment;
import org.brirelia.presentation.ui.event.EventProxy;
import org.brirelia.presentation.ui.model.Model;

public class EventsListFragment extends BaseListFragment {
    private List<Event> listEvents;
    private EventsAdapter adapter;

    public static BaseListFragment newInstance() {
        EventsListFragment fragment = new EventsListFragment();
        return fragment;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        showLoading(true);
        listEvents = new ArrayList<>();
        updateList();
    }

    @Override
    public void onItemClick(View view, int position, long id) {
        Intent intent = new Intent(getActivity(), EventDetailsActivity.class);
        EventProxy eventProxy = (EventProxy) Model.instance().getProxy("event.proxy");
        // position indexes listEvents, which is the list the adapter shows, so both stay in step.
        eventProxy.setOpenEvent(listEvents.get(position));
        // Started from the activity, so the result for request code 101 goes to the activity's
        // onActivityResult and not to this fragment.
        getActivity().startActivityForResult(intent, 101);
    }

    private void updateList() {
        listEvents.clear();
        try {
            // On an SQLException the list stays empty, and the adapter is still set and the
            // loading state cleared.
            listEvents.addAll(getHelper().getDao(Event.class).queryBuilder().where().eq("is_my", true).query());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // The adapter is created once; later calls only notify it, because it already holds
        // listEvents.
        if (adapter == null) {
            adapter = new EventsAdapter(getContext(), listEvents);
            setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        showLoading(false);
    }
}
