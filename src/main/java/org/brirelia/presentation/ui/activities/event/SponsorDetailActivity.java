/*
 * Shows one sponsor of the currently open event. The launching intent supplies a display name for
 * the toolbar title and a sponsor id. That id, together with the open event's id, selects the
 * sponsor row from the local ORMLite database. onCreate must read the extras before initSponsor
 * and the view binding, because the query uses the id and the views read fields of the loaded
 * sponsor. Tapping the sponsor image opens the sponsor's link in whatever app handles a view
 * intent for it.
 */
package org.brirelia.presentation.ui.activities.event;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;

import org.brirelia.R;
import org.brirelia.presentation.ui.activities.event.fragment.entity.Event;
import org.brirelia.presentation.ui.activities.event.fragment.entity.Sponsors;
import org.brirelia.presentation.ui.db.DatabaseHelper;
import org.brirelia.presentation.ui.utils.EventProxyUtil;
import org.brirelia.presentation.ui.utils.L;
import org.brirelia.presentation.ui.utils.PicassoLoader;

/**
 * Activity for sponsor detail
 */
public class SponsorDetailActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String TAG = SponsorDetailActivity.class.getSimpleName();

    /**
     * Intent extra keys: SPONSOR_KEY carries the name shown as the toolbar title, SPONSOR_ID_KEY
     * the numeric sponsor id used in the database lookup.
     */
    public static final String SPONSOR_KEY = "SPONSOR_KEY";
    public static final String SPONSOR_ID_KEY = "SPONSOR_ID_KEY";

    private String mSponsorName;
    private int mSponsorId;
    /**
     * Filled by initSponsor; stays null when the query fails or finds no row.
     */
    private Sponsors mSponsor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_sponsor_detail_new);

        mSponsorName = getIntent().getStringExtra(SPONSOR_KEY);
        // A missing id extra falls back to 0, and that 0 is then matched against the id column
        // like any other id.
        mSponsorId = getIntent().getIntExtra(SPONSOR_ID_KEY, 0);
        initActionBar(mSponsorName);
        // Must run before the view code below, since every following line reads mSponsor.
        initSponsor();

        final ImageView ivSponsorImage = findViewById(R.id.sponsorImage);
        ivSponsorImage.setOnClickListener(this);
        // The image is requested only for a non-empty image URL; otherwise the ImageView keeps
        // whatever the layout gives it.
        if (!TextUtils.isEmpty(mSponsor.getImage())) {
            PicassoLoader.INSTANCE.loadImg(this, mSponsor.getImage(), ivSponsorImage);
        }
        TextView nameTv = findViewById(R.id.sponsorNameTv);
        TextView linkTv = findViewById(R.id.sponsorLinkTv);
        TextView descriptionTv = findViewById(R.id.sponsorDescriptionTv);

        nameTv.setText(mSponsor.getName());
        linkTv.setText(mSponsor.getLink());
        descriptionTv.setText(mSponsor.getDescription());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item is the up arrow enabled in initActionBar; it closes the activity, and the
        // item is still passed on to super afterwards.
        if (item.getItemId() == android.R.id.home) {
            backStack();
        }

        return super.onOptionsItemSelected(item);
    }

    public void backStack() {
        finish();
    }

    /**
     * Queries for the sponsor whose event_id equals the open event's id and whose id equals
     * mSponsorId; queryForFirst yields the first match or null if none matches. A SQLException is
     * only logged.
     */
    private void initSponsor() {
        Event event = EventProxyUtil.getEventProxy().getOpenEvent();
        try {
            DatabaseHelper helper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
            mSponsor = helper.getDao(Sponsors.class).queryBuilder().where().eq("event_id", event.getEventId()).and()
                    .eq("id", mSponsorId)
                    .queryForFirst();
        } catch (SQLException e) {
            L.INSTANCE.e(e.toString());
        }
    }

    /**
     * Does nothing when the layout has no such toolbar; otherwise installs it as the action bar
     * with white title text, an upper-cased sponsor name as title and a white up arrow.
     */
    private void initActionBar(String sponsorName) {
        Toolbar toolbar = findViewById(furniture.expo.R.id.activityFragmentToolbar);
        if (toolbar != null) {
            toolbar.setTitleTextColor(Color.WHITE);
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
                actionBar.setTitle(sponsorName.toUpperCase());
                // Setup arrow back button color
                Resources resources = getResources();
                Drawable upArrow = resources.getDrawable(R.drawable.ic_arrow_white);
                if (upArrow != null) {
                    // SRC_ATOP keeps the drawable's shape and alpha but paints its visible pixels
                    // white.
                    upArrow.setColorFilter(resources.getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
                    actionBar.setHomeAsUpIndicator(upArrow);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // In the shown code only the sponsor image registers this listener, so this check returns
        // early only if the description view is wired to it elsewhere.
        if (v.getId()==R.id.sponsorDescriptionTv){
            return; //skip
        }

        // A null or empty link makes a tap do nothing; if no app can handle the URI, the
        // ActivityNotFoundException is logged instead of crashing the screen.
        if (!TextUtils.isEmpty(mSponsor.getLink())) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mSponsor.getLink()));
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                L.INSTANCE.e(e.getMessage());
            }
        }
    }
}
