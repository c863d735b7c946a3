/*
 * Shows one stand of the currently open event, looked up in the local ORMLite database by event id
 * and stand name, and reuses the sponsor detail layout. onCreate takes the name from the
 * arguments, uses it as the action bar title and queries the row; onCreateView fills the image,
 * name, link and description from that row. Taps on the image or the container open the stand's
 * link in a browser.
 */
package org.brirelia.presentation.ui.activities.event.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;

import org.brirelia.R;
import org.brirelia.presentation.ui.activities.event.fragment.entity.Event;
import org.brirelia.presentation.ui.activities.event.fragment.entity.Stands;
import org.brirelia.presentation.ui.db.DatabaseHelper;
import org.brirelia.presentation.ui.utils.EventProxyUtil;
import org.brirelia.presentation.ui.utils.L;
import org.brirelia.presentation.ui.utils.PicassoLoader;

public class StandDetailFragment extends Fragment implements View.OnClickListener {

    /**
     * The value stored under this key is both the title and the name matched against the Stands
     * table.
     */
    public static final String STAND_KEY = "STAND_KEY";
    /**
     * The simple class name, usable as the tag when this fragment is added or found through a
     * FragmentManager.
     */
    public static final String FRAGMENT_TAG = StandDetailFragment.class.getSimpleName();

    private String standName;
    private Stands stands;

    public StandDetailFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // When the key is missing, the name becomes an empty string, so only a stand stored
            // with an empty name would match.
            standName = getArguments().getString(STAND_KEY, "");
        } else {
            // When there is no arguments bundle at all, a fixed name is used for both the title
            // and the query.
            standName = "KingPing";
        }

        // The host must be an AppCompatActivity because of the cast in initActionBar; a missing
        // support action bar is skipped.
        initActionBar(standName);

        initSponsor();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sponsor_detail_new, container, false);
        // When no stand row was found, the layout is returned unfilled and no click listeners are
        // attached, so onClick never runs for this view.
        if (stands == null) {
            return rootView;
        }

        ImageView image = rootView.findViewById(R.id.sponsorImage);
        image.setOnClickListener(this);
        // The image is only requested for a non-empty path; otherwise the view keeps the layout's
        // own content.
        if (!TextUtils.isEmpty(stands.getImage())) {
            PicassoLoader.INSTANCE.loadImg(getActivity(), stands.getImage(), image);
        }

        TextView tvName = (TextView) rootView.findViewById(R.id.sponsorNameTv);
        TextView tvLink = (TextView)rootView.findViewById(R.id.sponsorLinkTv);
        TextView tvDescription = (TextView)rootView.findViewById(R.id.sponsorDescriptionTv);
        // The container and the image share this fragment as their click listener.
        rootView.findViewById(R.id.container).setOnClickListener(this);

        tvName.setText(stands.getName());
        tvLink.setText(stands.getLink());
        tvDescription.setText(stands.getDescription());

        return rootView;
    }

    /**
     * Queries the Stands table synchronously on the calling thread; queryForFirst yields the first
     * row matching both columns or null, and a SQLException is only logged.
     */
    private void initSponsor() {
        Event event = EventProxyUtil.getEventProxy().getOpenEvent();
        try {
            DatabaseHelper helper = OpenHelperManager.getHelper(getActivity(), DatabaseHelper.class);
            stands = (Stands) helper.getDao(Stands.class)
                    .queryBuilder()
                    .where()
                    .eq("event_id", event.getEventId())
                    .and()
                    .eq("name", standName)
                    .queryForFirst();
        } catch (SQLException exception) {
            L.INSTANCE.e(exception.toString());
        }
    }

    private void initActionBar(String title) {
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Description taps are ignored, and an empty link does nothing; the stored link is parsed
        // as is, without adding a scheme.
        if (id == R.id.sponsorDescriptionTv) return;
        if (!TextUtils.isEmpty(stands.getLink())) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(stands.getLink()));
                getActivity().startActivity(browserIntent);
        }

    }
}
