/*
 * Screen that hosts the details of one event. onCreate sets the layout, styles the toolbar, then
 * fills the fragment container with an EventDetailsScheduleFragment built from the intent's three
 * long ids and its parcelable Element. The Up button finishes the activity. The
 * fragment-interaction callbacks do nothing, and getFavoriteImageView gives other code access to a
 * view in this activity's layout.
 */
package org.brirelia.presentation.features.schedule.old;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import org.brirelia.R;
import org.brirelia.data.entity.schedule.Element;
import org.brirelia.presentation.ui.core.OnFragmentInteractionListener;

public class EventDetailsScheduleActivity extends AppCompatActivity
        implements OnFragmentInteractionListener {

    /**
     * Intent extra keys read in onCreate; the three id keys hold long values and
     * EXTRA_ELEMENT_DATA holds an Element parcelable.
     */
    public static final String EXTRA_EVENT_ID = "extra.event.id";
    public static final String EXTRA_DAY_ID = "extra.day.id";
    public static final String EXTRA_ID = "extra.id";
    public static final String EXTRA_ELEMENT_DATA = "element_data";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_schedule);

        initToolbar();

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // A missing id extra arrives as 0 and a missing element as null; the fragment receives
        // them unchanged.
        fragmentTransaction.replace(R.id.fragment_container, EventDetailsScheduleFragment.newInstance(getIntent().getLongExtra(EXTRA_EVENT_ID, 0),
                getIntent().getLongExtra(EXTRA_DAY_ID, 0),
                getIntent().getLongExtra(EXTRA_ID, 0),
                (Element) getIntent().getParcelableExtra(EXTRA_ELEMENT_DATA)));
        fragmentTransaction.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's Up arrow comes in as android.R.id.home and closes the screen; super is
        // still called afterwards for every item.
        if (item.getItemId() == android.R.id.home) {
            backStack();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Looks the view up on each call and returns null if the current layout has no view with that
     * id.
     */
    public ImageView getFavoriteImageView() {
        return findViewById(R.id.favoriteImageView);
    }

    /**
     * Part of OnFragmentInteractionListener; loading state is not shown here.
     */
    @Override
    public void showLoading(boolean isLoading) {

    }

    /**
     * Fragment results are ignored by this activity.
     */
    @Override
    public void onFragmentInteraction(int fragmentId, Bundle result) {

    }

    public void backStack() {
        finish();
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.activityToolbar);
        // If the layout has no toolbar, the toolbar setup is skipped and the screen keeps its
        // default action bar.
        if (toolbar != null) {
            toolbar.setTitleTextColor(Color.WHITE);
            setSupportActionBar(toolbar);

            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                // Shows the Up arrow and makes it clickable so that onOptionsItemSelected receives
                // android.R.id.home.
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
                actionBar.setTitle("Speech details");
                actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.color_primary_dark)));

                Resources res = getResources();
                Drawable upArrow = res.getDrawable(R.drawable.ic_arrow_white);
                if (upArrow != null) {
                    // SRC_ATOP tints the arrow white while keeping its shape from the drawable's
                    // alpha.
                    upArrow.setColorFilter(res.getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
                    actionBar.setHomeAsUpIndicator(upArrow);
                }
            }
        }
    }
}
