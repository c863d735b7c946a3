/*
 * Loads the companies of one event from the server and opens a swipeable detail view for the one
 * tapped. onCreate builds the toolbar and a list backed by the companies field, then, if the
 * launching intent carries an Event, requests that event's companies through the app's request
 * queue. The success callback refills that same list in place and refreshes the adapter.
 * openCompany hands the list and the tapped position to the slider fragment and pushes the slider
 * onto the back stack over the list.
 */
package org.brirelia.presentation.ui.activities.companies;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.brirelia.R;
import org.brirelia.presentation.ui.activities.companies.adapter.CompaniesAdapter;
import org.brirelia.presentation.ui.activities.companies.api.CompanyListRequest;
import org.brirelia.presentation.ui.activities.companies.fragment.CompaniesFragmentSlider;
import org.brirelia.presentation.ui.activities.companies.listeners.OpenCompanyListener;
import org.brirelia.presentation.ui.activities.companies.model.Company;
import org.brirelia.presentation.ui.activities.event.fragment.entity.Event;
import org.brirelia.presentation.ui.core.OnFragmentInteractionListener;
import org.brirelia.presentation.ui.taxi.utility.util.RequestQueueUtil;
import org.brirelia.presentation.ui.utils.GsonUtils;
import org.brirelia.presentation.ui.utils.L;

/** Companies at the event (extra "EVENT_TAG"); a tap opens them in a slider. */
public class CompaniesActivity extends AppCompatActivity implements OpenCompanyListener, OnFragmentInteractionListener {

    /**
     * The adapter in onCreate and the slider in openCompany are both given this same list object,
     * so loadCompanies clears and refills it in place rather than reassigning it.
     */
    private final List<Company> companies = new ArrayList<>();
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_companies);
        initToolbar();

        recyclerView = findViewById(R.id.companiesRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new CompaniesAdapter(this, companies, this));

        Event event = getIntent().getParcelableExtra("EVENT_TAG");
        // Without an event no request is made, so the list stays empty and the empty-state text
        // keeps whatever visibility the layout gives it.
        if (event != null) {
            loadCompanies(event.getEventId());
        }
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_white);
            getSupportActionBar().setTitle(R.string.companies);
        }
    }

    /**
     * Shows the progress bar before posting the request, and each callback hides it again. The
     * JSON array is parsed with a TypeToken because a generic List<Company> type cannot be passed
     * to Gson as a plain class.
     */
    private void loadCompanies(long eventId) {
        showLoading(true);
        RequestQueueUtil.addRequest(this, new CompanyListRequest(eventId, response -> {
            showLoading(false);
            List<Company> result = GsonUtils.getGson().fromJson(response.toString(), new TypeToken<List<Company>>() {
            }.getType());
            companies.clear();
            // A null result from Gson leaves the list empty instead of failing inside addAll.
            if (result != null) companies.addAll(result);
            recyclerView.getAdapter().notifyDataSetChanged();
            // The empty-state text is updated only after a successful load with zero companies; a
            // failed request leaves it as it was and shows a toast instead.
            findViewById(R.id.textViewEmpty).setVisibility(companies.isEmpty() ? View.VISIBLE : View.GONE);
        }, error -> {
            showLoading(false);
            L.INSTANCE.e(String.valueOf(error));
            Toast.makeText(this, R.string.err_oops_looks_like_we_are_offline, Toast.LENGTH_SHORT).show();
        }));
    }

    @Override
    public void openCompany(int position) {
        // Position is the index into the companies list that the slider is given, so the slider
        // opens on the tapped company.
        CompaniesFragmentSlider slider = CompaniesFragmentSlider.getInstance();
        slider.setCompanies(companies);
        slider.setCurrentItem(position);
        // replace swaps whatever fills fragmentContainer for the slider, and addToBackStack lets
        // Back, or the toolbar's up arrow through onBackPressed, return to the list.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, slider, CompaniesFragmentSlider.class.getName())
                .addToBackStack(null)
                .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow goes through onBackPressed, so while the slider is open it pops the slider
        // first; on the plain list it leaves the activity.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onFragmentInteraction(int type, Bundle params) {
    }

    @Override
    public void showLoading(boolean visible) {
        findViewById(R.id.progressBar).setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
