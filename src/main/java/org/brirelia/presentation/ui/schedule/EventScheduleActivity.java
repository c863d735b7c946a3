/*
 * Hosts the event schedule screen: onCreate sets the layout and places a new EventScheduleFragment
 * into its fragment container.
 */
package org.brirelia.presentation.ui.schedule;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import org.brirelia.R;
import org.brirelia.presentation.ui.activities.BaseActivity;

public class EventScheduleActivity extends BaseActivity {

    public static final String EXTRA_EVENT_ID = "extra.event.id";
    public static final String EXTRA_SCHEDULE_IDS = "extra.schedule.ids";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_event_schedule);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        Fragment fragment = new EventScheduleFragment();
        // replace removes any fragment the container already holds before adding the new one.
        fragmentTransaction.replace(R.id.fragment_container, fragment);
        fragmentTransaction.commit();
    }
}
