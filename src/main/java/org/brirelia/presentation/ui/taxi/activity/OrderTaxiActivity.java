/*
 * Shows either the screen for joining a taxi group or the user's group screen in one container.
 * onCreate puts the ride saved in onSaveInstanceState back into TaxiRideHolder, then chooses the
 * screen: a "JOIN TO GROUP TAXI" extra, or a VIEW link whose second path segment parses as a long,
 * opens the join fragment; no type opens the group fragment. Both receive arguments copied from
 * the intent. When the join fragment reports a join through IJoinToGroupTaxi, it is swapped for a
 * group fragment for that id. A successful result for request code 5 is forwarded to the caller
 * and the activity finishes.
 */
package org.brirelia.presentation.ui.taxi.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.analytics.GoogleAnalytics;

import java.util.List;

import org.brirelia.R;
import org.brirelia.presentation.ui.activities.event.fragment.BaseFragmentActivity;
import org.brirelia.presentation.ui.activities.event.fragment.tab.EventTripPlanFragment;
import org.brirelia.presentation.ui.taxi.entity.TaxiRide;
import org.brirelia.presentation.ui.taxi.fragment.GroupTaxiFragment;
import org.brirelia.presentation.ui.taxi.fragment.JoinToGroupTaxiFragment;
import org.brirelia.presentation.ui.taxi.utility.TaxiRideHolder;

/**
 * Activity that shows the user's taxi group or the screen
 * for joining a group (also opened from a view link)
 */
public class OrderTaxiActivity extends BaseFragmentActivity implements JoinToGroupTaxiFragment.IJoinToGroupTaxi{
    private FragmentManager fm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Puts back the ride stored under "taxiRide" so TaxiRideHolder holds it again after
        // re-creation.
        if(savedInstanceState != null)
            TaxiRideHolder.setTaxiRide((TaxiRide)savedInstanceState.getSerializable("taxiRide"));

        setContentView(R.layout.activity_order_taxi);
        initWidget();
        initToolbar();
        // Null when the activity was started without this extra.
        String type = getIntent().getStringExtra("JOIN TO GROUP TAXI");
        Intent intent = getIntent();
        String action = intent.getAction();
        // Example: a link with path "/x/42" gives segments "x" and "42", so id 42 is written to
        // the intent and the join screen is chosen. If the second segment is not a number, the
        // parse error is ignored and the type stays as the extra gave it.
        if (Intent.ACTION_VIEW.equals(action)){
            Uri data = intent.getData();
            List<String> segments = data.getPathSegments();
            // the second path segment of the link is the group id
            if (segments.size() > 1) {
                try {
                    long id = Long.parseLong(segments.get(1));
                    type = "JOIN TO GROUP TAXI";
                    // Written back into the activity's own intent because setDataInBundle reads
                    // "ID" from there.
                    getIntent().putExtra("ID", id);
                } catch (NumberFormatException ignored) {
                }
            }
        }
        fm = getSupportFragmentManager();
        // A null name with the inclusive flag pops every back-stack entry.
        fm.popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // A non-null type other than the join value adds nothing, and so does an existing join
        // fragment restored under its tag.
        if (null != type) {
            if (type.equals("JOIN TO GROUP TAXI") && fm.findFragmentByTag(JoinToGroupTaxiFragment.FRAGMENT_TAG) == null) {
                JoinToGroupTaxiFragment joinToGroupTaxiFragment = new JoinToGroupTaxiFragment();
                setDataInBundle(joinToGroupTaxiFragment);
                fm.beginTransaction().add(R.id.fragmentContainer, joinToGroupTaxiFragment, JoinToGroupTaxiFragment.FRAGMENT_TAG).commit();
            }
        } else {
            // The tag check keeps a restored group fragment from being duplicated.
            if (fm.findFragmentByTag(GroupTaxiFragment.FRAGMENT_TAG) == null){
                GroupTaxiFragment groupTaxiFragment = new GroupTaxiFragment();
                setDataInBundle(groupTaxiFragment);
                fm.beginTransaction().add(R.id.fragmentContainer, groupTaxiFragment, GroupTaxiFragment.FRAGMENT_TAG).commit();
            }
        }
    }

    private void initToolbar(){
        Toolbar toolbar = findViewById(R.id.bar);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setTitle(getResources().getString(R.string.taxi_my_group));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_arrow_white));
        }
    }

    /**
     * Removes the join fragment, pops the top back-stack entry and adds a group fragment carrying
     * only the id. A null order type leaves "TAXI ORDER TYPE" out. Nothing new is added if a group
     * fragment already exists.
     */
    @Override
    public void joinToGroupTaxiBtnClicked(long id) {
        Fragment joinToGroupTaxiFrag;
        fm = getSupportFragmentManager();
        joinToGroupTaxiFrag = fm.findFragmentByTag(JoinToGroupTaxiFragment.FRAGMENT_TAG);
        if (null != joinToGroupTaxiFrag)
            getSupportFragmentManager().beginTransaction().remove(joinToGroupTaxiFrag).commit();
        if (fm.findFragmentByTag(GroupTaxiFragment.FRAGMENT_TAG) == null){
            fm.popBackStack();
            GroupTaxiFragment fragment = new GroupTaxiFragment();
            setDataInBundle(fragment, id, null);
            fm.beginTransaction().add(R.id.fragmentContainer, fragment, GroupTaxiFragment.FRAGMENT_TAG).commit();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 5 with RESULT_OK is handled. The five extras are copied into a new
        // intent with their defaults (a missing IS_TAXI_BEFORE becomes -1, a missing PARENT_TYPE
        // becomes 0), returned as this activity's result, and the activity finishes.
        if (requestCode == 5 && resultCode == RESULT_OK) {
            int isTaxiBefore = data.getIntExtra(EventTripPlanFragment.Companion.getIS_TAXI_BEFORE(), -1);
            int type = data.getIntExtra(EventTripPlanFragment.Companion.getPARENT_TYPE(), 0);
            int isBefore = data.getIntExtra(EventTripPlanFragment.Companion.getIS_BEFORE(), -1);
            int position = data.getIntExtra(EventTripPlanFragment.Companion.getPOSITION(), -1);
            int taxiCheckIn = data.getIntExtra("TAXI CHECK IN", -1);
            Intent intent = new Intent();
            intent.putExtra(EventTripPlanFragment.Companion.getIS_TAXI_BEFORE(), isTaxiBefore);
            intent.putExtra(EventTripPlanFragment.Companion.getIS_BEFORE(), isBefore);
            intent.putExtra(EventTripPlanFragment.Companion.getPARENT_TYPE(), type);
            intent.putExtra(EventTripPlanFragment.Companion.getPOSITION(), position);
            intent.putExtra("TAXI CHECK IN", taxiCheckIn);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Copies the intent's extras into fragment arguments: "ID" defaults to 0 and "TRIP PLAN" to
     * false, while the other values are added only when present.
     */
    private void setDataInBundle(Fragment fragment){
        Intent intent = getIntent();
        Bundle bundle = new Bundle();
        long id = intent.getLongExtra("ID", 0);
        int trainCheckInId = initTrainCheckInVariable(intent);
        String taxiType = initTaxiTypeVariable(intent);
        TaxiRide taxiRide = initTaxiRideVariable(intent);
        initBundle(intent, bundle, trainCheckInId, taxiType, taxiRide);
        bundle.putLong("ID", id);
        fragment.setArguments(bundle);
    }

    /**
     * An empty or null type, a null ride and a check-in id of 0 are left out, so the fragment sees
     * the key as absent rather than holding a default.
     */
    private void initBundle(Intent intent, Bundle bundle, int trainCheckInId,
                            String taxiType, TaxiRide taxiRide){
        bundle.putBoolean("TRIP PLAN",
                intent.getBooleanExtra("TRIP PLAN", false));
        if (!TextUtils.isEmpty(taxiType))
            bundle.putString("CALL INDIVIDUAL TAXI", taxiType);
        if (taxiRide != null)
            bundle.putSerializable("TAXI RIDE", taxiRide);
        if (trainCheckInId != 0)
            bundle.putInt("TRAIN CHECK IN ID", trainCheckInId);
    }

    private int initTrainCheckInVariable(Intent intent){
        // Any NullPointerException during the lookup makes this return 0, the same as a missing
        // extra.
        try {
            return intent.getIntExtra("TRAIN CHECK IN ID", 0);
        }
        catch (NullPointerException e){
            return 0;
        }
    }

    private TaxiRide initTaxiRideVariable(Intent intent){
        try {
            return (TaxiRide) intent.getSerializableExtra("TAXI RIDE");
        }
        catch (NullPointerException e){
            return null;
        }
    }

    private String initTaxiTypeVariable(Intent intent){
        try {
            return intent.getStringExtra("CALL INDIVIDUAL TAXI");
        }
        catch (NullPointerException e){
            return null;
        }
    }

    /**
     * Unlike the one-argument overload, this copies nothing from the intent.
     */
    private void setDataInBundle(Fragment fragment, long id, String orderType){
        Bundle bundle = new Bundle();
        bundle.putLong("ID", id);
        if (null != orderType)
            bundle.putString("TAXI ORDER TYPE", orderType);
        fragment.setArguments(bundle);
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the holder's current ride, possibly null, for onCreate to restore.
        outState.putSerializable("taxiRide", TaxiRideHolder.getTaxiRide());
    }


    /**
     * Runs before initToolbar installs the toolbar, so it does anything only when the theme
     * already supplies an action bar.
     */
    private void initWidget(){
        // Set up the action bar.
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar){
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            backStack();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        backStack();
    }

    /**
     * Pops one back-stack entry if any exist; with an empty stack, back and home finish the
     * activity.
     */
    private void backStack() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                getSupportFragmentManager().popBackStack();
            } else {
                getSupportFragmentManager().popBackStack();
            }
        } else {
            finish();
        }
    }
}
