/*
 * Shows the payment page whose address arrives in the AIR_PLANE_BUY_TICKET argument and watches it
 * for two result pages. On every page start the WebViewClient calls showLoading(false). When the
 * page being opened is either the success or the failure page, it pops the back stack and passes
 * code 123 with this fragment's original arguments, which include the locator, to the listener.
 * The accept item in the options menu pops the back stack without telling the listener.
 */
package org.brirelia.presentation.ui.transport.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import org.brirelia.R;
import org.brirelia.presentation.ui.core.BaseFragment;
import org.brirelia.presentation.ui.utils.L;
import org.brirelia.presentation.ui.utils.MyWebView;

public class AirPlaneBuyTicketFragment extends BaseFragment {

    public final static String AIR_PLANE_BUY_TICKET = "air.plane.buy.ticket";
    public final static String AIR_PLANE_LOCATOR_VALUE = "air.plane.locator.value";

    private String loadUrl;

    public static AirPlaneBuyTicketFragment newInstance(Bundle args){
        AirPlaneBuyTicketFragment buyTicketFragment = new AirPlaneBuyTicketFragment();
        buyTicketFragment.setArguments(args);
        return buyTicketFragment;
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_webview;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        loadUrl = getArguments().getString(AIR_PLANE_BUY_TICKET);

        MyWebView myWebView = (MyWebView)getView().findViewById(R.id.webView);
        // JavaScript is turned on before loadUrl so the payment page's scripts run from the first
        // load.
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.requestFocus(View.FOCUS_DOWN);
        myWebView.getSettings().setDefaultTextEncodingName("utf-8");
        myWebView.setFocusableInTouchMode(true);
        myWebView.setFocusable(true);
        myWebView.setHapticFeedbackEnabled(true);
        myWebView.setClickable(true);
        // The client is set before loadUrl so that the first page start also goes through the
        // result-page check.
        myWebView.setWebViewClient(getWebViewClient());
        myWebView.loadUrl(loadUrl);
        myWebView.getSettings().setUseWideViewPort(true);
        myWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int eventAction = event.getAction();
                switch (eventAction){
                    case MotionEvent.ACTION_DOWN:
                    case  MotionEvent.ACTION_UP:
                        // Asking for focus on touch down and up lets form fields inside the page
                        // take keyboard input. Returning false lets the WebView still handle the
                        // touch itself.
                        if (!v.hasFocus()){
                            v.requestFocusFromTouch();
                        }
                        break;
                }
                return false;
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        String trackId = getResources().getString(R.string.ga_trackingId);
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(getActivity());
        Tracker tracker = analytics.newTracker(trackId);

        tracker.setScreenName("AirPlaneBuyTicketFragment");
        tracker.send(new HitBuilders.EventBuilder().setCategory("ui_action")
                .setAction("open_screen").setLabel("Air Plane Buy TrainTicket Fragment").build());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.order_rules, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_order_rules_accept){
            getActivity().getSupportFragmentManager().popBackStack();
        }
        return super.onOptionsItemSelected(item);
    }

    protected WebViewClient getWebViewClient(){
        return new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Page callbacks can arrive after the fragment's view is gone; without this check
                // the code below could run against a detached fragment.
                if (getView() == null){
                    return;
                }
                showLoading(false);

                // the payment page redirects to one of these pages when it is done
                if ("https://files.example/wmf_buy_ticket/success.html".equals(url)){
                    L.INSTANCE.e("Ok");
                    getActivity().getSupportFragmentManager().popBackStack();
                    getMListener().onFragmentInteraction(123, getArguments());
                    return;
                } else if ("https://files.example/wmf_buy_ticket/unsuccess.html".equals(url)){
                    L.INSTANCE.e("back");
                    getActivity().getSupportFragmentManager().popBackStack();
                    getMListener().onFragmentInteraction(123, getArguments());
                    return;
                }


            }



        };
    }

}
