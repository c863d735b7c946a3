/*
 * Loads a payment page for an order in a web view. initView shows the loader and requests the
 * purchase link for the order_id argument over Volley. When the response arrives, the link is
 * stored in url and load() displays it, with getUrl supplying the stored value. The web client
 * watches each page start and hides the loader. When the page is one of the two result URLs, it
 * pops this screen and asks the host for screen 108 with the same arguments.
 */
package org.brirelia.presentation.ui.transport.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.volley.toolbox.Volley;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import org.json.JSONObject;
import org.brirelia.R;
import org.brirelia.presentation.ui.core.VolleySuccessListener;
import org.brirelia.presentation.ui.transport.api.BuyTicketUrlJSONRequest;
import org.brirelia.presentation.ui.transport.api.entities.BuyTicketResponse;

public class BuyTicketsFragment extends WebViewBaseFragment {

    /**
     * Null until the link response arrives; getUrl returns it as it is.
     */
    private String url;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String trackingId = getResources().getString(R.string.ga_trackingId);
        Tracker mTracker = GoogleAnalytics.getInstance(getActivity()).newTracker(trackingId);
        mTracker.setScreenName(BuyTicketsFragment.class.getSimpleName());
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("ui_action")
                .setAction("open_screen")
                .setLabel("Buy Tickets Fragment")
                .build());
    }

    public static BuyTicketsFragment newInstance(Bundle bundle) {
        BuyTicketsFragment buyTicketsFragment = new BuyTicketsFragment();
        buyTicketsFragment.setArguments(bundle);
        return buyTicketsFragment;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        showLoading(true);
        super.initView(savedInstanceState);
        setHasOptionsMenu(false);
        loadUrl();
    }

    private void loadUrl() {
        Bundle bundle = getArguments();
        // A missing order_id reads as 0 from the Bundle, so a request for order 0 is sent.
        BuyTicketUrlJSONRequest request = new BuyTicketUrlJSONRequest(bundle.getInt("order_id"), successListener,
                getErrorListener());
        Volley.newRequestQueue(getActivity()).add(request);
    }

    private VolleySuccessListener<BuyTicketResponse, JSONObject> successListener = new VolleySuccessListener<BuyTicketResponse,JSONObject>() {

        @Override
        public void onResult(BuyTicketResponse buyTicketResponse) {
            // Assumes the response includes a link; a null link throws here, before load runs.
            url = buyTicketResponse.getLink().getUrl();
            load();
        }
    };

    @Override
    protected String getUrl() {
        return url;
    }

    /**
     * Result pages matched by exact string equality, so a URL with an added query string or
     * fragment matches neither.
     */
    private static final String WMF_SUCCESS_URL = "https://dl.dropbox.com/u/1234567/WMF_buy_ticket/success.html";
    private static final String WMF_UN_SUCCESS_URL = "https://dl.dropbox.com/u/1234567/WMF_buy_ticket/unsuccess.html";

    @Override
    protected WebViewClient getWebViewClient() {
        return new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Page callbacks can arrive after the view is gone; in that case both the loader
                // change and the navigation are skipped.
                if (getView() != null) {
                    showLoading(false);
                    // both outcomes close the payment page and open the result screen
                    if (WMF_SUCCESS_URL.equals(url)) {
                        // Pops this screen first, then the host opens screen 108 with the original
                        // arguments, so order_id is passed along.
                        getActivity().getSupportFragmentManager().popBackStack();
                        getMListener().onFragmentInteraction(108, getArguments());
                    } else if (WMF_UN_SUCCESS_URL.equals(url)) {
                        getActivity().getSupportFragmentManager().popBackStack();
                        getMListener().onFragmentInteraction(108, getArguments());
                    }
                }
            }
        };
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.order_rules, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Pops the back stack but still returns the superclass result, so the item is not reported
        // as handled here.
        if (item.getItemId() == R.id.action_order_rules_accept) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
        return super.onOptionsItemSelected(item);
    }
}
