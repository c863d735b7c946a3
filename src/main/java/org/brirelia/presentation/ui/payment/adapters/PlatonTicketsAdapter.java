/*
 * List adapter that shows the ticket types for the currently open event and lets the user choose
 * how many of each to buy. getView reuses or inflates a row, caches its views in a ViewHolder tag,
 * then binds the ticket's type, its price with the event currency, and the number left. Plus,
 * minus and row taps go through one CounterClickListener per bind. It changes the ticket's bought
 * count within 0 to the ticket's count, updates the counter text directly, and reports the new
 * value to the optional OnChangeTicketsCount listener.
 */
package org.brirelia.presentation.ui.payment.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.brirelia.R;
import org.brirelia.presentation.ui.activities.event.api.ETickets;
import org.brirelia.presentation.ui.activities.event.fragment.entity.Event;
import org.brirelia.presentation.ui.payment.interfaces.OnChangeTicketsCount;
import org.brirelia.presentation.ui.payment.models.Ticket;
import org.brirelia.presentation.ui.utils.EventProxyUtil;

public class PlatonTicketsAdapter extends BaseAdapter {
    private List<Ticket> ticketList;
    private List<ETickets> ticketsList;
    private Context context;
    private LayoutInflater layoutInflater;
    private OnChangeTicketsCount onChangeTicketsCount;
    private Event mEvent;

    /**
     * The open event is read once here; if none is open, prices show without a currency.
     */
    public PlatonTicketsAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        ticketList = new ArrayList<>();
        mEvent = EventProxyUtil.getEventProxy().getOpenEvent();
    }

    /**
     * Keeps the caller's list itself, so updateItems and addItems change that list, and it must be
     * mutable.
     */
    public PlatonTicketsAdapter(Context context, List<Ticket> tickets) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        ticketList = tickets;
        mEvent = EventProxyUtil.getEventProxy().getOpenEvent();
    }

    /**
     * Replaces the contents; the single notifyDataSetChanged comes from addItems.
     */
    public void updateItems(final List<Ticket> tickets) {
        ticketList.clear();
        addItems(tickets);
    }

    public void addItems(final List<Ticket> tickets) {
        ticketList.addAll(tickets);
        notifyDataSetChanged();
    }

    public List<Ticket> getTickets() {
        return ticketList;
    }

    @Override
    public int getCount() {
        return ticketList.size();
    }

    @Override
    public Object getItem(int position) {
        return ticketList.get(position);
    }

    /**
     * Position doubles as the id, so ids follow row order rather than the ticket.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = inflateView(convertView, parent);
        initView(view, position);
        return view;
    }

    /**
     * Relies on inflateView having set the ViewHolder tag. The number left is count minus sold:
     * count 50 and sold 12 give 38 in the event_left_tickets format.
     */
    private void initView(View convertView, int position) {
        Ticket ticket = (Ticket) getItem(position);
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.ownerNameWebCom.setText(ticket.getType());
        holder.costTicketWebCom.setText(String.format("%s %s", String.valueOf(ticket
                .getPrice()), mEvent != null ? mEvent.getCurrency() : ""));
        String leftTickets = context.getResources().getString(R.string.event_left_tickets);
        String ticketsLeftThis = String.format(leftTickets, String.valueOf(ticket
                .getCount() - ticket.getSold()));
        holder.placeInfoWebCom.setText(ticketsLeftThis);
        holder.counter.setText(String.valueOf(ticket.getBoughtTickets()));
        // A new listener is attached on each bind because a recycled row may now show a different
        // ticket.
        CounterClickListener clickListener = new CounterClickListener(holder.counter, ticket);
        holder.minus_button.setOnClickListener(clickListener);
        holder.plus_button.setOnClickListener(clickListener);
        holder.ticket.setOnClickListener(clickListener);
    }

    /**
     * Inflates only when there is no recycled view, and attaches the ViewHolder as the tag at that
     * point, so every row this adapter returns carries one.
     */
    private View inflateView(View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = layoutInflater.inflate(R.layout.item_event_buy_ticket, parent, false);
            view.setTag(new ViewHolder(view));
        }
        return view;
    }

    public void setOnChangeTicketsCount(OnChangeTicketsCount onChangeTicketsCount) {
        this.onChangeTicketsCount = onChangeTicketsCount;
    }

    final class ViewHolder {
        TextView ownerNameWebCom;
        TextView costTicketWebCom;
        TextView placeInfoWebCom;
        TextView counter;
        View minus_button;
        View plus_button;
        RelativeLayout ticket;

        public ViewHolder(View view) {
            ownerNameWebCom = (TextView) view.findViewById(R.id
                    .ownerNameWebCom);
            costTicketWebCom = (TextView) view.findViewById(R.id
                    .costTicketWebCom);
            placeInfoWebCom = (TextView) view.findViewById(R.id
                    .placeInfoWebCom);
            counter = (TextView) view.findViewById(R.id.counter);
            minus_button = view.findViewById(R.id.minus_button);
            plus_button = view.findViewById(R.id.plus_button);
            ticket = (RelativeLayout) view.findViewById(R.id
                    .ticket);
        }
    }

    /**
     * Holds the counter view and ticket of one bound row, so a tap updates that ticket without
     * calling notifyDataSetChanged.
     */
    final class CounterClickListener implements View.OnClickListener {
        private TextView counterView;
        private Ticket ticket;

        CounterClickListener(TextView counter, Ticket ticket) {
            counterView = counter;
            this.ticket = ticket;
        }

        @Override
        public void onClick(View v) {
            // Plus and a tap on the whole row both increment. With a ticket count of 3, bought 2
            // becomes 3, and a further tap leaves it at 3; minus at 0 does nothing.
            int count = ticket.getBoughtTickets();
            switch (v.getId()) {
                case R.id.minus_button:
                    if (isCountAvailableMinus(count)) {
                        count -= 1;
                        counterView.setText(String.valueOf(count));
                        ticket.setBoughtTickets(count);
                        if (onChangeTicketsCount != null)
                            onChangeTicketsCount.onChange(count);
                    }
                    break;
                case R.id.plus_button:
                    if (isCountAvailablePlus(count)) {
                        count += 1;
                        counterView.setText(String.valueOf(count));
                        ticket.setBoughtTickets(count);
                        if (onChangeTicketsCount != null)
                            onChangeTicketsCount.onChange(count);
                    }
                    break;
                case R.id.ticket:
                    if (isCountAvailablePlus(count)) {
                        count += 1;
                        counterView.setText(String.valueOf(count));
                        ticket.setBoughtTickets(count);
                        if (onChangeTicketsCount != null)
                            onChangeTicketsCount.onChange(count);
                    }
                    break;
            }
        }

        /**
         * Allows a decrement only from 1 up to the ticket's count.
         */
        private boolean isCountAvailableMinus(int count) {
            return count > 0 && count <= ticket.getCount();
        }

        /**
         * Allows an increment from 0 up to one below the ticket's count, so the bought number
         * never exceeds that count.
         */
        private boolean isCountAvailablePlus(int count) {
            return count >= 0 && count < ticket.getCount();
        }
    }
}
