/*
 * Shows the ticket types for one event, lets the user pick counts, and passes the chosen tickets
 * on to the payment web form. initView reads the event id from the arguments, queues a GET for
 * that event's tickets and builds the list adapter, which the response then fills. The adapter
 * reports count changes through onChange, which enables or disables the buy button. A click on
 * that button collects the tickets with a positive count and opens PaymentTicketFormFragment in
 * the hosting PlatonActivity, or shows a register snackbar when the user is not logged in.
 */
package org.brirelia.presentation.ui.payment.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import furniture.expo.R;

import java.util.ArrayList;

import org.json.JSONObject;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.activities.login.RegisterSnackBar;
import org.brirelia.presentation.ui.core.BaseFragment;
import org.brirelia.presentation.ui.core.VolleySuccessListener;
import org.brirelia.presentation.ui.payment.PlatonActivity;
import org.brirelia.presentation.ui.payment.adapters.PlatonTicketsAdapter;
import org.brirelia.presentation.ui.payment.api.PlatonRegisterRequestPOST;
import org.brirelia.presentation.ui.payment.interfaces.OnChangeTicketsCount;
import org.brirelia.presentation.ui.payment.models.Ticket;
import org.brirelia.presentation.ui.payment.models.Tickets;

public class BuyTicketsFragment extends BaseFragment implements View.OnClickListener, OnChangeTicketsCount {

    /**
     * Stays 0 when the arguments lack KEY_EVENT or hold 0 there, and the ticket request is then
     * sent for id 0.
     */
    private long eventId;
    private RequestQueue queue;
    private PlatonTicketsAdapter ticketsAdapter;
    private Button buyTicketButton;

    public static BuyTicketsFragment newInstance() {
        return new BuyTicketsFragment();
    }

    public static BuyTicketsFragment newInstance(Bundle bundle) {
        BuyTicketsFragment fragment = new BuyTicketsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getContentView() {
        return org.brirelia.R.layout.fragment_event_buy_tickets;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        queue = Volley.newRequestQueue(getActivity());

        final Bundle arguments = getArguments();
        if(arguments != null){
            if(arguments.containsKey("KEY_EVENT")){
                long testId = arguments.getLong("KEY_EVENT");
                if(testId != 0){
                    eventId = arguments.getLong("KEY_EVENT");
                }
            }
        }

        // The request is queued before initListView creates the adapter. Volley delivers responses
        // on the main thread, so the success listener cannot run until initView has returned and
        // the adapter has been assigned.
        sendPlatonQuestionForm();
        initListView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if(getView() != null){
            // The button is only found here, after the view exists. onChange therefore checks it
            // for null in case the adapter reports a count first.
            buyTicketButton = (Button) getView().findViewById(R.id.buyTicketButton);
            buyTicketButton.setOnClickListener(this);
        }

    }

    private void initListView(){
        if(getView() != null){
            ListView listView = (ListView) getView().findViewById(org.brirelia.R.id.ticketsListView);
            ticketsAdapter = new PlatonTicketsAdapter(getActivity());
            // Registers this fragment so that each count change in the list reaches onChange.
            ticketsAdapter.setOnChangeTicketsCount(this);
            listView.setAdapter(ticketsAdapter);
        }
    }

    /**
     * Opens second screen for buy ticket
     * @param tickets ticket list with Ticket objects
     */
    private void openQuestionForm(ArrayList<Ticket> tickets){
        Bundle bundle = new Bundle();
        // These keys must match the ones PaymentTicketFormFragment.onViewCreated reads, or it
        // falls back to no tickets and event id 0.
        bundle.putSerializable("PAYMENT_TICKETS_TAG", tickets);
        bundle.putLong("EVENT_TAG", eventId);

        // Outside a PlatonActivity nothing is opened.
        if(getActivity() instanceof PlatonActivity){
            ((PlatonActivity) getActivity()).addFragment(PaymentTicketFormFragment.getInstance(bundle), false);
        }
    }

    /*
     * Sends get request in order to get information about form sending
     */
    private void sendPlatonQuestionForm(){
        // Success fills the adapter, and failures go to the inherited error listener.
        PlatonRegisterRequestPOST questionRequest = new PlatonRegisterRequestPOST(eventId, getSuccessQuestionRequest(), getErrorListener());
        queue.add(questionRequest);
    }

    /**
     * Creates the success listener for the form request
     * @return Handler for incoming values about event forms
     */
    private VolleySuccessListener<Tickets, JSONObject> getSuccessQuestionRequest() {
        return new VolleySuccessListener<Tickets, JSONObject>() {
            @Override
            public void onResult(Tickets result) {
                // Replaces the adapter's items with the ticket list parsed from the response.
                ticketsAdapter.updateItems(result.getTicket());
            }
        };
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.buyTicketButton:
                if(AppPreferences.INSTANCE.isUserLoggedIn()){
                    ArrayList<Ticket> choiceTicketList = new ArrayList<>();
                    // Only tickets with a positive bought count are kept: with counts 2, 0 and 1,
                    // two tickets are passed on.
                    for(Ticket ticket : ticketsAdapter.getTickets()){
                        if(ticket.getBoughtTickets() > 0){
                            choiceTicketList.add(ticket);
                        }
                    }
                    // With no ticket chosen, the click does nothing.
                    if(choiceTicketList.size() > 0){
                        openQuestionForm(choiceTicketList);
                    }
                }else{
                    RegisterSnackBar.showSnackbar(v, getContext(), null);
                }
                break;
        }
    }


    @Override
    public void onChange(int ticketsCount) {
        if(buyTicketButton != null){
            // The button is enabled only for a positive total, so zero or a negative count
            // disables it.
            if(ticketsCount > 0){
                buyTicketButton.setEnabled(true);
            }else{
                buyTicketButton.setEnabled(false);
            }
        }
    }
}
