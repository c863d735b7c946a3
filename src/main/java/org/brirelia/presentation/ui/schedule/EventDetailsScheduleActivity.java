/*
 * Hosts EventDetailsScheduleFragment for one schedule event. onCreate sets the layout and the
 * toolbar, then places a fragment built from three long intent extras into fragment_container. The
 * toolbar's up arrow finishes the activity through backStack. The fragment interaction and loading
 * callbacks do nothing here.
 */
package org.brirelia.presentation.ui.schedule;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import org.brirelia.R;
import org.brirelia.presentation.ui.core.OnFragmentInteractionListener;

public class EventDetailsScheduleActivity extends AppCompatActivity implements OnFragmentInteractionListener {

    /**
     * Intent extra keys read in onCreate. Callers pass long values, and any missing key becomes 0.
     */
    public static final String EXTRA_ID = "extra.id";
    public static final String EXTRA_DAY_ID = "extra.day.id";
    public static final String EXTRA_EVENT_ID = "extra.event.id";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_schedule);
        initToolbar();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Uses replace, so the container holds only this fragment. Arguments are passed in the
        // order event id, day id, id.
        transaction.replace(R.id.fragment_container, EventDetailsScheduleFragment.newInstance(
                getIntent().getLongExtra(EXTRA_EVENT_ID, 0),
                getIntent().getLongExtra(EXTRA_DAY_ID, 0),
                getIntent().getLongExtra(EXTRA_ID, 0)
        ));
        transaction.commit();

    }


    @Override
    public void onFragmentInteraction(int code, Bundle data) {

    }

    @Override
    public void showLoading(boolean show) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow enabled in initToolbar. After finishing, the item
        // still passes to the superclass.
        if (item.getItemId() == android.R.id.home) {
            backStack();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Looked up on each call rather than cached; returns null if the current layout has no
     * favoriteImageView.
     */
    public ImageView getFavoriteImageView() {
        return findViewById(R.id.favoriteImageView);
    }



    public void backStack(){
        finish();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.activityToolbar);
        // If the layout lacks activityToolbar, none of the title, color or up-arrow setup below
        // happens.
        if (toolbar != null) {
            toolbar.setTitleTextColor(Color.WHITE);
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
                actionBar.setTitle("Speech details");
                Resources res = getResources();
                // Uses the Resources forms of getDrawable and getColor that take no theme
                // argument.
                Drawable arrowLeftIconDrawable = res.getDrawable(R.drawable.ic_arrow_white);

                if (arrowLeftIconDrawable != null) {
                    // SRC_ATOP tints the arrow's opaque pixels white while keeping its transparent
                    // areas.
                    arrowLeftIconDrawable.setColorFilter(res.getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
                    actionBar.setHomeAsUpIndicator(arrowLeftIconDrawable);
                }
            }
        }
    }


}
