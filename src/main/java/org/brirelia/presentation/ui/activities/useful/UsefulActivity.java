/*
 * Hosts the club rules fragment below a toolbar with a white title and an up arrow that closes the
 * screen. It implements OnFragmentInteractionListener so hosted fragments can call back, but both
 * callbacks do nothing.
 */
package org.brirelia.presentation.ui.activities.useful;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import org.brirelia.R;
import org.brirelia.presentation.ui.core.OnFragmentInteractionListener;
import org.brirelia.presentation.ui.rules.RulesFragment;

/** Useful information for club members: the club rules. */
public class UsefulActivity extends AppCompatActivity implements OnFragmentInteractionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_useful);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        // getSupportActionBar can be null, so the arrow and title are set only when the toolbar is
        // the action bar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_white);
            getSupportActionBar().setTitle(R.string.useful);
        }
        // Only on first creation: after recreation the fragment manager restores the fragment, and
        // replacing it again would drop that restored instance for a new one.
        if (savedInstanceState == null) {
            // The class name serves as the tag, so the fragment can be looked up with
            // findFragmentByTag.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, RulesFragment.getInstance(), RulesFragment.class.getName())
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onFragmentInteraction(int type, Bundle params) {
    }

    @Override
    public void showLoading(boolean visible) {
    }
}
