/*
 * Lists the sponsors of whichever event EventProxyUtil reports as open. onCreateView reads them
 * from the local ORMLite database on the spot, filtered on event_id, and hands the result to the
 * adapter once; the list is not reloaded afterwards. A tap reaches sponsorClick, which starts
 * SponsorDetailActivity with the sponsor's name and id.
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
import org.brirelia.presentation.ui.activities.event.OnSponsorsClick;
import org.brirelia.presentation.ui.activities.event.SponsorDetailActivity;
import org.brirelia.presentation.ui.activities.event.fragment.adapter.SponsorsAdapter;
import org.brirelia.presentation.ui.activities.event.fragment.entity.Event;
import org.brirelia.presentation.ui.activities.event.fragment.entity.Sponsors;
import org.brirelia.presentation.ui.db.DatabaseHelper;
import org.brirelia.presentation.ui.utils.EventProxyUtil;
import org.brirelia.presentation.ui.utils.L;

/** The open event's sponsors, read from the database; a tap opens the sponsor's details. */
public class SponsorListFragment extends Fragment implements OnSponsorsClick {

    public static final String FRAGMENT_TAG = SponsorListFragment.class.getSimpleName();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Sponsors are read before the adapter is built, so the list is complete from its first
        // layout.
        SponsorsAdapter adapter = new SponsorsAdapter(getActivity(), loadSponsors());
        adapter.setOnSponsorsClick(this);
        recyclerView.setAdapter(adapter);
        return view;
    }

    /**
     * Returns an empty list when no event is open or the query fails, so the adapter is never
     * given null.
     */
    private List<Sponsors> loadSponsors() {
        Event event = EventProxyUtil.getEventProxy().getOpenEvent();
        if (event != null) {
            try {
                // Each getHelper call adds one to OpenHelperManager's use count for the shared
                // helper, which releaseHelper lowers again.
                DatabaseHelper helper = OpenHelperManager.getHelper(getActivity(), DatabaseHelper.class);
                // Matches the event_id column against the open event's id; an SQLException is
                // logged and falls through to the empty list.
                return helper.getDao(Sponsors.class).queryBuilder().where().eq("event_id", event.getEventId()).query();
            } catch (SQLException e) {
                L.INSTANCE.e(e.toString());
            }
        }
        return new ArrayList<>();
    }

    @Override
    public void sponsorClick(Sponsors sponsors) {
        Intent intent = new Intent(getActivity(), SponsorDetailActivity.class);
        // Name and id go as separate extras under the keys SponsorDetailActivity defines.
        intent.putExtra(SponsorDetailActivity.SPONSOR_KEY, sponsors.getName());
        intent.putExtra(SponsorDetailActivity.SPONSOR_ID_KEY, sponsors.getId());
        startActivity(intent);
    }
}
