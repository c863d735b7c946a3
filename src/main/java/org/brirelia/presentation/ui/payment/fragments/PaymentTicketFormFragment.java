/*
 * Loads the ticket purchase page in a WebView for the tickets chosen on the previous screen.
 * onViewCreated reads the event id and ticket list from the arguments, then builds a query URL
 * holding the stored token, the event id and one Ticket[id]=count pair per ticket. It loads that
 * URL with a Referer header. When a finished page's URL matches one of three payment success
 * paths, the hosting PlatonActivity is given FinishPaymentScreen.
 */
package org.brirelia.presentation.ui.payment.fragments;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.payment.PlatonActivity;
import org.brirelia.presentation.ui.payment.models.Ticket;
import org.brirelia.presentation.ui.transport.fragments.WebViewBaseFragment;

public class PaymentTicketFormFragment extends WebViewBaseFragment {

    /**
     * Ends with "?" so generateUrl can append parameters directly.
     */
    private static final String URL = "https://events-portal.example/tickets/createfew?";
    private static final String JSON_EVENT_TAG = "event_id";
    private static final String JSON_TICKET_TAG = "Ticket";
    private static final String JSON_TOKEN_TAG = "token";

    /**
     * Null until generateUrl runs in onViewCreated; getUrl returns whatever it holds.
     */
    private String url;
    private Map<String,String> extraHeaders = new HashMap<>();

    public static PaymentTicketFormFragment getInstance(){
        return new PaymentTicketFormFragment();
    }

    public static PaymentTicketFormFragment getInstance(Bundle bundle){
        PaymentTicketFormFragment fragment = new PaymentTicketFormFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected String getUrl() {
        return url;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();
        ArrayList<Ticket> tickets = new ArrayList<Ticket>();
        // Stays 0 when the arguments have no EVENT_TAG.
        long eventId = 0;
        if(bundle != null){
            if(bundle.containsKey("EVENT_TAG")){
                eventId = bundle.getLong("EVENT_TAG");
            }
            if(bundle.containsKey("PAYMENT_TICKETS_TAG")){
                tickets.addAll((ArrayList<Ticket>)bundle.getSerializable("PAYMENT_TICKETS_TAG"));
            }
        }
        // Must run before loadUrl, which reads the url field it sets.
        generateUrl(eventId, tickets);

        extraHeaders.put("Referer", "https://events-portal.example");

        webView.loadUrl(url, extraHeaders);

    }

    @Override
    protected WebViewClient getWebViewClient() {
        return new WebViewClient(){

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Matches the success path with no language segment, with "en" and with "ru";
                // every other page load is ignored.
                if(url.contains("events-portal.example/payments/success") || url.contains("events-portal.example/en/payments/success") || url.contains("events-portal.example/ru/payments/success")){
                    showFinishScreen();
                }
            }
        };
    }

    private void showFinishScreen(){
        // Outside a PlatonActivity nothing happens after payment.
        if(getActivity() instanceof PlatonActivity){
            PlatonActivity activity = (PlatonActivity) getActivity();
            activity.addFragment(FinishPaymentScreen.getInstance(), false);
        }
    }

    /**
     * Example: token "abc", event 5 and tickets with id 3 count 2 and id 8 count 1 give
     * "...createfew?token=abc&event_id=5&Ticket[3]=2&Ticket[8]=1". Values are appended without URL
     * encoding, and with no tickets the URL ends with "&".
     */
    private void generateUrl(long eventId, ArrayList<Ticket> tickets){
        String token = AppPreferences.INSTANCE.getToken();
        StringBuilder urlBuilder = new StringBuilder(URL);
        urlBuilder.append(JSON_TOKEN_TAG).append("=")
                .append(token)
                .append("&");
        urlBuilder.append(JSON_EVENT_TAG).append("=").append(eventId).append("&");
        StringBuilder ticketsBuilder = new StringBuilder();
        for(Ticket ticket : tickets){
            // "&" is written only between ticket pairs, because the event parameter already ends
            // with one.
            if(ticketsBuilder.length() > 0){
                ticketsBuilder.append("&");
            }
            ticketsBuilder.append(JSON_TICKET_TAG);
            ticketsBuilder.append("[");
            ticketsBuilder.append(ticket.getId());
            ticketsBuilder.append("]=");
            ticketsBuilder.append(ticket.getBoughtTickets());
        }
        urlBuilder.append(ticketsBuilder.toString());
        url = urlBuilder.toString();
    }
}
