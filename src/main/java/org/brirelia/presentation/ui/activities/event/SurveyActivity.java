/*
 * Lists the polls of the currently open event and swaps in an answer or result fragment when one
 * is tapped. The poll list and the fragment container share the screen: replaceFragment hides the
 * list, and backStack shows it again only when popping the last back stack entry. Both stay in
 * step only while fragments are pushed through replaceFragment with back stack saving. One
 * DatabaseHelper is created lazily by getHelper and released in onStop. The public updateFragment
 * asks each attached fragment implementing OnRefreshFragment to reload.
 */
package org.brirelia.presentation.ui.activities.event;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;
import java.util.List;

import org.brirelia.R;
import org.brirelia.presentation.ui.activities.event.entity.Poll;
import org.brirelia.presentation.ui.activities.event.fragment.SurveyAnswerFragment;
import org.brirelia.presentation.ui.activities.event.fragment.SurveyResultFragment;
import org.brirelia.presentation.ui.activities.event.fragment.entity.Event;
import org.brirelia.presentation.ui.activities.event.fragment.interfaces.OnRefreshFragment;
import org.brirelia.presentation.ui.activities.event.search.map.adapter.PollsAdapter;
import org.brirelia.presentation.ui.db.DatabaseHelper;
import org.brirelia.presentation.ui.utils.EventProxyUtil;

public class SurveyActivity extends AppCompatActivity {

    private ListView pollsList;
    /**
     * Created on first use by getHelper; released and set to null in onStop, so the next getHelper
     * call obtains a new one.
     */
    private DatabaseHelper databaseHelper;
    private PollsAdapter mAdapter;

    @Override
    protected void onCreate(Bundle saved) {
        super.onCreate(saved);
        setContentView(R.layout.activity_questions);
        Event openedEvent = EventProxyUtil.getEventProxy().getOpenEvent();
        initToolbar();

        pollsList = (ListView) findViewById(R.id.pollsList);
        mAdapter = new PollsAdapter(this);
        pollsList.setAdapter(mAdapter);
        pollsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Open polls go to the answer fragment and expired polls to the result fragment;
                // both are pushed on the back stack so up or back returns to the list.
                Poll poll = mAdapter.getItem(position);
                if (!poll.getExpired())
                    replaceFragment(SurveyAnswerFragment.getInstance(poll.getPollId()), true);
                else
                    replaceFragment(SurveyResultFragment.getInstance(poll.getPollId()), true);
            }
        });
        // Runs after the adapter is attached, so the loaded polls appear immediately.
        initAdapter(openedEvent);
    }

    /**
     * Replaces the adapter contents with every poll whose event_id matches the given event. The
     * query runs before clear, so on a SQLException the stack trace is printed and the previous
     * list stays shown.
     */
    public void initAdapter(Event event) {
        try {
            List<Poll> mQuestionList = getHelper().getDao(Poll.class).queryBuilder().where().eq("event_id", event.getEventId()).query();
            mAdapter.clear();
            mAdapter.addAll(mQuestionList);
            mAdapter.notifyDataSetChanged();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Releases only when this activity actually obtained a helper, keeping OpenHelperManager's
        // usage count balanced.
        if (databaseHelper != null) {
            OpenHelperManager.releaseHelper();
            databaseHelper = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            backStack();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * With exactly one entry, popping returns to the poll list, so the surveys title is restored
     * and the list shown again; with more entries it only pops; with none it finishes the
     * activity. Example: list, then tap a poll, gives a count of 1, and up brings the list back.
     */
    public void backStack() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                setTitle(getResources().getString(R.string.event_action_title_surveys).toUpperCase());
                getSupportFragmentManager().popBackStack();
                showPollsList(true);
            } else {
                getSupportFragmentManager().popBackStack();
            }
        } else {
            finish();
        }
    }

    public void showPollsList(boolean show) {
        if (show) pollsList.setVisibility(View.VISIBLE);
        else pollsList.setVisibility(View.GONE);
    }

    public DatabaseHelper getHelper() {
        if (databaseHelper == null)
            databaseHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
        return databaseHelper;
    }

    /**
     * Hides the list first because the fragment container takes its place. The fragment's class
     * name serves as both tag and back stack name. commitAllowingStateLoss lets the commit proceed
     * even after the activity has saved its state, at the cost of the change possibly being lost
     * on restore.
     */
    private void replaceFragment(Fragment newFragment, boolean saveToBackStack) {
        showPollsList(false);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentContainer, newFragment, newFragment.getClass().getName());
        if (saveToBackStack) transaction.addToBackStack(newFragment.getClass().getName());
        transaction.commitAllowingStateLoss();
    }

    /**
     * Same toolbar setup as elsewhere: white title, upper-cased surveys title, dark primary
     * background and a white-tinted up arrow; skipped when the layout lacks the toolbar.
     */
    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.questionToolbar);
        if (toolbar != null) {
            toolbar.setTitleTextColor(Color.WHITE);
            setSupportActionBar(toolbar);

            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
                actionBar.setTitle(getResources().getString(R.string.event_action_title_surveys).toUpperCase());
                actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.color_primary_dark)));
                // Setup arrow back button color
                Resources resources = getResources();
                Drawable whiteUpArrow = resources.getDrawable(R.drawable.ic_arrow_white);
                if (whiteUpArrow != null) {
                    whiteUpArrow.setColorFilter(resources.getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
                    actionBar.setHomeAsUpIndicator(whiteUpArrow);
                }
            }
        }
    }

    public void updateFragment() {
        // getFragments lists the fragments currently added to the manager, including the one in
        // the container, and each that implements OnRefreshFragment gets onRefresh.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment f : fragments) {
            if (f instanceof OnRefreshFragment)
                ((OnRefreshFragment) f).onRefresh();
        }
    }
}
