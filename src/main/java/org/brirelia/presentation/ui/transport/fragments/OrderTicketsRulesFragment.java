/*
 * Shows the seller's rules page in the base web view and adds an accept action to the menu.
 * Accepting pops this screen and then passes the same arguments on under code 107.
 */
package org.brirelia.presentation.ui.transport.fragments;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import org.brirelia.R;

/** The seller's rules for the booked order; accepting them opens the payment. */
public class OrderTicketsRulesFragment extends WebViewBaseFragment {

    private static final String RULES_URL = "https://api2.social-app.example/api/v3/train/rules";

    public static OrderTicketsRulesFragment newInstance(Bundle bundle) {
        OrderTicketsRulesFragment fragment = new OrderTicketsRulesFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setHasOptionsMenu(true);
        load();
    }

    @Override
    protected String getUrl() {
        return RULES_URL;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes items already in the menu so that only the accept action is offered.
        menu.clear();
        inflater.inflate(R.menu.order_rules, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_order_rules_accept) {
            // The rules screen leaves the back stack before the listener reacts.
            getActivity().getSupportFragmentManager().popBackStack();
            getMListener().onFragmentInteraction(107, getArguments());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
