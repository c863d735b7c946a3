/*
 * Lists the passengers of one taxi ride in a RecyclerView and drives each row's location-sharing
 * controls. Binding a row fills in name, pickup address, comment, ratings and avatar, and sets the
 * crown, delete and call buttons from the ride owner and the signed-in user. Rows of other sharing
 * passengers poll their address through futures on the injected scheduler. The user's own row
 * toggles sharing through the geo service, a map-marker task and a server request. The setters
 * must run before the rows that use them are bound or tapped.
 */
package org.brirelia.presentation.ui.taxi.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.GoogleMap;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.StringUtils;
import org.brirelia.R;
import org.brirelia.presentation.ui.activities.profile.fragment.ProfileFragmentActivity;
import org.brirelia.presentation.ui.taxi.api.SetShowLocationRequest;
import org.brirelia.presentation.ui.taxi.entity.Passenger;
import org.brirelia.presentation.ui.taxi.entity.TaxiRide;
import org.brirelia.presentation.ui.taxi.holders.PassengerAvatarBitmapHolder;
import org.brirelia.presentation.ui.taxi.holders.PassengersLocationHolder;
import org.brirelia.presentation.ui.taxi.holders.PassengersMapMarkerHolder;
import org.brirelia.presentation.ui.taxi.pojo.PhoneCallEvent;
import org.brirelia.presentation.ui.taxi.service.SendUserLocationGeoService;
import org.brirelia.presentation.ui.taxi.utility.Fonts;
import org.brirelia.presentation.ui.taxi.utility.runnable.ShowLocationOnMapRunnable;
import org.brirelia.presentation.ui.taxi.utility.runnable.UpdatePassengerAddressLocationRunnable;
import org.brirelia.presentation.ui.taxi.utility.util.ProfileUtil;
import org.brirelia.presentation.ui.taxi.utility.util.RequestQueueUtil;
import org.brirelia.presentation.ui.taxi.volley_listeners.SetTrackingLocationErrorResponse;
import org.brirelia.presentation.ui.taxi.volley_listeners.SetTrackingLocationSuccessResponse;

public class GroupPassengersListAdapter extends RecyclerView.Adapter<GroupPassengersListAdapter.Holder> {

    /**
     * Values compared with, and stored into, a passenger's show-location flag. SHOW means the
     * passenger shares their location.
     */
    private final short SHOW = 1;
    private final short NOT_SHOW = 0;

    private Handler uiHandler;

    /**
     * Held by reference exactly as given to addAll, so remove and removeAll change the caller's
     * list too. It is null until addAll runs, which getItemCount reports as zero items.
     */
    private ArrayList<Passenger> mPassengerList;
    /**
     * Pixel height of one row, used to report the total list height to the listener.
     */
    private int mViewHeight;
    private TaxiRide taxiRide;
    private Context context;
    /**
     * Passenger id of the ride owner. The row with this id gets the crown and the ride's own
     * from-address.
     */
    private String ownerId;
    /**
     * Signed-in user's id as passed to the constructor. Only the row with this id reacts to a tap
     * on the location icon.
     */
    private String userId;
    private String taxiRideId;
    private PassengersLocationHolder passengersLocationHolder;
    private PassengersMapMarkerHolder passengerMapMarkerHolder;
    private Resources mResources;
    private Drawable mIcTaxiLocationOn;
    private Drawable mIcTaxiLocationOff;
    private Drawable mGpsBlueSearch;
    private Drawable mGpsGreySearch;
    /**
     * Receives delete taps and height reports. It is taken from the context when the context
     * implements the interface, and can be replaced through setOnViewActionClickListener.
     */
    private OnViewActionClickListener mOnViewActionClickListener;

    private SendUserLocationGeoService mGeoService;
    /**
     * Scheduler shared by every row's address polling and by the map-marker task.
     * showLocationFuture holds the single current map-marker task.
     */
    private ScheduledExecutorService showLocationService;
    private ScheduledFuture<?> showLocationFuture;

    private GoogleMap mGoogleMap;
    private PassengerAvatarBitmapHolder passengerAvatarBitmapHolder;

    public GroupPassengersListAdapter(Context context, TaxiRide taxiRide, String userId) {
        this.context = context;
        ownerId = taxiRide.getOwnerOnRide();
        this.userId = userId;
        taxiRideId = String.valueOf(taxiRide.getId());
        this.taxiRide = taxiRide;
        // A context that implements OnViewActionClickListener becomes the listener here, so it
        // needs no separate setter call.
        initViewActionClickListener(context);
        passengersLocationHolder = PassengersLocationHolder.getInstance();

        mResources = context.getResources();
        mIcTaxiLocationOn = mResources.getDrawable(R.drawable.ic_taxi_location_on);
        mIcTaxiLocationOff = mResources.getDrawable(R.drawable.ic_taxi_location_off);
        mGpsBlueSearch = mResources.getDrawable(R.drawable.gps_blue_search);
        mGpsGreySearch = mResources.getDrawable(R.drawable.gps_grey_search);
        // Converts 125 dp to pixels for this screen. For example, at a density of 2.0 one row
        // counts as 250 px.
        mViewHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 125, mResources.getDisplayMetrics());
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_group_taxi_passenger_list, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        Passenger passenger = mPassengerList.get(position);
        // The crown is set before the delete button because initDeleteView reads the crown's
        // visibility to hide deletion on the owner's row.
        initView(passenger, holder);
        initPassengerCrown(passenger, holder);
        initDeleteView(position, passenger, holder);
        initCallBtn(passenger, holder);
    }

    @Override
    public int getItemCount() {
        return mPassengerList != null ? mPassengerList.size() : 0;
    }

    public void addAll(List<Passenger> dataset) {
        // The cast requires an ArrayList; any other List implementation throws ClassCastException
        // here. The list object itself is stored, not copied.
        mPassengerList = (ArrayList<Passenger>) dataset;
        findHeight(mPassengerList);
        notifyDataSetChanged();
    }

    public void remove(Passenger item) {
        // Removes by Passenger.equals, then recomputes and reports the height and redraws all
        // rows. With no list yet, nothing happens.
        if (mPassengerList != null) {
            mPassengerList.remove(item);
            findHeight(mPassengerList);
            notifyDataSetChanged();
        }
    }

    /**
     * Empties the list in place but, unlike remove, neither reports a new height nor notifies the
     * RecyclerView.
     */
    public void removeAll() {
        if (mPassengerList != null) {
            mPassengerList.clear();
        }
    }

    /**
     * Returns null when no list is set or pos is not below the size.
     */
    public Passenger getItem(int pos) {
        if (mPassengerList != null && mPassengerList.size() > pos) {
            return mPassengerList.get(pos);
        }
        return null;
    }

    public void setOnViewActionClickListener(OnViewActionClickListener listener) {
        mOnViewActionClickListener = listener;
    }

    /**
     * Reports size times row height; for example, 3 passengers at 250 px each give 750. trimToSize
     * only drops spare capacity and leaves the contents unchanged. Nothing is reported while no
     * listener is set.
     */
    private void findHeight(ArrayList<Passenger> passengerList) {
        passengerList.trimToSize();
        if (mOnViewActionClickListener != null) {
            mOnViewActionClickListener.recycleViewHeight(passengerList.size() * mViewHeight);
        }
    }

    private void initView(final Passenger passenger, final Holder holder) {

        // Joins first and last name with one space and trims, so a missing part leaves no stray
        // space. StringUtils.join writes null elements as empty strings.
        holder.name.setText(StringUtils.join(new String[]{passenger.getFirstName(), passenger.getLastName()}, " ").trim());
        Fonts.INSTANCE.setFontRobotoMedium(holder.name, context);

        Fonts.INSTANCE.setFontRobotoLight(holder.address);
        initAddressFrom(passenger, holder);

        holder.commit.setText(passenger.getComment());
        Fonts.INSTANCE.setFontRobotoLight(holder.commit);

        holder.plusRank.setText(String.valueOf(passenger.getRankPlus()));
        holder.minusRank.setText(String.valueOf(passenger.getRankMinus()));

        // Tapping the avatar opens that passenger's profile screen.
        holder.avatar.setOnClickListener(v -> startUserProfile(passenger));
        downloadImage(holder.avatar, passenger.getAvatarIcon());

        Fonts.INSTANCE.setFontRobotoLight(holder.locationTextView);
        initGpsLocation(passenger, holder);
        // The listener is replaced on every bind, so it always uses this row's current passenger
        // and holder.
        holder.locationImageView.setOnClickListener(getClickListener(holder, passenger));
    }

    private void initGpsLocation(Passenger passenger, Holder holder) {
        // A recycled holder may still carry the polling task of the passenger it showed before.
        // Cancelling that task first stops it from writing into this row's text view;
        // cancel(false) lets a run already in progress finish.
        if (holder.locationFuture != null) {
            holder.locationFuture.cancel(false);
            holder.locationFuture = null;
        }
        // On the user's own row the code only shows whether sharing is on or off, reading the flag
        // as it stands.
        if (passenger.getPassengerId().equals(userId)) {
            if (passenger.getShowLocation() == SHOW) {
                viewGpsState(holder, mIcTaxiLocationOn, R.string.allow_my_gps_for_this_group, mResources.getColor(R.color.taxi_green));
            } else {
                viewGpsState(holder, mIcTaxiLocationOff, R.string.gps_switch_off, mResources.getColor(R.color.divider_bottom));
            }
        } else {
            // For another passenger who shares, shows the blue search icon and polls that
            // passenger's address into the text view. Polling starts after 1 s and repeats every
            // 15 s on showLocationService, which must be set before such a row is bound.
            if (passenger.getShowLocation() == SHOW) {
                holder.locationImageView.setImageDrawable(mGpsBlueSearch);
                holder.locationTextView.setTextColor(mResources.getColor(R.color.divider_bottom));
                UpdatePassengerAddressLocationRunnable locationRunnable = new UpdatePassengerAddressLocationRunnable(
                        holder.locationTextView,
                        passenger.getPassengerId(),
                        passengersLocationHolder,
                        context
                );
                holder.locationFuture = showLocationService.scheduleAtFixedRate(locationRunnable, 1000, 15000, TimeUnit.MILLISECONDS);
            } else {
                // For another passenger who does not share, shows the grey icon and the off label,
                // with no polling.
                viewGpsState(holder, mGpsGreySearch, R.string.off, mResources.getColor(R.color.divider_bottom));
            }
        }

    }

    private void viewGpsState(Holder holder, Drawable drawable, int textState, int textColor) {
        holder.locationImageView.setImageDrawable(drawable);
        holder.locationTextView.setText(textState);
        holder.locationTextView.setTextColor(textColor);
    }

    private void initAddressFrom(Passenger passenger, Holder holder) {
        // The owner's pickup address comes from the ride; every other passenger's comes from the
        // passenger record.
        if (passenger.getPassengerId().equals(ownerId)) {
            holder.address.setText(taxiRide.getAddressStringFrom());
        } else {
            holder.address.setText(passenger.getFromAddress());
        }
    }

    private void initCallBtn(final Passenger passenger, Holder holder) {
        // The call button is hidden only on the signed-in profile's own row. The listener is set
        // either way and posts the passenger's number on the default EventBus.
        if (passenger.getPassengerId().equals(ProfileUtil.getProfile().getId())) {
            holder.callPassenger.setVisibility(View.GONE);
        } else {
            holder.callPassenger.setVisibility(View.VISIBLE);
        }
        holder.callPassenger.setOnClickListener(
                v -> EventBus.getDefault().post(new PhoneCallEvent(passenger.getPhoneNumber()))
        );
    }

    private void initDeleteView(final int position, final Passenger passenger, Holder holder) {
        // Starts hidden so a recycled row never keeps a visible button. It is then shown on the
        // signed-in user's own row, or on every row when that user owns the ride, and finally
        // hidden again on the crowned owner row. So the owner sees delete on everyone but
        // themselves.
        holder.deleteView.setVisibility(View.GONE);
        if (ProfileUtil.getProfile().getId().equals(passenger.getPassengerId())) {
            holder.deleteView.setVisibility(View.VISIBLE);
        }
        if (ownerId.equals(ProfileUtil.getProfile().getId())) {
            holder.deleteView.setVisibility(View.VISIBLE);
        }
        if (holder.crown.getVisibility() == View.VISIBLE) {
            holder.deleteView.setVisibility(View.GONE);
        }

        // The position is captured at bind time and passed to the listener together with the ride
        // id and the passenger.
        holder.deleteView.setOnClickListener(v -> {
            if (mOnViewActionClickListener != null) {
                mOnViewActionClickListener.passengerDeleteClick(taxiRideId, position, passenger);
            }
        });
    }

    private void initPassengerCrown(Passenger passenger, Holder holder) {
        // Marks the ride owner's row. Both branches set visibility, so a recycled row is always
        // corrected.
        if (ownerId.equals(passenger.getPassengerId())) {
            holder.crown.setVisibility(View.VISIBLE);
        } else if (!ownerId.equals(passenger.getPassengerId())) {
            holder.crown.setVisibility(View.GONE);
        }
    }

    private void initViewActionClickListener(Context context) {
        if (context instanceof OnViewActionClickListener) {
            mOnViewActionClickListener = (OnViewActionClickListener) context;
        }
    }

    private void startUserProfile(Passenger item) {
        // Opens the profile screen with the passenger's id under key_profile_id.
        Intent intent = new Intent(context, ProfileFragmentActivity.class);
        intent.putExtra("key_profile_id", item.getPassengerId());
        context.startActivity(intent);
    }

    private void downloadImage(ImageView image, String url) {
        // A null url goes straight to the default avatar. Otherwise Picasso loads the image
        // asynchronously and uses the same default on error.
        if (url != null) {
            Picasso.get().load(Uri.parse(url)).error(R.drawable.default_avatar).into(image);
        } else {
            image.setImageDrawable(mResources.getDrawable(R.drawable.default_avatar));
        }
    }

    private View.OnClickListener getClickListener(final Holder holder, final Passenger passenger) {
        return view -> {
            // Only the signed-in user's own row reacts, and only after setService has supplied the
            // geo service. Any other tap does nothing.
            if (passenger.getPassengerId().equals(userId)) {
                if (mGeoService != null) {
                    // Turning sharing off updates the row, the passenger's flag and the geo
                    // service at once, and cancels the map-marker task. Then the off state goes to
                    // the server through the request queue, and both response listeners are given
                    // that target state.
                    if (passenger.getShowLocation() == SHOW) {
                        viewGpsState(holder, mIcTaxiLocationOff, R.string.gps_switch_off, mResources.getColor(R.color.divider_bottom));
                        passenger.setShowLocation(NOT_SHOW);
                        mGeoService.stopLocationUpdates(passenger.getId());
                        if (showLocationFuture != null) {
                            showLocationFuture.cancel(false);
                            showLocationFuture = null;
                        }
                        SetTrackingLocationSuccessResponse trackingLocationSuccessResponse
                                = new SetTrackingLocationSuccessResponse(passenger.getId(), context, NOT_SHOW);
                        SetTrackingLocationErrorResponse trackingLocationErrorResponse
                                = new SetTrackingLocationErrorResponse(holder.locationTextView, holder.locationImageView, context, NOT_SHOW);
                        SetShowLocationRequest showLocationRequest = new SetShowLocationRequest(
                                NOT_SHOW, taxiRideId,
                                trackingLocationSuccessResponse,
                                trackingLocationErrorResponse
                        );
                        RequestQueueUtil.addRequest(context, showLocationRequest);
                    } else {
                        // Turning sharing on mirrors the off branch. The row and flag change
                        // first, location updates start, the map-marker task is restarted, and
                        // then the on state is sent to the server.
                        viewGpsState(holder, mIcTaxiLocationOn, R.string.allow_my_gps_for_this_group, mResources.getColor(R.color.taxi_green));
                        passenger.setShowLocation(SHOW);
                        mGeoService.startLocationUpdates(passenger.getId());
                        startShowLocation(passenger);
                        SetTrackingLocationSuccessResponse trackingLocationSuccessResponse
                                = new SetTrackingLocationSuccessResponse(passenger.getId(), context, SHOW);
                        SetTrackingLocationErrorResponse trackingLocationErrorResponse
                                = new SetTrackingLocationErrorResponse(holder.locationTextView, holder.locationImageView, context, SHOW);
                        SetShowLocationRequest showLocationRequest = new SetShowLocationRequest(
                                SHOW, taxiRideId,
                                trackingLocationSuccessResponse,
                                trackingLocationErrorResponse
                        );
                        RequestQueueUtil.addRequest(context, showLocationRequest);
                    }
                }
            }
        };
    }

    /**
     * Builds a task that puts this passenger on the map, using the handler, map and holders
     * supplied through the setters. Any earlier task is cancelled so only one runs. The new task
     * starts after 1 s and repeats every 15 s.
     */
    private void startShowLocation(Passenger passenger) {
        ShowLocationOnMapRunnable locationOnMapRunnable = new ShowLocationOnMapRunnable(
                uiHandler,
                mGoogleMap,
                passenger,
                passengerMapMarkerHolder,
                passengerAvatarBitmapHolder,
                context
        );
        if (showLocationFuture != null) {
            showLocationFuture.cancel(false);
        }
        showLocationFuture = showLocationService.scheduleAtFixedRate(locationOnMapRunnable, 1000, 15000, TimeUnit.MILLISECONDS);
    }

    /**
     * The collaborators set here are read only when a row is bound or tapped, so each must be set
     * before that happens.
     */
    public void setService(SendUserLocationGeoService mGeoService) {
        this.mGeoService = mGeoService;
    }

    public void setMarkerHolder(PassengersMapMarkerHolder passengerMapMarkerHolder) {
        this.passengerMapMarkerHolder = passengerMapMarkerHolder;
    }

    public void setGoogleMap(GoogleMap mGoogleMap) {
        this.mGoogleMap = mGoogleMap;
    }

    public void setHandler(Handler uiHandler) {
        this.uiHandler = uiHandler;
    }

    public void setShowLocationService(ScheduledExecutorService showLocationService) {
        this.showLocationService = showLocationService;
    }

    public void setPassengerAvatarBitmapHolder(PassengerAvatarBitmapHolder passengerAvatarBitmapHolder) {
        this.passengerAvatarBitmapHolder = passengerAvatarBitmapHolder;
    }

    /**
     * Implemented by the host to handle delete taps and to size the list container from the height
     * computed in findHeight.
     */
    public interface OnViewActionClickListener {
        void passengerDeleteClick(String taxiRideId, int position, Passenger passenger);
        void recycleViewHeight(int height);
    }

    /**
     * Holds the row views bound by ButterKnife, plus the address-polling task currently writing
     * into this row, if any.
     */
    protected class Holder extends RecyclerView.ViewHolder {

        @BindView(R.id.passenger_name) protected TextView name;
        @BindView(R.id.passenger_address) protected TextView address;
        @BindView(R.id.passenger_commit) protected TextView commit;
        @BindView(R.id.passenger_plus_rating) protected TextView plusRank;
        @BindView(R.id.passenger_minus_rating) protected TextView minusRank;
        @BindView(R.id.passenger_avatar) protected ImageView avatar;
        @BindView(R.id.crown) protected ImageView crown;
        @BindView(R.id.delete_row) protected ImageView deleteView;
        @BindView(R.id.passenger_location_image_view) protected ImageView locationImageView;
        @BindView(R.id.passenger_location_text_view) protected TextView locationTextView;
        @BindView(R.id.call_passenger) protected ImageView callPassenger;
        /**
         * Kept per holder so that rebinding can cancel the previous passenger's polling.
         */
        protected ScheduledFuture<?> locationFuture;

        public Holder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }
}
