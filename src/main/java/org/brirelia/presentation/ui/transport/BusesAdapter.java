/*
 * Shows a list of Buses trips as rows, and from each row the user checks in to or out of that
 * trip. getView reuses a recycled row when one is given and caches its child views in a ViewHolder
 * tag. It fills the row with the route, departure time and date, price, check-in styling and the
 * avatars of people already listed. Tapping the check-in area hands the trip to a
 * BusesCheckInService the adapter creates for itself. That service changes the trip when the
 * server responds and calls notifyDataSetChanged, which redraws the rows.
 */
package org.brirelia.presentation.ui.transport;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.brirelia.R;
import org.brirelia.presentation.ui.people.PeopleLinearLayout;
import org.brirelia.presentation.ui.people.ProfileLinearLayout;
import org.brirelia.presentation.ui.transport.api.entities.Buses;
import org.brirelia.presentation.ui.transport.api.entities.People;
import org.brirelia.presentation.ui.utils.DateFormatUtil;

public class BusesAdapter extends BaseAdapter {

    /**
     * Suffix appended only by buildSpannable.
     */
    private static final String CURRENCY = "uah";

    /**
     * Backing list in display order. getItem and getItemId index it directly, so ids are positions
     * and shift when an item is removed.
     */
    private List<Buses> transportList;

    private LayoutInflater inflater;
    private Context context;
    private BusesCheckInService mService;

    public BusesAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from (context);
        transportList = new ArrayList<> ();

        // Passing this lets the service redraw the list after a response, so the adapter and the
        // service hold references to each other.
        mService = new BusesCheckInService(context, this);
    }

    @Override
    public int getCount() {
        return transportList.size ();
    }

    @Override
    public Object getItem(int position) {
        return transportList.get (position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * removeTrip and addItem change the list without notifying, so the caller must call
     * notifyDataSetChanged before the list is next drawn. addItems notifies by itself.
     */
    public void removeTrip(int index) { transportList.remove (index); }

    public void addItem(Buses carTrip) {
        transportList.add (carTrip);
    }

    public void addItems(List<Buses> cars) {
        transportList.addAll (cars);
        notifyDataSetChanged ();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = inflateView (convertView, parent);

        Buses busDetailed = (Buses) getItem (position);

        try {
            populate(view,  busDetailed);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return view;
    }

    /**
     * A null view means no row is available for reuse, so a new one is inflated and tagged with
     * its ViewHolder. A recycled view already carries the holder set here.
     */
    private View inflateView(View view, ViewGroup parent) {
        if (view == null) {

            view = inflater.inflate (R.layout.list_item_bus, parent, false);
            view.setTag (new ViewHolder(view));

        }
        return view;
    }

    private void populate(View view, Buses buses) throws ParseException {

        ViewHolder holder = (ViewHolder) view.getTag ();

        holder.departCity.setText (buses.getDepartureAddress ());

        holder.arriveCity.setText (buses.getArrivalAddress ());

        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        // departTime is read as milliseconds since the epoch. It is rendered through two
        // DateFormatUtil formatters, one into the time field and one into the date field.
        long time = buses.getDepartTime();
        Date utilDateStart = new Date(time);
        Calendar calendar = Calendar.getInstance ();
        calendar.setTimeInMillis (time);
        holder.time.setText (DateFormatUtil.getHhMmDateFormat ().format (new Date (utilDateStart.getTime ())));

        holder.date.setText (DateFormatUtil.getDdMmmDateFormat().format (new Date(utilDateStart.getTime ())));

        holder.price.setText (buses.getExchanges().getUAH().toString());

        // isMy means the current user is checked in. Each helper sets the checkbox, background and
        // text colour together, so a recycled row never keeps the other state's styling.
        if (buses.isMy()) {
            checkedIn (holder);
        } else {
            notCheckedIn (holder);
        }

        // The position passed on is the first index whose element equals this trip, as found by
        // indexOf.
        holder.actionCheckIn.setOnClickListener (getClickListener (buses, holder, transportList.indexOf (buses)));

        // Free tickets shown with a plus sign, so 3 gives "+3".
        holder.countPeople.setText("+" + String.valueOf(buses.getFreeTickets()));

        // This runs after checkedIn or notCheckedIn and overrides the visibility they gave
        // viewBus. The view shows whenever the trip counts any people, whatever the check-in
        // state.
        if(buses.getTotalPeoples() != 0) {
            holder.viewBus.setVisibility(View.VISIBLE);
        } else {
            holder.viewBus.setVisibility(View.GONE);
        }

        // Turns off the holder's loading state before people are set, so the row no longer shows
        // as loading.
        holder.checkInPeopleHolder.setLoading (false);

        if(buses.getTotalPeoples() != 0) {
            // The number shown is the size of the people list, not the getTotalPeoples value used
            // in the check.
            holder.checkInPeopleHolder.setTotalPeople(buses.getPeople().size());
        }

        if(buses.getTotalPeoples() != 0) {
            holder.checkInPeopleHolder.loadPeoplePlaceholders (castBlaBlaPeopleToPeople (buses.getPeople()));
        }

    }

    private void checkedIn(ViewHolder holder) {
        holder.cbCheckIn.setChecked (true);
        holder.viewBus.setVisibility(View.VISIBLE);
        holder.actionCheckIn.setBackgroundResource(R.drawable.background_rectangle_green);
        holder.textViewCheckIn.setTextColor (context.getResources ().getColor (R.color.color_checkbox_green));

    }

    private void notCheckedIn(ViewHolder holder) {
        holder.cbCheckIn.setChecked (false);
        holder.viewBus.setVisibility(View.GONE);
        holder.actionCheckIn.setBackgroundResource(R.drawable.background_rectangle_gray);
        holder.textViewCheckIn.setTextColor (context.getResources ().getColor (R.color.color_primary_dark));
    }

    /**
     * Copies each Buses.People into the shared People type that ProfileLinearLayout loads, keeping
     * list order and turning the numeric user id into a string. An empty list gives an empty
     * result.
     */
    private List<People> castBlaBlaPeopleToPeople(List<Buses.People> blapeople) {
        List<People> peoples = new ArrayList<> (blapeople.size());

        for (int i = 0, ilen = blapeople.size (); i < ilen; i++) {
            Buses.People people = blapeople.get(i);
            People pe = new People();

            pe.setAvatarUrl (people.getAvatarUrl());
            pe.setFirstName (people.getFirstName());
            pe.setLastName (people.getLastName());
            pe.setPosition (people.getPosition());
            pe.setStatus (people.getStatus());
            pe.setUserId (String.valueOf (people.getUserId()));

            peoples.add(pe);
        }

        return peoples;
    }

    /**
     * Appends the currency after a space, then colours and bolds only the original text. For "120"
     * the result is "120 uah", with both spans over indices 0 to 3, so " uah" stays plain.
     * SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the spans.
     */
    private Spannable buildSpannable(final String msg) {
        StringBuilder sb = new StringBuilder(msg);
        sb.append (" ").append (CURRENCY);
        Spannable sp = new SpannableString (sb.toString());
        int startSpan = 0;
        int endSpan = msg.length ();
        int color = context.getResources().getColor(R.color.default_grean_color);
        sp.setSpan (new ForegroundColorSpan(color), startSpan, endSpan, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new StyleSpan(Typeface.BOLD), startSpan, endSpan, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sp;
    }


    /**
     * Opens the stored link with an ACTION_VIEW intent, so the system picks an app that handles
     * that URI.
     */
    final class BlaBlaCarClickListener implements View.OnClickListener {

        private String offerLink;

        BlaBlaCarClickListener(String link) {
            offerLink = link;
        }

        @Override
        public void onClick(View v) {

            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(offerLink));
            context.startActivity(i);
        }
    }

    /**
     * A tap does not restyle the row. It picks checkout or check-in from the trip's current isMy
     * flag, and the row changes only after the service's response listener updates the trip and
     * notifies the adapter.
     */
    private View.OnClickListener getClickListener(Buses buses, ViewHolder holder, int position) {
        return v -> {

            if (buses.isMy ()) {
                mService.checkout(buses, buses.getCheckinId(), position);
            } else {
                mService.checkIn(buses, position, context);
            }

        };
    }



    public void sort (Comparator comparatorTime) {

    }

    /**
     * Caches the row's child views so each is looked up once per inflated row, not on every
     * getView call.
     */
    static class ViewHolder {
        TextView time;
        TextView date;
        TextView departCity;
        TextView arriveCity;
        TextView price;
        TextView place;
        PeopleLinearLayout peopleHolders;
        View arrowButton;
        ProfileLinearLayout checkInPeopleHolder;
        LinearLayout actionCheckIn;
        CheckBox cbCheckIn;
        View viewBus;
        TextView countPeople;
        TextView textViewCheckIn;

        ViewHolder(View itemView) {
            time = (TextView) itemView.findViewById (R.id.time);
            date = (TextView) itemView.findViewById (R.id.date);
            departCity = (TextView) itemView.findViewById (R.id.departCity);
            arriveCity = (TextView) itemView.findViewById (R.id.arriveCity);
            price = (TextView) itemView.findViewById (R.id.price);
            place = (TextView) itemView.findViewById (R.id.place);
            arrowButton = itemView.findViewById (R.id.arrowButton);
            checkInPeopleHolder = (ProfileLinearLayout) itemView.findViewById (R.id.layoutPeoples);
            actionCheckIn = (LinearLayout) itemView.findViewById (R.id.actionCheckin);
            cbCheckIn = (CheckBox) itemView.findViewById (R.id.cbCheckin);
            textViewCheckIn = (TextView) itemView.findViewById (R.id.textViewCheckIn);
            countPeople = (TextView) itemView.findViewById(R.id.count_peoples);
            viewBus = itemView.findViewById(R.id.view_car);
        }
    }
}
