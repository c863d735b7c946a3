/*
 * Adapts a mixed list of train transports and flights into rows of an Android list, with one row
 * layout per kind of item. getView picks a layout from getItemViewType, inflates it or reuses a
 * recycled row whose holder matches, and hands the holder to the populate overloads, which fill
 * texts, seat tables and check-in controls. All rows share the item list, the date formatters, the
 * passenger's station names and the isRussiaTickets flag, so changes to these show on the next
 * bind. Train check-ins go through CheckinService, flight check-ins through the IAirPlaneCheckin
 * callback, and ticket buttons post EventBus events once the user is logged in.
 */
package org.brirelia.presentation.ui.transport;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.brirelia.R;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.activities.login.RegisterSnackBar;
import org.brirelia.presentation.ui.db.DatabaseHelper;
import org.brirelia.presentation.ui.people.ProfileLinearLayout;
import org.brirelia.presentation.ui.transport.api.WagonLight;
import org.brirelia.presentation.ui.transport.api.entities.AirPlaneCheckin;
import org.brirelia.presentation.ui.transport.api.entities.Flight;
import org.brirelia.presentation.ui.transport.api.entities.People;
import org.brirelia.presentation.ui.transport.api.entities.Transport;
import org.brirelia.presentation.ui.transport.events.RussiaAirPlaneTicketEvent;
import org.brirelia.presentation.ui.transport.events.RussiaTrainTicketEvent;
import org.brirelia.presentation.ui.transport.fragments.IAirPlaneCheckin;
import org.brirelia.presentation.ui.transport.fragments.ITransportType;
import org.brirelia.presentation.ui.utils.L;
import org.brirelia.presentation.ui.utils.SegmentsUtils;

/**
 * Items are kept in insertion order until sort is called; each position maps to one row whose
 * holder type depends on whether the item is a train or not.
 */
public class AllTransportAdapter extends BaseAdapter {

  /**
   * Converts the epoch seconds carried by Transport and Flight into the milliseconds that Date
   * expects, and back again in checkTimeAvailable.
   */
  public static final int MILLIS = 1000;
  /**
   * View type codes returned by getItemViewType and matched in getView; each code selects both the
   * layout and the holder class.
   */
  private static final int TRAIN = 0;
  private static final int SINGLE_AIR_PLANE_ITEM = 1;
  private static final int MULTY_AIR_PLANE_ITEM = 2;
  /**
   * Held as an Activity rather than a plain Context because the trip dialog ends it with setResult
   * and finish.
   */
  private Activity context;
  private LayoutInflater inflater;
  /**
   * Backing list; only updateTransports adds to it and only sort reorders it.
   */
  private List<ITransportType> values;
  /**
   * Parses the segment time strings returned by SegmentsUtils, which must match "dd.MM.yyyy HH:mm"
   * or getHour and getDate fall back to an empty string.
   */
  private SimpleDateFormat df;
  /**
   * Shared by train rows, which format epoch dates, and flight rows, which reformat parsed segment
   * dates, so both show the same "dd MMM, HH:mm" text.
   */
  private SimpleDateFormat formatDate;
  /**
   * Hour without a leading zero, so a parsed 09:05 is shown as "9:05".
   */
  private SimpleDateFormat formatHour;
  /**
   * Station names typed by the passenger; every train row shows these instead of the transport's
   * own stations.
   */
  private String departStationPassenger;
  private String arriveStationPassenger;
  /**
   * Receives flight check-in and check-in deletion requests; may be null, in which case toggling a
   * flight checkbox only changes the box.
   */
  private IAirPlaneCheckin airPLaneCheckin;
  /**
   * Performs train check-in and check-out; it is built with this adapter so it can call back into
   * it.
   */
  private CheckinService checkinService;
  /**
   * When true, a successful train check-in offers to return to the trip plan by finishing the
   * activity with RESULT_OK.
   */
  private boolean isTrip;
  /**
   * Defaults to false; when set, rows whose departure is still ahead get a buy button wired to an
   * EventBus ticket event and the seat table is hidden.
   */
  private boolean isRussiaTickets;

  /**
   * The formatters use the app's configured locale, except the hour formatter, which uses the
   * default locale; the item list starts empty until updateTransports is called.
   */
  public AllTransportAdapter(Activity context, DatabaseHelper db, String departStationPassenger, String arriveStationPassenger,
      IAirPlaneCheckin airPLaneCheckin, boolean isTrip) {
    this.inflater = LayoutInflater.from(context);
    this.context = context;
    this.checkinService = new CheckinService(context, db, this);
    this.departStationPassenger = departStationPassenger;
    this.arriveStationPassenger = arriveStationPassenger;
    this.airPLaneCheckin = airPLaneCheckin;
    this.isTrip = isTrip;
    values = new ArrayList<>();
    df = new SimpleDateFormat("dd.MM.yyyy HH:mm", AppPreferences.INSTANCE.getLocale());
    formatDate = new SimpleDateFormat("dd MMM, HH:mm", AppPreferences.INSTANCE.getLocale());
    formatHour = new SimpleDateFormat("H:mm");
  }

  @Override public int getCount() {
    return values.size();
  }

  @Override public ITransportType getItem(int position) {
    return values.get(position);
  }

  @Override public long getItemId(int position) {
    return 0;
  }

  /**
   * Only a train item maps to TRAIN; anything else is treated as a flight and gets
   * SINGLE_AIR_PLANE_ITEM, which populate later casts to Flight.
   */
  @Override public int getItemViewType(int position) {
    ITransportType transportType =  values.get(position);
    if (transportType.getTransportType() == ITransportType.TransportType.TRAIN) {
      return TRAIN;
    } else {
      Flight flight = (Flight) values.get(position);
      return SINGLE_AIR_PLANE_ITEM;
    }
  }


  /**
   * Appends rather than replaces, so calling it twice with the same list shows each item twice;
   * the list view is refreshed right after.
   */
  public void updateTransports(List<? extends ITransportType> values) {
    this.values.addAll(values);
    notifyDataSetChanged();
  }

  /**
   * For each view type the same three paths apply: no recycled row inflates a new layout and a new
   * holder, a recycled row with a holder of another class is discarded and inflated afresh, and a
   * matching holder is reused as is.
   */
  @Override public View getView(int position, View convertView, ViewGroup parent) {
    BaseHolder holder;
    View view;
    int viewType = getItemViewType(position);

    // The holder caches every child view once per inflated row so later binds skip findViewById.
    if (viewType == TRAIN) {
      if (convertView == null) {
        view = inflater.inflate(R.layout.list_item_train, null);
        holder = new TrainHolder();
        ((TrainHolder) holder).trainName = (TextView) view.findViewById(R.id.tvTrainName);
        ((TrainHolder) holder).departPlace = (TextView) view.findViewById(R.id.tvDepartStation);
        ((TrainHolder) holder).departHour = (TextView) view.findViewById(R.id.tvDepartHour);
        ((TrainHolder) holder).departDate = (TextView) view.findViewById(R.id.tvDepartDate);
        ((TrainHolder) holder).arrivePlace = (TextView) view.findViewById(R.id.tvArriveStation);
        ((TrainHolder) holder).arriveHour = (TextView) view.findViewById(R.id.tvArriveHour);
        ((TrainHolder) holder).arriveDate = (TextView) view.findViewById(R.id.tvArriveDate);
        ((TrainHolder) holder).buyTicketButton = (TextView) view.findViewById(furniture.expo.R.id.buyTicketButton);
        ((TrainHolder) holder).timeToRoad = (TextView) view.findViewById(R.id.tvTimeToRoad);
        ((TrainHolder) holder).layoutPeoples = (ProfileLinearLayout) view.findViewById(R.id.layoutPeoples);
        ((TrainHolder) holder).actionCheckin = (LinearLayout) view.findViewById(R.id.actionCheckin);
        ((TrainHolder) holder).textViewEventName = (TextView) view.findViewById(R.id.textViewEventName);

        ((TrainHolder) holder).tvPriceIII = (TextView) view.findViewById(R.id.tvPriceIII);
        ((TrainHolder) holder).tvPriceII = (TextView) view.findViewById(R.id.tvPriceII);
        ((TrainHolder) holder).tvPriceI = (TextView) view.findViewById(R.id.tvPriceI);
        ((TrainHolder) holder).seatsIII = (TextView) view.findViewById(R.id.seatsIII);
        ((TrainHolder) holder).seatsII = (TextView) view.findViewById(R.id.seatsII);
        ((TrainHolder) holder).seatsI = (TextView) view.findViewById(R.id.seatsI);
        view.setTag(holder);
      } else {
        // A recycled row may come from a flight item, so its tag is checked before it is cast to
        // TrainHolder.
        if (!(convertView.getTag() instanceof TrainHolder)) {
          view = inflater.inflate(R.layout.list_item_train, null);
          holder = new TrainHolder();
          ((TrainHolder) holder).trainName = (TextView) view.findViewById(R.id.tvTrainName);
          ((TrainHolder) holder).departPlace = (TextView) view.findViewById(R.id.tvDepartStation);
          ((TrainHolder) holder).departHour = (TextView) view.findViewById(R.id.tvDepartHour);
          ((TrainHolder) holder).departDate = (TextView) view.findViewById(R.id.tvDepartDate);
          ((TrainHolder) holder).arrivePlace = (TextView) view.findViewById(R.id.tvArriveStation);
          ((TrainHolder) holder).arriveHour = (TextView) view.findViewById(R.id.tvArriveHour);
          ((TrainHolder) holder).arriveDate = (TextView) view.findViewById(R.id.tvArriveDate);
          ((TrainHolder) holder).buyTicketButton = (TextView) view.findViewById(furniture.expo.R.id.buyTicketButton);
          ((TrainHolder) holder).timeToRoad = (TextView) view.findViewById(R.id.tvTimeToRoad);
          ((TrainHolder) holder).layoutPeoples = (ProfileLinearLayout) view.findViewById(R.id.layoutPeoples);
          ((TrainHolder) holder).actionCheckin = (LinearLayout) view.findViewById(R.id.actionCheckin);
          ((TrainHolder) holder).textViewEventName = (TextView) view.findViewById(R.id.textViewEventName);

          ((TrainHolder) holder).tvPriceIII = (TextView) view.findViewById(R.id.tvPriceIII);
          ((TrainHolder) holder).tvPriceII = (TextView) view.findViewById(R.id.tvPriceII);
          ((TrainHolder) holder).tvPriceI = (TextView) view.findViewById(R.id.tvPriceI);
          ((TrainHolder) holder).seatsIII = (TextView) view.findViewById(R.id.seatsIII);
          ((TrainHolder) holder).seatsII = (TextView) view.findViewById(R.id.seatsII);
          ((TrainHolder) holder).seatsI = (TextView) view.findViewById(R.id.seatsI);
          view.setTag(holder);
        } else {
          // The recycled row already carries its views, so only the data binding below is redone.
          holder = (TrainHolder) convertView.getTag();
          view = convertView;
        }
      }
    } else if (viewType == SINGLE_AIR_PLANE_ITEM) {
      if (convertView == null) {
        view = inflater.inflate(R.layout.air_plane_item_new, null);
        holder = new AirPlaneHolder();
        ((AirPlaneHolder) holder).airName = (TextView) view.findViewById(R.id.tvAirName);
        ((AirPlaneHolder) holder).departTime = (TextView) view.findViewById(R.id.tvDepartStationTime);
        ((AirPlaneHolder) holder).arriveTime = (TextView) view.findViewById(R.id.tvArriveStationTime);
        ((AirPlaneHolder) holder).departDate = (TextView) view.findViewById(R.id.tvDepartStationDate);
        ((AirPlaneHolder) holder).arriveDate = (TextView) view.findViewById(R.id.tvArriveStationDate);
        ((AirPlaneHolder) holder).airPlanePlace = (TextView) view.findViewById(R.id.tvAirplanePrice);
        ((AirPlaneHolder) holder).tvTimeInRoad = (TextView) view.findViewById(R.id.tvTimeInRoad);
        ((AirPlaneHolder) holder).textViewTransplantation = (TextView) view.findViewById(R.id.textViewTransplantation);
        ((AirPlaneHolder) holder).textViewDepartC = (TextView) view.findViewById(R.id.textViewDepartC);
        ((AirPlaneHolder) holder).textViewArriveC = (TextView) view.findViewById(R.id.textViewArriveC);
        ((AirPlaneHolder) holder).checkIn = (CheckBox) view.findViewById(R.id.cbCheckin);
        ((AirPlaneHolder) holder).buyTicketButton = (TextView) view.findViewById(furniture.expo.R.id.buyTicketButton);
        ((AirPlaneHolder) holder).textViewEventName = (TextView) view.findViewById(R.id.textViewEventName);
        view.setTag(holder);
      } else {
        // Same rule as for trains: a train row cannot be reused for a flight because its tag is
        // not an AirPlaneHolder.
        if (!(convertView.getTag() instanceof AirPlaneHolder)) {
          view = inflater.inflate(R.layout.air_plane_item_new, null);
          holder = new AirPlaneHolder();
          ((AirPlaneHolder) holder).airName = (TextView) view.findViewById(R.id.tvAirName);
          ((AirPlaneHolder) holder).departTime = (TextView) view.findViewById(R.id.tvDepartStationTime);
          ((AirPlaneHolder) holder).arriveTime = (TextView) view.findViewById(R.id.tvArriveStationTime);
          ((AirPlaneHolder) holder).departDate = (TextView) view.findViewById(R.id.tvDepartStationDate);
          ((AirPlaneHolder) holder).arriveDate = (TextView) view.findViewById(R.id.tvArriveStationDate);
          ((AirPlaneHolder) holder).airPlanePlace = (TextView) view.findViewById(R.id.tvAirplanePrice);
          ((AirPlaneHolder) holder).tvTimeInRoad = (TextView) view.findViewById(R.id.tvTimeInRoad);
          ((AirPlaneHolder) holder).textViewTransplantation = (TextView) view.findViewById(R.id.textViewTransplantation);
          ((AirPlaneHolder) holder).textViewDepartC = (TextView) view.findViewById(R.id.textViewDepartC);
          ((AirPlaneHolder) holder).textViewArriveC = (TextView) view.findViewById(R.id.textViewArriveC);
          ((AirPlaneHolder) holder).checkIn = (CheckBox) view.findViewById(R.id.cbCheckin);
          ((AirPlaneHolder) holder).buyTicketButton = (TextView) view.findViewById(furniture.expo.R.id.buyTicketButton);
          ((AirPlaneHolder) holder).textViewEventName = (TextView) view.findViewById(R.id.textViewEventName);
        } else {
          holder = (AirPlaneHolder) convertView.getTag();
          view = convertView;
        }
      }
    } else if (viewType == MULTY_AIR_PLANE_ITEM) {
      // The multi-route layout is the same flight layout, but its holder also caches the
      // return-way views so a second route can be drawn.
      if (convertView == null) {
        view = inflater.inflate(R.layout.air_plane_item_new, null);
        holder = new ExtendAirPlaneHolder();
        ((ExtendAirPlaneHolder) holder).airName = (TextView) view.findViewById(R.id.tvAirName);
        ((ExtendAirPlaneHolder) holder).departTime = (TextView) view.findViewById(R.id.tvDepartStationTime);
        ((ExtendAirPlaneHolder) holder).arriveTime = (TextView) view.findViewById(R.id.tvArriveStationTime);
        ((ExtendAirPlaneHolder) holder).departDate = (TextView) view.findViewById(R.id.tvDepartStationDate);
        ((ExtendAirPlaneHolder) holder).arriveDate = (TextView) view.findViewById(R.id.tvArriveStationDate);
        ((ExtendAirPlaneHolder) holder).airPlanePlace = (TextView) view.findViewById(R.id.tvAirplanePrice);
        ((ExtendAirPlaneHolder) holder).tvTimeInRoad = (TextView) view.findViewById(R.id.tvTimeInRoad);
        ((ExtendAirPlaneHolder) holder).textViewTransplantation = (TextView) view.findViewById(R.id.textViewTransplantation);
        ((ExtendAirPlaneHolder) holder).textViewDepartC = (TextView) view.findViewById(R.id.textViewDepartC);
        ((ExtendAirPlaneHolder) holder).textViewArriveC = (TextView) view.findViewById(R.id.textViewArriveC);

        ((ExtendAirPlaneHolder) holder).departTimeBack = (TextView) view.findViewById(R.id.tvDepartStationTimeBack);
        ((ExtendAirPlaneHolder) holder).arriveTimeBack = (TextView) view.findViewById(R.id.tvArriveStationTimeBack);
        ((ExtendAirPlaneHolder) holder).departDateBack = (TextView) view.findViewById(R.id.tvDepartStationDateBack);
        ((ExtendAirPlaneHolder) holder).arriveDateBack = (TextView) view.findViewById(R.id.tvArriveStationDateBack);
        ((ExtendAirPlaneHolder) holder).tvTimeInRoadBack = (TextView) view.findViewById(R.id.tvTimeInRoadBack);
        ((ExtendAirPlaneHolder) holder).textViewTransplantationBack = (TextView) view.findViewById(R.id.textViewTransplantationBack);
        ((ExtendAirPlaneHolder) holder).textViewDepartCBack = (TextView) view.findViewById(R.id.textViewDepartCBack);
        ((ExtendAirPlaneHolder) holder).textViewArriveCBack = (TextView) view.findViewById(R.id.textViewArriveCBack);

        ((ExtendAirPlaneHolder) holder).checkIn = (CheckBox) view.findViewById(R.id.cbCheckin);
        ((ExtendAirPlaneHolder) holder).buyTicketButton = (TextView) view.findViewById(furniture.expo.R.id.buyTicketButton);
        ((ExtendAirPlaneHolder) holder).textViewEventName = (TextView) view.findViewById(R.id.textViewEventName);
        view.setTag(holder);
      } else {
        if (!(convertView.getTag() instanceof ExtendAirPlaneHolder)) {
          view = inflater.inflate(R.layout.air_plane_item_new, null);
          holder = new ExtendAirPlaneHolder();
          ((ExtendAirPlaneHolder) holder).airName = (TextView) view.findViewById(R.id.tvAirName);
          ((ExtendAirPlaneHolder) holder).departTime = (TextView) view.findViewById(R.id.tvDepartStationTime);
          ((ExtendAirPlaneHolder) holder).arriveTime = (TextView) view.findViewById(R.id.tvArriveStationTime);
          ((ExtendAirPlaneHolder) holder).departDate = (TextView) view.findViewById(R.id.tvDepartStationDate);
          ((ExtendAirPlaneHolder) holder).arriveDate = (TextView) view.findViewById(R.id.tvArriveStationDate);
          ((ExtendAirPlaneHolder) holder).airPlanePlace = (TextView) view.findViewById(R.id.tvAirplanePrice);
          ((ExtendAirPlaneHolder) holder).tvTimeInRoad = (TextView) view.findViewById(R.id.tvTimeInRoad);
          ((ExtendAirPlaneHolder) holder).textViewTransplantation = (TextView) view.findViewById(R.id.textViewTransplantation);
          ((ExtendAirPlaneHolder) holder).textViewDepartC = (TextView) view.findViewById(R.id.textViewDepartC);
          ((ExtendAirPlaneHolder) holder).textViewArriveC = (TextView) view.findViewById(R.id.textViewArriveC);

          ((ExtendAirPlaneHolder) holder).departTimeBack = (TextView) view.findViewById(R.id.tvDepartStationTimeBack);
          ((ExtendAirPlaneHolder) holder).arriveTimeBack = (TextView) view.findViewById(R.id.tvArriveStationTimeBack);
          ((ExtendAirPlaneHolder) holder).departDateBack = (TextView) view.findViewById(R.id.tvDepartStationDateBack);
          ((ExtendAirPlaneHolder) holder).arriveDateBack = (TextView) view.findViewById(R.id.tvArriveStationDateBack);
          ((ExtendAirPlaneHolder) holder).tvTimeInRoadBack = (TextView) view.findViewById(R.id.tvTimeInRoadBack);
          ((ExtendAirPlaneHolder) holder).textViewTransplantationBack = (TextView) view.findViewById(R.id.textViewTransplantationBack);
          ((ExtendAirPlaneHolder) holder).textViewDepartCBack = (TextView) view.findViewById(R.id.textViewDepartCBack);
          ((ExtendAirPlaneHolder) holder).textViewArriveCBack = (TextView) view.findViewById(R.id.textViewArriveCBack);

          ((ExtendAirPlaneHolder) holder).checkIn = (CheckBox) view.findViewById(R.id.cbCheckin);
          ((ExtendAirPlaneHolder) holder).buyTicketButton = (TextView) view.findViewById(furniture.expo.R.id.buyTicketButton);
          ((ExtendAirPlaneHolder) holder).textViewEventName = (TextView) view.findViewById(R.id.textViewEventName);
          view.setTag(holder);
        } else {
          // ExtendAirPlaneHolder extends AirPlaneHolder, so the later cast to AirPlaneHolder in
          // populate still works.
          holder = (ExtendAirPlaneHolder) convertView.getTag();
          view = convertView;
        }
      }
    } else {
      // Any unknown view type hands back the recycled row unchanged with no holder.
      view = convertView;
      holder = null;
    }

    // Binding happens on every call, both for new and for reused rows, so every field a row shows
    // must be set here or it keeps the values of the item it showed before.
    populate(getItem(position), holder, position);
    return view;
  }

  /**
   * Dispatches on the item's own transport type rather than on the view type: trains cast to
   * Transport, airplanes are re-read from the list by position.
   */
  private void populate(ITransportType type, BaseHolder holder, int position) {
    L.INSTANCE.e(holder.getClass().getName());
    if (type.getTransportType() == ITransportType.TransportType.TRAIN) {
      populate((TrainHolder) holder, (Transport) type);
    } else if (type.getTransportType() == ITransportType.TransportType.AIRPLANE) {
      populate((AirPlaneHolder) holder, position);
    }
  }

  /**
   * Fills one train row: title, stations and dates, travel time, the seat table, the people strip
   * and the check-in control, in that order, because the check-in id computed near the end is
   * needed by initCheckin.
   */
  private void populate(TrainHolder holder, Transport transport) {
    // The title is only rewritten when number and both cities are present; otherwise the row keeps
    // whatever text it had.
    if (transport.getFullNumber() != null && transport.getCityFrom() != null && transport.getCityTo() != null)  {
      holder.trainName.setText(String.format("%s %s - %s", transport.getFullNumber(), transport.getCityFrom().toUpperCase(), transport.getCityTo().toUpperCase()));
    }
    holder.departPlace.setText(departStationPassenger);
    // Depart and arrive times are epoch seconds; for example 5,000 seconds becomes a Date of
    // 5,000,000 ms.
    Date date = new Date(transport.getDepartTime() * MILLIS);
    holder.departDate.setText(formatDate.format(date));
    holder.arrivePlace.setText(arriveStationPassenger);
    date = new Date(transport.getArriveTime() * MILLIS);
    holder.arriveDate.setText(formatDate.format(date));
    // TransportUtils receives the raw seconds of both times and builds the travel time text
    // itself.
    holder.timeToRoad.setText(calculateTimeToArrive(transport.getDepartTime(), transport.getArriveTime()));
    configAvalilablePlacetable(holder, transport);
    holder.layoutPeoples.setLoading(false);
    // Total and placeholders both come from the same people list, so the count shown matches the
    // faces loaded.
    holder.layoutPeoples.setTotalPeople(transport.getListPeople().size());
    holder.layoutPeoples.loadPeoplePlaceholders(transport.getListPeople());
    // The id returned here is the current user's check-in on this transport, or 0 when there is
    // none or the departure has passed.
    int checkinId = configCheckinPlaceTable(holder, transport);
    initCheckin(transport, holder, checkinId);
  }

  private void configAvalilablePlacetable(TrainHolder holder, Transport transport) {
    // Red marks slots with real ticket data, grey marks padding slots with zero places.
    int greyColor = context.getResources().getColor(R.color.caldroid_darker_gray);
    int redColor =  context.getResources().getColor(android.R.color.holo_red_light);
    String mesto = context.getResources().getString(R.string.transport_places);
    List<WagonLight> listTickets = transport.getListTickets();
    // A null or empty ticket list falls to the else branch, which shows all three default class
    // names with zero places.
    if (listTickets != null && listTickets.size() > 0) {
      holder.seatsI.setText(TransportUtils.convertTypeClass(context, listTickets.get(0).getWagonClass()));
      holder.tvPriceI.setText(listTickets.get(0).getSeats() + mesto);
      holder.tvPriceI.setTextColor(redColor);
      if (listTickets.size() >= 2) {
        holder.seatsII.setText(TransportUtils.convertTypeClass(context, listTickets.get(1).getWagonClass()));
        holder.tvPriceII.setText(listTickets.get(1).getSeats() + mesto);
        holder.tvPriceII.setTextColor(redColor);
      } else {
        holder.seatsII.setText(context.getResources().getString(R.string.train_second));
        holder.tvPriceII.setText("0" + mesto);
        holder.tvPriceII.setTextColor(greyColor);
      }
      if (listTickets.size() >= 3) {
        holder.seatsIII.setText(TransportUtils.convertTypeClass(context, listTickets.get(2).getWagonClass()));
        holder.tvPriceIII.setText(listTickets.get(2).getSeats() + mesto);
        holder.tvPriceIII.setTextColor(redColor);
      } else {
        holder.tvPriceIII.setText("0" + mesto);
        holder.tvPriceIII.setTextColor(greyColor);
      }
    } else {
      holder.tvPriceI.setText("0" + mesto);
      holder.tvPriceI.setTextColor(greyColor);
      holder.seatsI.setText(context.getResources().getString(R.string.train_first));
      holder.seatsII.setText(context.getResources().getString(R.string.train_second));
      holder.tvPriceII.setText("0" + mesto);
      holder.tvPriceII.setTextColor(greyColor);
      holder.seatsIII.setText(context.getResources().getString(R.string.train_third));
      holder.tvPriceIII.setText("0" + mesto);
      holder.tvPriceIII.setTextColor(greyColor);
    }

    // Availability is based only on whether departure is still ahead; visibility of the table then
    // also needs at least one ticket entry.
    boolean isAvailable = checkTimeAvailable(transport.getDepartTime());

    if (isAvailable && listTickets != null && listTickets.size() > 0) {
      setAvailableTickets(holder, true);
    } else {
      setAvailableTickets(holder, false);
    }
    // For the Russia ticket mode the seat table is replaced by the buy button: the helper first
    // shows the button and everything else, then the six seat and price views are hidden again,
    // leaving only the button.
    if (isAvailable && isRussiaTickets) {
      holder.buyTicketButton.setText(context.getResources().getString(R.string.tickets_on_ozon_travel));
      holder.buyTicketButton.setOnClickListener(getOnRussiaTicketClickListener());
      setAvailableRussiaTickets(holder, true);

      holder.tvPriceIII.setVisibility(View.GONE);
      holder.tvPriceII.setVisibility(View.GONE);
      holder.tvPriceI.setVisibility(View.GONE);
      holder.seatsIII.setVisibility(View.GONE);
      holder.seatsII.setVisibility(View.GONE);
      holder.seatsI.setVisibility(View.GONE);
    }

  }

  /**
   * Styles the check-in control: green background and green label when the current user is among
   * the travellers with a non-zero check-in id, grey otherwise.
   */
  private int configCheckinPlaceTable(TrainHolder holder, Transport transport) {
    int personCount = 0;
    if (transport.getListPeople() != null)
      personCount = transport.getListPeople().size();
    int checkinId = 0;
    CheckBox checkinCheckBox = (CheckBox)holder.actionCheckin.findViewById(R.id.cbCheckin);

    // Rows whose departure has passed are left with their current styling and report 0.
    if (checkTimeAvailable(transport.getDepartTime())) {
      Resources res = context.getResources();
      if (personCount == 0) {
        checkinCheckBox.setChecked(false);
        holder.actionCheckin.setBackgroundResource(R.drawable.background_rectangle_gray);
        holder.textViewEventName.setTextColor(res.getColor(R.color.color_primary_dark));
      } else {
        // Only searched when people exist, since an empty list can hold no check-in of the current
        // user.
        checkinId = getMyCheckinId(transport);
        if (checkinId == 0) {
          checkinCheckBox.setChecked(false);
          holder.actionCheckin.setBackgroundResource(R.drawable.background_rectangle_gray);
          holder.textViewEventName.setTextColor(res.getColor(R.color.color_primary_dark));
        } else {
          checkinCheckBox.setChecked(true);
          holder.actionCheckin.setBackgroundResource(R.drawable.background_rectangle_green);
          holder.textViewEventName.setTextColor(res.getColor(R.color.color_checkbox_green));
        }
      }
    }
    return checkinId;
  }

  /**
   * When tickets are not available the button is made INVISIBLE so it keeps its space in the
   * layout, while the price and seat views become GONE and free theirs.
   */
  private void setAvailableTickets(TrainHolder holder, boolean isAvailable) {
    int visibilityButton = View.VISIBLE;
    int visibilityDatas = View.VISIBLE;
    if (!isAvailable) {
      visibilityButton = View.INVISIBLE;
      visibilityDatas = View.GONE;
    }
    holder.buyTicketButton.setVisibility(visibilityButton);
    holder.tvPriceI.setVisibility(visibilityDatas);
    holder.seatsI.setVisibility(visibilityDatas);
    holder.tvPriceII.setVisibility(visibilityDatas);
    holder.seatsII.setVisibility(visibilityDatas);
    holder.tvPriceIII.setVisibility(visibilityDatas);
    holder.seatsIII.setVisibility(visibilityDatas);
    // The tag keeps the availability as a Boolean on the button for later readers.
    holder.buyTicketButton.setTag(isAvailable);
  }

  /**
   * Same visibility rules as setAvailableTickets; the Russia branch calls it with true and then
   * hides the seat views itself.
   */
  private void setAvailableRussiaTickets(TrainHolder holder, boolean isAvailable) {
    int visibilityButton = View.VISIBLE;
    int visibilityDatas = View.VISIBLE;
    if (!isAvailable) {
      visibilityButton = View.INVISIBLE;
      visibilityDatas = View.GONE;
    }
    holder.buyTicketButton.setVisibility(visibilityButton);
    holder.tvPriceI.setVisibility(visibilityDatas);
    holder.seatsI.setVisibility(visibilityDatas);
    holder.tvPriceII.setVisibility(visibilityDatas);
    holder.seatsII.setVisibility(visibilityDatas);
    holder.tvPriceIII.setVisibility(visibilityDatas);
    holder.seatsIII.setVisibility(visibilityDatas);
    holder.buyTicketButton.setTag(isAvailable);
  }

  /**
   * Flight rows have no seat table, so only the buy button's visibility and availability tag are
   * set.
   */
  private void setAvailableRussiaTickets(AirPlaneHolder holder, boolean isAvailable) {
    int visibilityButton = View.VISIBLE;
    if (!isAvailable) {
      visibilityButton = View.INVISIBLE;
    }
    holder.buyTicketButton.setVisibility(visibilityButton);
    holder.buyTicketButton.setTag(isAvailable);
  }

  /**
   * Compares in whole seconds, dropping the milliseconds: at 5,000,999 ms now becomes 5,000, so a
   * departure at 5,000 still counts as available; the departure second itself is included.
   */
  private boolean checkTimeAvailable(long departTime) {
    long now = System.currentTimeMillis();
    now = now / MILLIS;
    return now <= departTime;
  }

  private String calculateTimeToArrive(long departTime, long arriveTime) {
    return TransportUtils.getTimeToRoad(departTime, arriveTime);
  }

  /**
   * Binds the check-in click on the whole action area rather than the checkbox; the checkbox is
   * flipped by hand so the box and the background change together.
   */
  private void initCheckin(final Transport transport, final TrainHolder holder, final int checkinId){
    holder.actionCheckin.setOnClickListener(view -> {
      // A logged-out user gets the register snackbar and the checkbox is left untouched.
      if (AppPreferences.INSTANCE.isUserLoggedIn()) {
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.cbCheckin);
        // The new state decides the action: checked means a fresh check-in, unchecked means
        // checking out.
        checkBox.setChecked(!checkBox.isChecked());
        if (checkBox.isChecked()) {
          checkinService.checkin(transport, departStationPassenger, arriveStationPassenger);
          holder.actionCheckin.setBackgroundResource(R.drawable.background_rectangle_green);
          holder.textViewEventName.setTextColor(Color.parseColor("#00b265"));
          // Only in trip mode is the user offered to go back; confirming finishes the activity
          // with RESULT_OK, and cancelling keeps the list open.
          if (isTrip) {
            new AlertDialog.Builder(context)
                .setTitle(R.string.from_checkin_to_tripplan_dialog_title)
                .setPositiveButton(R.string.from_checkin_to_tripplan_dialog_ok, (dialog, which) -> {
                  context.setResult(Activity.RESULT_OK, null);
                  context.finish();
                })
                .setNegativeButton(R.string.from_checkin_to_tripplan_dialog_cancel, (dialog, which) -> {
                })
                .create().show();
          }
        } else {
          // Uses the check-in id captured when the row was last bound, not one read again at click
          // time.
          checkinService.checkout(transport, checkinId);
          holder.actionCheckin.setBackgroundResource(R.drawable.background_rectangle_gray);
          holder.textViewEventName.setTextColor(context.getResources().getColor(R.color.color_primary_dark));
        }
      } else {
        RegisterSnackBar.showSnackbar(view, context, null);
      }
    });
  }

  /**
   * Does not refresh the list; the new name shows on rows as they are next bound.
   */
  public void setDepartStationPassenger(String departStationPassenger) {
    this.departStationPassenger = departStationPassenger;
  }

  public void setArriveStationPassenger(String arriveStationPassenger) {
    this.arriveStationPassenger = arriveStationPassenger;
  }

  /**
   * Sorts the backing list in place with the caller's comparator, which must accept ITransportType
   * items, then refreshes the list.
   */
  public void sort(Comparator comparator) {
    Collections.sort(values, comparator);
    notifyDataSetChanged();
  }

  /**
   * Common type for all holders so getView can keep one variable and store any of them as the row
   * tag.
   */
  static class BaseHolder {
  }

  /**
   * Caches the views of a train row; populate writes most of them on each bind.
   */
  static class TrainHolder extends BaseHolder {
    TextView trainName;
    TextView departPlace;
    TextView departHour;
    TextView departDate;
    TextView arrivePlace;
    TextView arriveHour;
    TextView arriveDate;
    TextView timeToRoad;
    TextView tvPriceIII;
    TextView tvPriceII;
    TextView tvPriceI;
    TextView countOfTickets;
    TextView seatsIII;
    TextView seatsII;
    TextView seatsI;
    TextView buyTicketButton;
    LinearLayout actionCheckin;
    TextView textViewEventName;
    ProfileLinearLayout layoutPeoples;
  }

  /**
   * Caches the views of a single flight row.
   */
  static class AirPlaneHolder extends BaseHolder {
    TextView airName;
    TextView departTime;
    TextView arriveTime;
    TextView departDate;
    TextView arriveDate;
    TextView airPlanePlace;
    TextView tvTimeInRoad;
    CheckBox checkIn;
    TextView buyTicketButton;
    TextView textViewTransplantation;
    TextView textViewDepartC;
    TextView textViewArriveC;
    TextView textViewEventName;
    LinearLayout actionCheckin;
    LinearLayout layoutPeoples;
  }

  /**
   * Adds the return-way views used when a flight has a second route.
   */
  static class ExtendAirPlaneHolder extends AirPlaneHolder {
    TextView departTimeBack;
    TextView arriveTimeBack;
    TextView departDateBack;
    TextView arriveDateBack;
    TextView textViewTransplantationBack;
    TextView textViewDepartCBack;
    TextView textViewArriveCBack;
    TextView tvTimeInRoadBack;
    CheckBox checkIn;
    TextView buyTicketButton;
    TextView textViewEventName;
  }
  /**
   * Linear scan of the people list, comparing each user id with the logged-in user's id; the first
   * match's check-in id is returned.
   */
  private int getMyCheckinId(Transport transport) {
    int peopleCount = 0;
    if (transport.getListPeople() != null) {
      peopleCount = transport.getListPeople().size();
    }
    if (peopleCount != 0) {
      for (int i = 0; i < peopleCount; i++) {
        People people = transport.getListPeople().get(i);
        if (people.getUserId().equals(AppPreferences.INSTANCE.getUserId())) {
          return people.getCheckin().getCheckinId();
        }
      }
    }
    // 0 doubles as "no check-in", so callers treat any non-zero value as checked in.
    return 0;
  }

  /**
   * Public lookup by row position; trains return the user's check-in id or 0.
   */
  public int getMyCheckinId(int position) {
    ITransportType type = values.get(position);
    if (type.getTransportType() == ITransportType.TransportType.TRAIN) {
      return getMyCheckinId((Transport)type);
    } else {
      // Non-train items return Integer.MIN_VALUE, a value that cannot be confused with 0, which
      // means not checked in.
      return Integer.MIN_VALUE;
    }
  }


  /**
   * Binds a flight row from the item at this position, which must be a Flight; the first route is
   * treated as the outbound way and drives the title, times and check-in.
   */
  public void populate(AirPlaneHolder holder, final int position) {
    final Flight flight = (Flight) values.get(position);
    if (flight.getRoutes() != null && !flight.getRoutes().isEmpty()) {
      Flight.Routes depateRoute = flight.getRoutes().get(0);
      holder.airName.setText(depateRoute.getDepartureCityName() + " - " + depateRoute.getArrivalCityName());
      // The price is taken from the hryvnia amount and suffixed with the hryvnia sign.
      holder.airPlanePlace.setText(flight.getPrice().getUah() + "₴");
      initAirPlane(holder, depateRoute);
      // Only a multi-route view type draws the second route into the return-way views, so such a
      // flight must have at least two routes.
      if (getItemViewType(position) == MULTY_AIR_PLANE_ITEM) {
        Flight.Routes arriveRoute = flight.getRoutes().get(1);
        initAirPlaneBackWay((ExtendAirPlaneHolder) holder, arriveRoute);
      }
      final Flight.Routes route = depateRoute;
      // The old listener is removed before setChecked so restoring the state of a recycled row
      // does not fire a check-in or deletion for the previous item.
      holder.checkIn.setOnCheckedChangeListener(null);
      // A route check-in id of 0 means not checked in, matching the train rule.
      if (route.getCheckinId() == 0) {
        holder.checkIn.setChecked(false);
      } else {
        holder.checkIn.setChecked(true);
      }
      // Each user toggle builds a fresh AirPlaneCheckin from the flight id, its supplier and the
      // outbound route's segments and sends it to checkin or deleteCheckin.
      holder.checkIn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
          L.INSTANCE.e("!holder.checkIn.isChecked(): " + b);
          AirPlaneCheckin airPlaneCheckin = new AirPlaneCheckin();
          airPlaneCheckin.setFlightId(flight.getFlight_id());
          airPlaneCheckin.setSupperlier(flight.getValidating_supplier());
          airPlaneCheckin.setSegments(route.getSegments());
          if (b) {
            if (airPLaneCheckin != null)
              airPLaneCheckin.checkin(airPlaneCheckin, flight);
          } else {
            if (airPLaneCheckin != null)
              airPLaneCheckin.deleteCheckin(airPlaneCheckin, flight);
          }
        }
      });
    } else {
      // Without routes only the four date and time fields are cleared; title, price and checkbox
      // keep their previous values.
      setDefaultValueOfDate(holder);
    }
    // Departure here is the flight's start time in epoch seconds, checked the same way as trains.
    if (checkTimeAvailable(flight.getStartTime()) && isRussiaTickets) {
      setAvailableRussiaTickets(holder, true);
      holder.buyTicketButton.setText(context.getResources().getString(R.string.tickets_on_ozon_travel));
      holder.buyTicketButton.setOnClickListener(getOnRussiairPlaneTicketClickListener(flight));
    }

  }

  /**
   * Flight-row variant of the train check-in styling, using the check-in and checkout event
   * drawables, with a white label when checked in and the disabled blue otherwise.
   */
  private int configCheckinPlaceTable(AirPlaneHolder holder, Transport transport) {
    int personCount = 0;
    if (transport.getListPeople() != null) {
      personCount = transport.getListPeople().size();
    }
    int checkinId = 0;
    CheckBox checkinCheckBox = (CheckBox)holder.actionCheckin.findViewById(R.id.cbCheckin);

    if (checkTimeAvailable(transport.getDepartTime())) {
      if (personCount == 0) {
        checkinCheckBox.setChecked(false);
        holder.actionCheckin.setBackgroundResource(R.drawable.btn_checout_event);
        holder.textViewEventName.setTextColor(context.getResources().getColor(R.color.button_blue_state_disable));
      } else {
        checkinId = getMyCheckinId(transport);
        if (checkinId == 0) {
          checkinCheckBox.setChecked(false);
          holder.actionCheckin.setBackgroundResource(R.drawable.btn_checout_event);
          holder.textViewEventName.setTextColor(context.getResources().getColor(R.color.button_blue_state_disable));
        } else {
          checkinCheckBox.setChecked(true);
          holder.actionCheckin.setBackgroundResource(R.drawable.btn_checkin_event);
          holder.textViewEventName.setTextColor(context.getResources().getColor(android.R.color.white));
        }
      }
    }
    return checkinId;
  }


  /**
   * Fills the outbound part of a flight row: cities, duration and the time line computed from the
   * route's segments.
   */
  private void initAirPlane(AirPlaneHolder holder, Flight.Routes depateRoute) {
    holder.textViewDepartC.setText(depateRoute.getDepartureCityName());
    holder.textViewArriveC.setText(depateRoute.getArrivalCityName());
    int minutes = depateRoute.getDuration();
    holder.tvTimeInRoad.setText(getTimeInRoad(minutes));
    // The returned array is read as start time, arrival time and a transfer text, so it must hold
    // at least three entries; the times are reformatted by getHour and getDate.
    String[] dataArray = SegmentsUtils.getAirPlaneTimeLine(depateRoute.getSegments());
    String startTime = dataArray[0];
    String arriveTime = dataArray[1];
    String boarding = dataArray[2];
    holder.departTime.setText(getHour(startTime));
    holder.arriveTime.setText(getHour(arriveTime));
    holder.departDate.setText(getDate(startTime));
    holder.arriveDate.setText(getDate(arriveTime));
    holder.textViewTransplantation.setText(boarding);
  }

  /**
   * Same as initAirPlane but writes into the return-way views of the extended holder.
   */
  private void initAirPlaneBackWay(ExtendAirPlaneHolder holder, Flight.Routes arriveRoute) {
    holder.textViewDepartCBack.setText(arriveRoute.getDepartureCityName());
    holder.textViewArriveCBack.setText(arriveRoute.getArrivalCityName());
    int minutes = arriveRoute.getDuration();
    holder.tvTimeInRoadBack.setText(getTimeInRoad(minutes));
    String[] dataArray = SegmentsUtils.getAirPlaneTimeLine(arriveRoute.getSegments());
    String startTime = dataArray[0];
    String arriveTime = dataArray[1];
    String boarding = dataArray[2];
    holder.departTimeBack.setText(getHour(startTime));
    holder.arriveTimeBack.setText(getHour(arriveTime));
    holder.departDateBack.setText(getDate(startTime));
    holder.arriveDateBack.setText(getDate(arriveTime));
    holder.textViewTransplantationBack.setText(boarding);
  }

  /**
   * Reparses a segment time in the df pattern and keeps only the hour and minutes.
   */
  private String getHour(String inputDate) {
    try {
      Date date = df.parse(inputDate);
      return formatHour.format(date);
    } catch (ParseException e) {
      // A string in another pattern only logs the stack trace and yields an empty label instead of
      // failing the bind.
      e.printStackTrace();
    }
    return "";
  }

  /**
   * Reparses a segment time in the df pattern into the shared "dd MMM, HH:mm" form; an unparsable
   * input gives an empty string.
   */
  private String getDate(String inputDate) {
    try {
      Date date = df.parse(inputDate);
      return formatDate.format(date);
    } catch (ParseException e) {
      e.printStackTrace();
    }
    return "";
  }


  /**
   * Clears the departure and arrival date and time texts so a recycled row does not show another
   * flight's schedule.
   */
  private void setDefaultValueOfDate(AirPlaneHolder holder) {
    String str = "";
    holder.arriveDate.setText(str);
    holder.arriveTime.setText(str);
    holder.departDate.setText(str);
    holder.departTime.setText(str);
  }

  private String getTimeInRoad(long minutes) {
    long hours = TimeUnit.MINUTES.toHours(minutes);
    long remainMinute = minutes - TimeUnit.MINUTES.toSeconds(hours);
    long secondToMinute = TimeUnit.MINUTES.toMinutes(remainMinute);
    return String.format("%sh %sm,", hours, secondToMinute);
  }

  /**
   * Does not refresh the list; the new mode applies as rows are next bound.
   */
  public void setIsRussiaTickets(boolean isRussiaTickets) {
    this.isRussiaTickets = isRussiaTickets;
  }

  /**
   * Train buy-button listener: a logged-in user posts a RussiaTrainTicketEvent on the default
   * EventBus, others get the register snackbar.
   */
  private View.OnClickListener getOnRussiaTicketClickListener() {
    return (view) -> {
      if (AppPreferences.INSTANCE.isUserLoggedIn()) {
        EventBus.getDefault().post(new RussiaTrainTicketEvent());
      } else {
        RegisterSnackBar.showSnackbar(view, context, null);
      }
    };
  }

  /**
   * Flight buy-button listener; the event posted carries no data from the flight passed in.
   */
  private View.OnClickListener getOnRussiairPlaneTicketClickListener(Flight flight) {
    return (view) -> {
      if (AppPreferences.INSTANCE.isUserLoggedIn()) {
        EventBus.getDefault().post(new RussiaAirPlaneTicketEvent());
      } else {
        RegisterSnackBar.showSnackbar(view, context, null);
      }
    };
  }

}
