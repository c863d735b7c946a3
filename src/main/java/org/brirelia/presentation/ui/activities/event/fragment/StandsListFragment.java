/*
 * Lists the stands of one event, given as the Event parcelable in its arguments under EVENT_TAG.
 * onCreate reads that event, and onCreateView, which the fragment lifecycle runs afterwards,
 * queries the local ORMLite database for stands with its event_id. A tap starts
 * StandDetailActivity with the stand's name, its stand id and the same event, forwarded under the
 * same key.
 */
package org.brirelia.presentation.ui.activities.event.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.brirelia.R;
import org.brirelia.presentation.ui.activities.event.OnStandClick;
import org.brirelia.presentation.ui.activities.event.StandDetailActivity;
import org.brirelia.presentation.ui.activities.event.fragment.adapter.StandsAdapter;
import org.brirelia.presentation.ui.activities.event.fragment.entity.Event;
import org.brirelia.presentation.ui.activities.event.fragment.entity.Stands;
import org.brirelia.presentation.ui.db.DatabaseHelper;
import org.brirelia.presentation.ui.utils.L;

/** The stands of the event passed as "EVENT_TAG", read from the database; a tap opens the stand. */
public class StandsListFragment extends Fragment implements OnStandClick {

    public static final String FRAGMENT_TAG = StandsListFragment.class.getSimpleName();
    private static final String EVENT_TAG = "EVENT_TAG";

    private Event mEvent;

    /**
     * The bundle is used as is, so the caller must put the Event under the key "EVENT_TAG" for any
     * stands to load.
     */
    public static StandsListFragment newInstance(Bundle bundle) {
        StandsListFragment fragment = new StandsListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Stays null when there are no arguments or no event under this key, and loadStands
            // then returns an empty list.
            mEvent = getArguments().getParcelable(EVENT_TAG);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        StandsAdapter adapter = new StandsAdapter(getActivity(), loadStands());
        // Hands the adapter this fragment, whose standClick opens the detail screen.
        adapter.setOnSponsorsClick(this);
        recyclerView.setAdapter(adapter);
        return view;
    }

    /**
     * Returns an empty list when there is no event or the query throws, so the adapter is never
     * given null.
     */
    private List<Stands> loadStands() {
        if (mEvent != null) {
            try {
                DatabaseHelper helper = OpenHelperManager.getHelper(getActivity(), DatabaseHelper.class);
                // Filters the Stands table on the event_id column using the id of the event read
                // in onCreate; an SQLException is logged and falls through to the empty list.
                return helper.getDao(Stands.class).queryBuilder().where().eq("event_id", mEvent.getEventId()).query();
            } catch (SQLException e) {
                L.INSTANCE.e(e.toString());
            }
        }
        return new ArrayList<>();
    }

    @Override
    public void standClick(Stands stand) {
        Intent intent = new Intent(getActivity(), StandDetailActivity.class);
        intent.putExtra(StandDetailActivity.STAND_KEY, stand.getName());
        intent.putExtra(StandDetailActivity.STAND_ID_KEY, stand.getStandId());
        // The event is passed on under the same "EVENT_TAG" key it arrived under, so the detail
        // screen can read it the same way.
        intent.putExtra(EVENT_TAG, mEvent);
        startActivity(intent);
    }
}
