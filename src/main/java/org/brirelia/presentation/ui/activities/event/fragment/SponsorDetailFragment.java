/*
 * Shows one sponsor of the currently open event, looked up in the local ORMLite database by event
 * id and sponsor name. onCreate reads the name from the arguments, sets it as the action bar title
 * and runs the query; onCreateView then fills the image, name, link and description from the
 * result, so the query must finish before the view is built. Tapping the image or the container
 * opens the sponsor's link in a browser.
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
import org.brirelia.presentation.ui.activities.event.fragment.entity.Sponsors;
import org.brirelia.presentation.ui.db.DatabaseHelper;
import org.brirelia.presentation.ui.utils.EventProxyUtil;
import org.brirelia.presentation.ui.utils.L;
import org.brirelia.presentation.ui.utils.PicassoLoader;

public class SponsorDetailFragment extends Fragment implements View.OnClickListener {

    /**
     * The value stored under this key serves both as the title and as the name matched in the
     * database.
     */
    public static final String SPONSOR_KEY = "SPONSOR_KEY";
    /**
     * The simple class name, usable as the tag when this fragment is added or found through a
     * FragmentManager.
     */
    public static final String FRAGMENT_TAG = SponsorDetailFragment.class.getSimpleName();

    private String mSponsorName;
    private Sponsors mSponsor;

    public SponsorDetailFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // When the key is missing, the name becomes an empty string, which then only matches a
            // sponsor stored with an empty name.
            mSponsorName = getArguments().getString(SPONSOR_KEY, "");
        } else {
            // When there is no arguments bundle at all, a fixed name is used for both the title
            // and the lookup.
            mSponsorName = "KingPing";
        }

        // initActionBar casts the host to AppCompatActivity, so the host must be one; if there is
        // no support action bar, the title is skipped.
        initActionBar(mSponsorName);

        initSponsor();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sponsor_detail_new, container, false);

        ImageView image = rootView.findViewById(R.id.sponsorImage);
        image.setOnClickListener(this);
        // The image is only requested for a non-empty path; otherwise the view keeps whatever the
        // layout gives it.
        if (!TextUtils.isEmpty(mSponsor.getImage())) {
            PicassoLoader.INSTANCE.loadImg(getActivity(), mSponsor.getImage(), image);
        }

        TextView tvName = (TextView) rootView.findViewById(R.id.sponsorNameTv);
        TextView tvLink = (TextView)rootView.findViewById(R.id.sponsorLinkTv);
        TextView tvDescription = (TextView)rootView.findViewById(R.id.sponsorDescriptionTv);
        // The container and the image share this fragment as their click listener, so taps on
        // either lead to onClick.
        rootView.findViewById(R.id.container).setOnClickListener(this);

        tvName.setText(mSponsor.getName());
        tvLink.setText(mSponsor.getLink());
        tvDescription.setText(mSponsor.getDescription());

        return rootView;
    }

    /**
     * Runs synchronously on the calling thread. queryForFirst returns the first row matching both
     * the event id and the name, or null when none matches; a SQLException is only logged and
     * leaves mSponsor unchanged.
     */
    private void initSponsor() {
        Event event = EventProxyUtil.getEventProxy().getOpenEvent();
        try {
            DatabaseHelper helper = OpenHelperManager.getHelper(getActivity(), DatabaseHelper.class);
            mSponsor = (Sponsors) helper.getDao(Sponsors.class)
                    .queryBuilder()
                    .where()
                    .eq("event_id", event.getEventId())
                    .and()
                    .eq("name", mSponsorName)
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
        // Clicks from the description view are ignored, and an empty link does nothing; the link
        // is parsed exactly as stored, with no scheme added.
        if (id == R.id.sponsorDescriptionTv) return;
        if (!TextUtils.isEmpty(mSponsor.getLink())) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mSponsor.getLink()));
                getActivity().startActivity(browserIntent);
        }

    }
}
