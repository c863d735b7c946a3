/*
 * Binds a list of Flight objects to list rows and picks a one-route or a two-route view holder
 * from each flight's route count. updateAll replaces and sorts the data; getView creates or reuses
 * a holder; populate fills in cities, price, times parsed from segment strings, check-in state
 * read from the local ORMLite database, and click listeners. Clicks leave the adapter by two
 * paths: EventBus events for row and buy-button clicks, and the IAirPlaneCheckin listener for
 * check-in toggles. setIsRussiaTickets and setCheckInListener only change rows bound after they
 * are called.
 */
package org.brirelia.presentation.ui.transport;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.brirelia.R;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.activities.login.RegisterSnackBar;
import org.brirelia.presentation.ui.db.DatabaseHelper;
import org.brirelia.presentation.ui.transport.api.entities.AirPlaneCheckin;
import org.brirelia.presentation.ui.transport.api.entities.Flight;
import org.brirelia.presentation.ui.transport.events.ItemClickEvent;
import org.brirelia.presentation.ui.transport.events.RussiaAirPlaneTicketEvent;
import org.brirelia.presentation.ui.transport.fragments.IAirPlaneCheckin;
import org.brirelia.presentation.ui.utils.SegmentsUtils;

/**
 * Adapter which support multitype items
 */
public class AirPlaneAdapter extends BaseAdapter {

    /**
     * Row view types chosen by route count: a flight with exactly one route gets the single
     * layout, and any other count gets the two-route holder.
     */
    private static final int SINGLE_AIR_PLANE_ITEM = 1;
    private static final int MULTY_AIR_PLANE_ITEM = 2;
    /**
     * Divides System.currentTimeMillis into seconds, the unit that checkTimeAvailable compares
     * start times against.
     */
    private static final int MILLIS = 1000;
    /**
     * df is the input pattern that getHour and getDate parse, and the other three are output
     * formats; hourFormant uses the device default locale, while the rest use the app's locale.
     */
    private SimpleDateFormat hourFormant = new SimpleDateFormat("H:mm");
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM, HH:mm", AppPreferences.INSTANCE.getLocale());
    private SimpleDateFormat dateFormatShort = new SimpleDateFormat("dd MM", AppPreferences.INSTANCE.getLocale());
    private SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy HH:mm", AppPreferences.INSTANCE.getLocale());
    private LayoutInflater inflater;
    /**
     * The two-argument constructor stores the caller's list itself, so updateAll and sorting
     * change that list as well.
     */
    private List<Flight> values;
    /**
     * Set by setIsRussiaTickets; populate turns the buy button into the Russian-ticket action only
     * when this is true.
     */
    private boolean isRussiaTickets;
    /**
     * May be null, in which case tapping the check-in area does nothing.
     */
    private IAirPlaneCheckin checkInListener;
    private Context context;

    public AirPlaneAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        values = new ArrayList<>();
    }

    public AirPlaneAdapter(List<Flight> values, Context context) {
        this.values = values;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public Flight getItem(int position) {
        return values.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids can't tell rows apart.
        return 0;
    }

    /**
     * Replaces all data with the given flights and sorts them by departure time.
     */
    public void updateAll(List<Flight> values) {
        // The list is cleared first, so passing this adapter's own list in would leave it empty.
        this.values.clear();
        this.values.addAll(values);
        sortAirPlanes();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // One route gives SINGLE, and any other count gives MULTY, whose binding reads route index
        // 1.
        return getItem(position).getRoutes().size() == 1 ? SINGLE_AIR_PLANE_ITEM : MULTY_AIR_PLANE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        // ListView expects each type from getItemViewType to fall in 0 to count minus 1. The types
        // here are 1 and 2, so the count is 3 and type 0 goes unused.
        return MULTY_AIR_PLANE_ITEM + 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Both branches inflate the same layout. They differ in the holder class, which decides
        // whether the return-route fields are looked up.
        HolderBase hodler;
        int type = getItemViewType(position);
        switch (type) {
            case SINGLE_AIR_PLANE_ITEM:
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.air_plane_item_new, null);
                    hodler = new HolderBase();

                    // Only this branch looks up airPlaneItem, so only single-route rows get the
                    // whole-row click listener in populate.
                    hodler.airPlaneItem = (LinearLayout) convertView.findViewById(R.id.airPlaneItem);

                    hodler.airName = getTextView(R.id.tvAirName, convertView);

                    hodler.departTime = getTextView(R.id.tvDepartStationTime, convertView);
                    hodler.arriveTime = getTextView(R.id.tvArriveStationTime, convertView);
                    hodler.departDate = getTextView(R.id.tvDepartStationDate, convertView);
                    hodler.arriveDate = getTextView(R.id.tvArriveStationDate, convertView);
                    hodler.airPlanePrice = getTextView(R.id.tvAirplanePrice, convertView);
                    hodler.tvTimeInRoad = getTextView(R.id.tvTimeInRoad, convertView);
                    hodler.textViewTransplantation = getTextView(R.id.textViewTransplantation, convertView);
                    hodler.textViewDepartC = getTextView(R.id.textViewDepartC, convertView);
                    hodler.textViewArriveC = getTextView(R.id.textViewArriveC, convertView);

                    hodler.checkIn = (CheckBox) convertView.findViewById(R.id.cbCheckin);
                    hodler.buyTicketButton = (TextView) convertView.findViewById(furniture.expo.R.id.buyTicketButton);
                    hodler.actionCheckIn = (LinearLayout) convertView.findViewById(R.id.actionCheckin);
                    hodler.textViewEventName = (TextView) convertView.findViewById(R.id.textViewEventName);
                    convertView.setTag(hodler);
                } else {
                    hodler = (HolderBase) convertView.getTag();
                }
                break;
            case MULTY_AIR_PLANE_ITEM:
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.air_plane_item_new, null);
                    // Kept as a Holder to fill the return-route fields, and also stored in hodler
                    // so that the shared fields and populate see the same object.
                    Holder holder = new Holder();
                    hodler = holder;

                    hodler.airName = getTextView(R.id.tvAirName, convertView);

                    hodler.departTime = getTextView(R.id.tvDepartStationTime, convertView);
                    hodler.arriveTime = getTextView(R.id.tvArriveStationTime, convertView);
                    hodler.departDate = getTextView(R.id.tvDepartStationDate, convertView);
                    hodler.arriveDate = getTextView(R.id.tvArriveStationDate, convertView);
                    hodler.airPlanePrice = getTextView(R.id.tvAirplanePrice, convertView);
                    hodler.tvTimeInRoad = getTextView(R.id.tvTimeInRoad, convertView);
                    hodler.textViewTransplantation = getTextView(R.id.textViewTransplantation, convertView);
                    hodler.textViewDepartC = getTextView(R.id.textViewDepartC, convertView);
                    hodler.textViewArriveC = getTextView(R.id.textViewArriveC, convertView);

                    holder.departTimeBack = getTextView(R.id.tvDepartStationTimeBack, convertView);
                    holder.arriveTimeBack = getTextView(R.id.tvArriveStationTimeBack, convertView);
                    holder.departDateBack = getTextView(R.id.tvDepartStationDateBack, convertView);
                    holder.arriveDateBack = getTextView(R.id.tvArriveStationDateBack, convertView);
                    holder.tvTimeInRoadBack = getTextView(R.id.tvTimeInRoadBack, convertView);
                    holder.textViewTransplantationBack = getTextView(R.id.textViewTransplantationBack, convertView);
                    holder.textViewDepartCBack = getTextView(R.id.textViewDepartCBack, convertView);
                    holder.textViewArriveCBack = getTextView(R.id.textViewArriveCBack, convertView);

                    hodler.checkIn = (CheckBox) convertView.findViewById(R.id.cbCheckin);
                    hodler.buyTicketButton = (TextView) convertView.findViewById(furniture.expo.R.id.buyTicketButton);
                    hodler.actionCheckIn = (LinearLayout) convertView.findViewById(R.id.actionCheckin);
                    hodler.textViewEventName = (TextView) convertView.findViewById(R.id.textViewEventName);

                    convertView.setTag(hodler);
                } else {
                    // ListView only passes back a recycled view of the same type, so a view of
                    // this type carries the Holder set when it was created.
                    hodler = (Holder) convertView.getTag();
                }
                break;
            default:
                throw new IllegalArgumentException();
        }
        // Runs for new and recycled views alike, so any view that populate does not set still
        // shows what an earlier flight put there.
        populate(hodler, position);

        return convertView;
    }

    private TextView getTextView(int tvAirName, View convertView) {
        return (TextView) convertView.findViewById(tvAirName);
    }


    public void setCheckInListener(IAirPlaneCheckin listener) {
        checkInListener = listener;
    }


    /**
     * Adds the return-route fields. Its own airPlaneItem hides the HolderBase field, so code that
     * reads through a HolderBase reference, as populate does, sees the base field.
     */
    static class Holder extends HolderBase {
        LinearLayout airPlaneItem;
        TextView departTimeBack;
        TextView arriveTimeBack;
        TextView departDateBack;
        TextView arriveDateBack;
        TextView tvTimeInRoadBack;
        TextView textViewTransplantationBack;
        TextView textViewArriveCBack;
        TextView textViewDepartCBack;
    }

    /**
     * Views shared by both row types. layoutPeoples is never looked up in getView.
     */
    static class HolderBase {
        TextView textViewEventName;
        LinearLayout layoutPeoples;
        LinearLayout actionCheckIn;
        LinearLayout airPlaneItem;
        TextView textViewArriveC;
        TextView textViewDepartC;
        TextView tvTimeInRoad;
        TextView textViewTransplantation;
        TextView airName;
        TextView buyTicketButton;
        TextView departTime;
        TextView departDate;
        TextView arriveTime;
        TextView arriveDate;
        CheckBox checkIn;
        TextView airPlanePrice;
    }

    public void populate(HolderBase hodler, int position) {
        Flight flight = values.get(position);
        // With no routes, only the four date and time views are cleared; the title, price and city
        // views keep their previous text.
        if (flight.getRoutes() != null && !flight.getRoutes().isEmpty()) {
            Flight.Routes informationAboutTheRoute = flight.getRoutes().get(0);
            hodler.airName.setText(String.format("%s - %s", informationAboutTheRoute.getDepartureCityName(), informationAboutTheRoute.getArrivalCityName()));
            // The price string resource is used as a format pattern and receives the UAH amount as
            // a string.
            String concertPrice = String.format((context.getResources().getString(R.string.transport_price_grn)), String.valueOf(flight.getPrice().getUah()));
            hodler.airPlanePrice.setText(concertPrice);
            initAirPlane(hodler, informationAboutTheRoute);

            // Two-route rows also fill the return section from route index 1, so the MULTY type
            // relies on a second route being present.
            switch (getItemViewType(position)) {
                case MULTY_AIR_PLANE_ITEM:
                    initAirPlaneBackWay((Holder) hodler, flight.getRoutes().get(1));
                    break;
                case SINGLE_AIR_PLANE_ITEM:
                    break;
                default:
                    throw new IllegalArgumentException();
            }

        } else {
            setDefaultValueOfDate(hodler);
        }

        if (hodler.actionCheckIn != null) {
            // A new listener is built on every bind, so the handler holds this row's holder and
            // flight.
            hodler.actionCheckIn.setOnClickListener(getCheckedInListener(position, hodler, flight));
        }

        if (hodler.airPlaneItem != null) {
            hodler.airPlaneItem.setOnClickListener(getOnItemClickListener(position));
        }

        if (hodler.checkIn != null) {
            // Check-in state is read again from the local database on every bind instead of being
            // taken from the Flight object.
            boolean isCheckedIn = isCheckedInOnAirPlane(flight.getFlight_id());
            if(isCheckedIn) {
                hodler.checkIn.setChecked(true);
                checkedInOnFlight(hodler);
            } else{
                hodler.checkIn.setChecked(false);
                notCheckedInOnFlight(hodler);
            }
        }

        // If the start time has not passed and the flag is set, the button gets the Russian-ticket
        // text and event and is made visible. Otherwise it only gets the row click listener, and
        // its text, visibility and tag stay as the layout or an earlier bind left them.
        if (checkTimeAvailable(flight.getStartTime()) && isRussiaTickets) {
            hodler.buyTicketButton.setText(context.getResources().getString(R.string.tickets_on_ozon_travel));
            hodler.buyTicketButton.setOnClickListener(getOnRussiaTicketClickListener());
            setAvailableRussiaTickets(hodler, true);
        } else {
            hodler.buyTicketButton.setOnClickListener(getOnItemClickListener(position));
        }
    }

    private int configCheckinPlaceTable(HolderBase hodler, Flight flight) {
        // Returns the first route's check-in id when the flight has not started yet, and 0
        // otherwise. The check box and row styling follow that id, with 0 meaning not checked in.
        int checkinId = 0;
        if (checkTimeAvailable(flight.getStartTime())) {
            checkinId = actionCheckIn(flight);
            if (checkinId == 0) {
                hodler.checkIn.setChecked(false);
                notCheckedInOnFlight(hodler);
            } else {
                hodler.checkIn.setChecked(true);
                checkedInOnFlight(hodler);
            }
        }
        return checkinId;
    }

    private int actionCheckIn(Flight flight) {
        // A null flight, or one with no routes, counts as having no check-in and yields 0.
        if (flight == null || flight.getRoutes() == null || flight.getRoutes().size() == 0) {
            return 0;
        }
        return flight.getRoutes().get(0).getCheckinId();
    }

    private void setAvailableRussiaTickets(HolderBase hodler, boolean isAvailable) {
        // INVISIBLE keeps the button's space in the layout, and the Boolean tag records the same
        // state on the view.
        int visibility = isAvailable ? View.VISIBLE : View.INVISIBLE;
        hodler.buyTicketButton.setVisibility(visibility);
        hodler.buyTicketButton.setTag(isAvailable);
    }

    /**
     * Show selected background in list item and set textview color green
     * in case of checked in airplane
     */
    private void checkedInOnFlight(HolderBase hodler) {
        hodler.checkIn.setChecked(true);
        hodler.actionCheckIn.setBackgroundResource(R.drawable.background_rectangle_green);
        hodler.textViewEventName.setTextColor(context.getResources().getColor(R.color.color_checkbox_green));
    }

    private void notCheckedInOnFlight(HolderBase hodler) {
        // The gray background and dark primary text mark the row as not checked in, the reverse of
        // checkedInOnFlight.
        hodler.checkIn.setChecked(false);
        hodler.actionCheckIn.setBackgroundResource(R.drawable.background_rectangle_gray);
        hodler.textViewEventName.setTextColor(context.getResources().getColor(R.color.color_primary_dark));
    }

    private boolean checkTimeAvailable(long startTimeTripInMilis) {
        // Start times are taken as epoch seconds. Example: now = 1000500 ms gives 1000 s, so a
        // start of 1000 still counts as available and 999 does not.
        long currentTimeInMilis = System.currentTimeMillis() / MILLIS;
        return currentTimeInMilis <= startTimeTripInMilis;
    }

    private View.OnClickListener getOnRussiaTicketClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event carries no data.
                EventBus.getDefault().post(new RussiaAirPlaneTicketEvent());
            }
        };
    }

    private View.OnClickListener getOnItemClickListener(final int position) {
        // The position captured at bind time travels in ItemClickEvent. Users who are not logged
        // in get the registration snackbar, anchored on the clicked view, instead.
        return view -> {
            if (AppPreferences.INSTANCE.isUserLoggedIn()) {
                EventBus.getDefault().post(new ItemClickEvent(position));
            } else {
                RegisterSnackBar.showSnackbar(view, context, null);
            }
        };
    }

    private View.OnClickListener getCheckedInListener(int position, HolderBase hodler, Flight flight) {
        // The toggle direction comes from the database on each click, not from the check box. The
        // row's look changes first, and then the listener's checkin or deleteCheckin is called.
        return view -> {
            if (checkInListener != null) {
                // createPlaneCheckin reads whatever item sits at this position at click time,
                // while flight was captured when the row was bound.
                AirPlaneCheckin planeCheckin = createPlaneCheckin(position);
                boolean isChecked = isCheckedInOnAirPlane(flight.getFlight_id());
                if (isChecked) {
                    notCheckedInOnFlight(hodler);
                    planeCheckin.setFlightId(flight.getFlight_id());
                    checkInListener.deleteCheckin(planeCheckin, flight);
                } else {
                    checkedInOnFlight(hodler);
                    checkInListener.checkin(planeCheckin, flight);
                }
            }
        };
    }

    private boolean isCheckedInOnAirPlane(String flight_id) {
        boolean isChecked = false;
        try {
            // ORMLite lookup of the first check-in whose flight column equals the id. Any match
            // means checked in, and a SQLException is treated as not checked in.
            AirPlaneCheckin checkin = OpenHelperManager.getHelper(context, DatabaseHelper.class).getAirPlaneCheckinDao().queryBuilder()
                    .where()
                    .eq("flight", flight_id)
                    .queryForFirst();
            if (checkin != null) {
                isChecked = true;
            }
        } catch (SQLException e) {
            // nothing, return default value
        }
        return isChecked;
    }

    private AirPlaneCheckin createPlaneCheckin(int position) {
        Flight flight = getItem(position);
        AirPlaneCheckin checkin = new AirPlaneCheckin();
        checkin.setFlightId(flight.getFlight_id());
        checkin.setSupperlier(flight.getValidating_supplier());
        // Only the first route's segments go into the check-in, so the flight needs at least one
        // route.
        checkin.setSegments(flight.getRoutes().get(0).getSegments());
        return checkin;
    }


    private void initAirPlane(HolderBase hodler, Flight.Routes informationAboutTheRoute) {
        hodler.textViewDepartC.setText(informationAboutTheRoute.getDepartureCityName());
        hodler.textViewArriveC.setText(informationAboutTheRoute.getArrivalCityName());
        // getTimeInRoad treats this value as minutes.
        long timeInRoadMillis = informationAboutTheRoute.getDuration();

        String timeInRoad = getTimeInRoad(timeInRoadMillis);
        hodler.tvTimeInRoad.setText(timeInRoad);

        // getHour and getDate parse the first two of these strings with the df pattern.
        String[] resultPlainLineList = SegmentsUtils.getAirPlaneTimeLine(informationAboutTheRoute.getSegments());
        String lastDepartDate = resultPlainLineList[0];//last depart date
        String firstArriveDate = resultPlainLineList[1];// first arrive date
        String transportation = resultPlainLineList[2];// transportation

        hodler.departTime.setText(getHour(lastDepartDate));
        hodler.arriveTime.setText(getHour(firstArriveDate));
        hodler.departDate.setText(getDate(lastDepartDate));
        hodler.arriveDate.setText(getDate(firstArriveDate));

        hodler.textViewTransplantation.setText(transportation);
    }

    /**
     * Same steps as initAirPlane, but the results go to the return-route fields that only Holder
     * has.
     */
    private void initAirPlaneBackWay(Holder hodler, Flight.Routes informationAboutTheRoute) {
        hodler.textViewDepartCBack.setText(informationAboutTheRoute.getDepartureCityName());
        hodler.textViewArriveCBack.setText(informationAboutTheRoute.getArrivalCityName());
        long timeInRoadMillis = informationAboutTheRoute.getDuration();
        String timeInRoad = getTimeInRoad(timeInRoadMillis);
        hodler.tvTimeInRoadBack.setText(timeInRoad);

        String[] resultPlainLineList = SegmentsUtils.getAirPlaneTimeLine(informationAboutTheRoute.getSegments());
        String lastDepartDate = resultPlainLineList[0];//last depart date
        String firstArriveDate = resultPlainLineList[1];// first arrive date
        String transportation = resultPlainLineList[2];// transportation

        hodler.departTimeBack.setText(getHour(lastDepartDate));
        hodler.arriveTimeBack.setText(getHour(firstArriveDate));
        hodler.departDateBack.setText(getDate(lastDepartDate));
        hodler.arriveDateBack.setText(getDate(firstArriveDate));
        hodler.textViewTransplantationBack.setText(transportation);
    }

    private String getHour(String allDate) {
        try {
            // Parses with the df pattern and keeps only hour and minute, so a time part of 07:05
            // becomes "7:05". A string that doesn't match prints the stack trace and gives an
            // empty string.
            Date date = df.parse(allDate);
            Calendar calendar = Calendar.getInstance(Locale.US);
            calendar.setTime(date);
            // The Calendar round trip yields the same instant as the parsed Date.
            long arrBaginDate = calendar.getTimeInMillis();
            return hourFormant.format(arrBaginDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }

    }

    private String getDate(String allDate) {
        try {
            Date date = df.parse(allDate);
            Calendar calendar = Calendar.getInstance(Locale.US);
            calendar.setTime(date);
            long arrEndDate = calendar.getTimeInMillis();
            // Same parse as getHour, but the output shows day, short month name and time in the
            // app locale.
            return dateFormat.format(arrEndDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }


    private void setDefaultValueOfDate(HolderBase hodler) {
        // Used when a flight has no routes, so that a recycled row doesn't show another flight's
        // times.
        hodler.arriveDate.setText("");
        hodler.arriveTime.setText("");
        hodler.departDate.setText("");
        hodler.departTime.setText("");
    }

    private String getTimeInRoad(long durationVal) {
        // Splits minutes into hours and a remainder: 135 gives 2 hours, then 135 - 2*60 = 15,
        // shown as "2h 15m". toMinutes on the MINUTES unit returns its input unchanged.
        long hours = TimeUnit.MINUTES.toHours(durationVal);
        long seconds = durationVal - TimeUnit.MINUTES.toSeconds(hours);
        long minutes = TimeUnit.MINUTES.toMinutes(seconds);
        return hours + "h " + minutes + "m";
    }

    /**
     * sort by departure time
     */
    private void sortAirPlanes() {
        Collections.sort(values, new Comparator<Flight>() {
            @Override
            public int compare(final Flight object1, final Flight object2) {
                // Ascending, so the earliest departure comes first.
                return object1.getStartTime().compareTo(object2.getStartTime());
            }
        });
    }

    /**
     * Sets whether russia tickets are offered
     */
    public void setIsRussiaTickets(boolean isRussiaTickets) {
        // notifyDataSetChanged isn't called here, so the flag only shows up in rows bound later.
        this.isRussiaTickets = isRussiaTickets;
    }


}
