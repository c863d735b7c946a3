/*
 * Shows the user's taxi ride history, one row per TaxiRide, with its addresses, date and time,
 * cost, status text and car identifier. Row taps and recreate taps are posted on the default
 * EventBus as RowClickEvent and RecreateRideEvent. Delete taps go to the OnRideDeleteListener
 * given in the constructor. Recreating a ride first overwrites its time, date, owner and phone
 * from the current time and profile, then stores it in TaxiRideHolder. addAll keeps the last
 * collection so deleteRide can remove one ride and rebuild the rows from it.
 */
package org.brirelia.presentation.ui.taxi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

import org.joda.time.IllegalFieldValueException;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.brirelia.R;
import org.brirelia.presentation.ui.taxi.entity.TaxiRide;
import org.brirelia.presentation.ui.taxi.pojo.RecreateRideEvent;
import org.brirelia.presentation.ui.taxi.pojo.RowClickEvent;
import org.brirelia.presentation.ui.taxi.utility.Fonts;
import org.brirelia.presentation.ui.taxi.utility.TaxiRideHolder;
import org.brirelia.presentation.ui.taxi.utility.contract.CallTaxiContract;
import org.brirelia.presentation.ui.taxi.utility.util.ProfileUtil;
import org.brirelia.presentation.ui.taxi.utility.util.RideStatusUtil;
import org.brirelia.presentation.ui.taxi.utility.util.TimeUtil;
import org.brirelia.presentation.ui.utils.DateFormatUtil;
import org.brirelia.presentation.ui.utils.L;

public class TaxiHistoryListAdapter extends ArrayAdapter<TaxiRide> {

    private OnRideDeleteListener onRideDeleteListener;
    private OnRideRefreshListener onRideRefreshListener;
    private Collection<? extends TaxiRide> rideList;
    private DateTimeFormatter fmt = DateTimeFormat.forPattern("d.MM");

    /**
     * Starts with an empty list; rows come from addAll.
     */
    public TaxiHistoryListAdapter(Context context, OnRideDeleteListener onDeleteRideListener, OnRideRefreshListener onRideRefreshListener) {
        super(context, R.layout.row_my_taxi_history_list, new ArrayList<>());
        this.onRideDeleteListener = onDeleteRideListener;
        this.onRideRefreshListener = onRideRefreshListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final TaxiRide taxiRide = getItem(position);
        Context context = getContext();
        // A new click listener is made on every bind and tied to this row's ride, so a recycled
        // row's buttons never act on the ride it showed before.
        final CustomClickListener listener = new CustomClickListener(taxiRide);

        final ViewHolder holder;
        if (convertView == null) {
            final View rootView = LayoutInflater.from(context).inflate(R.layout.row_my_taxi_history_list,
                    parent, false);
            holder = new ViewHolder(rootView);
            rootView.setTag(holder);
            convertView = rootView;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The row listener is also replaced on each bind for the same reason; it posts the ride id
        // and status.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new RowClickEvent(taxiRide.getId(), taxiRide.getStatus()));
            }
        });

        // The action row is reset to visible, then hidden for active rides, since a recycled row
        // may keep the earlier state.
        holder.action.setVisibility(View.VISIBLE);
        if (taxiRide.getStatus() == CallTaxiContract.TAXI_STATUS_ACTIVE) {
            holder.action.setVisibility(View.GONE);
        }
        holder.btnDelete.setOnClickListener(listener);
        holder.btnRefresh.setOnClickListener(listener);

        holder.placeFrom.setText(taxiRide.getAddressStringFrom());

        holder.placeTo.setText(taxiRide.getAddressStringTo());

        Date rideDate;
        // If formatting throws IllegalFieldValueException, it is logged and the date and time
        // views are left unchanged.
        try {
            //Convert seconds to ms
            rideDate = new Date(taxiRide.getTime() * 1000L);

            // Date and time come from the same Date; for example, a getTime() of 60 becomes 60000
            // ms.
            holder.date.setText(DateFormatUtil.getDdMmmDateFormat().format(rideDate));

            holder.time.setText(DateFormatUtil.getHhMmDateFormat().format(rideDate));
        } catch (IllegalFieldValueException exp) {
            L.INSTANCE.e(exp.toString());
        }

        holder.cost.setText(taxiRide.getCost());

        // RideStatusUtil fills in the status text from the ride.
        RideStatusUtil.setRideStatus(holder.carStatus, taxiRide, context);

        holder.carNameIdentifier.setText(taxiRide.getCarIdentifier());


        return convertView;
    }

    @Override
    public void addAll(Collection<? extends TaxiRide> collection) {
        // Null is ignored; otherwise the collection is kept as rideList and appended to the
        // adapter.
        if (collection != null) {
            this.rideList = collection;
            super.addAll(collection);
        }
    }

    /**
     * addAll must have run first so that rideList is set; the ride is removed from that
     * collection, the adapter is cleared and the remaining rides are added back, which stores
     * rideList again.
     */
    public void deleteRide(TaxiRide ride) {
        rideList.remove(ride);
        clear();
        addAll(this.rideList);

    }

    protected class ViewHolder {
        @BindView(R.id.delete_taxi_btn)
        TextView btnDelete;
        @BindView(R.id.recreate_taxi_btn)
        TextView btnRefresh;
        @BindView(R.id.place_from)
        TextView placeFrom;
        @BindView(R.id.place_to)
        TextView placeTo;
        @BindView(R.id.time)
        TextView time;
        @BindView(R.id.date)
        TextView date;
        @BindView(R.id.cost)
        TextView cost;
        @BindView(R.id.ride_action_row)
        LinearLayout action;
        @BindView(R.id.car_status)
        TextView carStatus;
        @BindView(R.id.car_name_identifier)
        TextView carNameIdentifier;
        @BindView(R.id.layout_time_taxi)
        LinearLayout layoutTimeTaxi;
        @BindView(R.id.timeLinearLayout)
        LinearLayout timeLinearLayout;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);

            Fonts.INSTANCE.setFontRobotoLight(carNameIdentifier);
            Fonts.INSTANCE.setFontRobotoLight(carStatus);
            Fonts.INSTANCE.setFontRobotoLight(placeTo);
            Fonts.INSTANCE.setFontRobotoLight(placeFrom);
        }
    }

    /**
     * Handles the delete and recreate buttons of one ride by checking the id of the tapped view.
     */
    private class CustomClickListener implements View.OnClickListener {

        private TaxiRide taxiRide;

        public CustomClickListener(TaxiRide taxiRide) {
            this.taxiRide = taxiRide;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.delete_taxi_btn:
                    // Deletion is left to the listener passed in the constructor; the adapter does
                    // not remove the row itself.
                    onRideDeleteListener.onRideDelete(taxiRide);
                    break;
                case R.id.recreate_taxi_btn:
                    // The ride object is reused: its time, date, owner and phone are overwritten,
                    // and it is placed in TaxiRideHolder before RecreateRideEvent is posted.
                    String dateRide = TimeUtil.localTimeInUtc();
                    taxiRide.setTimeOfRide(dateRide);
                    taxiRide.setTime(TimeUtil.setCurrentTime());

                    String date = TimeUtil.getDate();
                    taxiRide.setDateOfRide(date);

                    taxiRide.setOwnerOnRide(ProfileUtil.getProfile().getId());
                    taxiRide.setPhoneNumber(ProfileUtil.getProfile().getPhone());

                    TaxiRideHolder.setTaxiRide(taxiRide);
                    EventBus.getDefault().post(new RecreateRideEvent());

                    break;

                case R.layout.row_my_taxi_history_list:
                    EventBus.getDefault().post(new RowClickEvent(taxiRide.getId(), taxiRide.getStatus()));
                    break;
            }
        }
    }

    /**
     * Receives the ride whose delete button was tapped.
     */
    public interface OnRideDeleteListener {
        void onRideDelete(TaxiRide ride);
    }

    public interface OnRideRefreshListener {
        void onRideRefresh(TaxiRide ride);
    }
}
