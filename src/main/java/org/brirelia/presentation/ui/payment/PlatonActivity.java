/*
 * Hosts the ticket purchase flow in one container. onCreate sets up a toolbar with a white up
 * arrow and a title. On a fresh start it places BuyTicketsFragment, holding the event id from the
 * launching intent. addFragment swaps the container content, optionally onto the back stack, and
 * the up arrow behaves like Back. Fragment interactions get no handling here, and showLoading
 * toggles a progress bar if the layout has one.
 */
package org.brirelia.presentation.ui.payment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import org.brirelia.R;
import org.brirelia.presentation.ui.core.OnFragmentInteractionListener;
import org.brirelia.presentation.ui.payment.fragments.BuyTicketsFragment;

/** Buying tickets for the event (extra "event_bundle"): ticket choice, payment page, finish screen. */
public class PlatonActivity extends AppCompatActivity implements OnFragmentInteractionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_platon);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_white);
            getSupportActionBar().setTitle(R.string.buy_ticket);
        }
        // Skipped on recreation, because the fragment manager restores the existing fragment.
        // Replacing it again would drop the restored fragment's state.
        if (savedInstanceState == null) {
            Bundle bundle = new Bundle();
            // Reads the event id as a long under event_bundle and passes it on under KEY_EVENT. A
            // missing extra gives 0.
            bundle.putLong("KEY_EVENT", getIntent().getLongExtra("event_bundle", 0));
            addFragment(BuyTicketsFragment.newInstance(bundle), false);
        }
    }

    public void addFragment(Fragment fragment, boolean addToBackStack) {
        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment, fragment.getClass().getName());
        if (addToBackStack) {
            transaction.addToBackStack(fragment.getClass().getName());
        }
        // Allows the commit even after onSaveInstanceState. The change may then be lost if the
        // activity is recreated.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true after onBackPressed to mark the up item as handled.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Does nothing, so a child fragment that reports an interaction gets no reaction from this
     * activity.
     */
    @Override
    public void onFragmentInteraction(int type, Bundle params) {
    }

    @Override
    public void showLoading(boolean visible) {
        View progressBar = findViewById(R.id.progressBar);
        if (progressBar != null) progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
