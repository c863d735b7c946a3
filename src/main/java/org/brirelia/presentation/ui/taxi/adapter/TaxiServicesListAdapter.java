/*
 * Shows a list of taxi services, one row each, with logo, name, minimum and per-km costs and an
 * optional calculated ride price. Each row has buttons to call the service, open its store page,
 * or order online. getView reuses rows through a ButterKnife-bound ViewHolder, and each holder
 * owns one click listener whose service is reset on every bind. Orders and cancellations are
 * posted as events on the default EventBus rather than carried out here. The ride, the price
 * holder and the ride-created flag are shared state: the owner sets them through the setters, and
 * binding and clicks read them.
 */
package org.brirelia.presentation.ui.taxi.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;

import org.brirelia.R;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.activities.login.RegisterSnackBar;
import org.brirelia.presentation.ui.taxi.dialog.CallTaxiDialog;
import org.brirelia.presentation.ui.taxi.entity.Coordinates;
import org.brirelia.presentation.ui.taxi.entity.PriceOfRide;
import org.brirelia.presentation.ui.taxi.entity.TaxiRide;
import org.brirelia.presentation.ui.taxi.entity.TaxiService;
import org.brirelia.presentation.ui.taxi.pojo.CancelRideEvent;
import org.brirelia.presentation.ui.taxi.pojo.OrderTaxiOnlineEvent;
import org.brirelia.presentation.ui.taxi.pojo.TaxiRideStatus;
import org.brirelia.presentation.ui.taxi.utility.CalculateRideHolder;
import org.brirelia.presentation.ui.taxi.utility.Fonts;
import org.brirelia.presentation.ui.taxi.utility.contract.CallTaxiContract;
import org.brirelia.presentation.ui.taxi.utility.util.OnlineUtil;

public class TaxiServicesListAdapter extends ArrayAdapter<TaxiService> {

    private ProgressDialog mProgress;
    /**
     * Source of per-service calculated prices. It stays null until setCalculateRideHolder is
     * called, and while it is null every row hides its ride price.
     */
    private CalculateRideHolder mRideHolder;
    private TaxiRide mTaxiRide;
    private FragmentManager mFragmentManager;
    private Resources mResources;
    /**
     * When true, the online button becomes a cancel button and a tap cancels instead of ordering.
     * setIsRideCreated does not refresh the list, so rows change only when they are next rebound.
     */
    private boolean mIsRideCreate = false;

    public TaxiServicesListAdapter(Context context, FragmentManager supportFragmentManager, TaxiRide taxiRide) {
        // The adapter starts with an empty list; the caller adds services through ArrayAdapter's
        // methods, and getView inflates the row layout itself.
        super(context, R.layout.row_taxi_service_list, new ArrayList<TaxiService>());
        mFragmentManager = supportFragmentManager;
        mTaxiRide = taxiRide;
        // Runs before anything else reads the ride, so a group ride has its passenger count preset
        // from the start.
        setDefaultPassengerCount();
        mResources = getContext().getResources();
        initProgress(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final TaxiService taxiService = getItem(position);
        ViewHolder holder;
        // A recycled row already carries its holder in the tag, so view lookups and listener setup
        // happen once per row view.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_taxi_service_list, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        // Must run on every bind because the listener belongs to the row view. Without it, a
        // recycled row would act on the service it showed before.
        holder.mOnClick.setTaxiService(taxiService);
        // The service with id 1 uses a bundled drawable; every other service loads its cover URL
        // through Picasso into the same ImageView.
        if (taxiService.getId() == 1) {
            holder.taxiLogo.setImageDrawable(mResources.getDrawable(R.drawable.optimal_logo));
        } else {
            Picasso.get().load(Uri.parse(taxiService.getCover()))
                    .into(holder.taxiLogo);
        }
        // With a ride created, every row's button reads cancel. It gets the cancel background only
        // when the current user owns the ride, and gray otherwise, which matches onClick, where
        // only the owner's tap cancels.
        if (mIsRideCreate) {
            if (mTaxiRide.getOwnerOnRide().equals(AppPreferences.INSTANCE.getUserId())) {
                holder.orderOnlineBtn.setBackgroundDrawable(mResources.getDrawable(R.drawable.bg_cancel_taxi_btn));
            } else {
                holder.orderOnlineBtn.setBackgroundColor(mResources.getColor(R.color.gray));
            }
            holder.orderOnlineBtn.setText(mResources.getString(R.string.cancel));
        }
        holder.serviceName.setText(String.valueOf(taxiService.getTaxiServiceName()));
        holder.serviceMinCost.setText(String.valueOf(taxiService.getMinCost()));
        holder.serviceKmCost.setText(String.valueOf(taxiService.getCostKmInTown()));
        initTaxiRidePrice(taxiService, holder);
        return convertView;
    }

    private void openUrl(TaxiService taxiService) {
        // ACTION_VIEW on the service's Android URL leaves the choice of handling app to the
        // system.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(taxiService.getAndroidUrl()));
        getContext().startActivity(intent);
    }

    private void initCallDialog(TaxiService taxiService) {
        DialogFragment callTaxiDialog = new CallTaxiDialog();
        Bundle bundle = new Bundle();
        // The service's number is copied into an ArrayList because putStringArrayList requires
        // that type; the dialog also gets the service's city.
        bundle.putStringArrayList("TAXI NUMBER KEY", new ArrayList<>(Arrays.asList(taxiService.getTaxiServicePhoneNumber())));
        bundle.putString("MAP CITY KEY", taxiService.getCity());
        callTaxiDialog.setArguments(bundle);
        callTaxiDialog.show(mFragmentManager, CallTaxiDialog.FRAGMENT_TAG);
    }

    private void initTaxiRidePrice(TaxiService taxiService, ViewHolder holder) {
        // Every other case hides the view. GONE also resets a recycled row that showed a price for
        // its previous service.
        if (mRideHolder != null) {
            PriceOfRide priceOfRide = mRideHolder.getPriceOfRide(taxiService.getId());
            // The single price is shown only when there is no list of prices
            if (priceOfRide != null && priceOfRide.getPrices() == null) {
                holder.serviceRideCost.setText(String.valueOf(priceOfRide.getPrice()));
                holder.serviceRideCost.setVisibility(View.VISIBLE);
            } else {
                holder.serviceRideCost.setVisibility(View.GONE);
            }
        } else {
            holder.serviceRideCost.setVisibility(View.GONE);
        }
    }

    private void setDefaultPassengerCount() {
        // The count is forced to 3 only when the ride's group flag equals 1; a null ride or any
        // other flag leaves the count unchanged.
        if (mTaxiRide != null && mTaxiRide.getIsGroupRide() == 1) {
            mTaxiRide.setPassengerCount(3);
        }
    }

    private void makeOrder(TaxiService taxiService) {
        // The selected service travels in the event; whichever subscriber receives it places the
        // order.
        OrderTaxiOnlineEvent onlineActivated = new OrderTaxiOnlineEvent();
        onlineActivated.setTaxiService(taxiService);
        EventBus.getDefault().post(onlineActivated);
    }

    private void cancelRide(long rideId) {
        // Two events are posted in order: the cancel request, with the ride id as a string, then a
        // status set to canceled.
        CancelRideEvent cancelRideEvent = new CancelRideEvent();
        cancelRideEvent.setRideId(String.valueOf(rideId));
        EventBus.getDefault().post(cancelRideEvent);

        TaxiRideStatus taxiRideStatus = new TaxiRideStatus();
        taxiRideStatus.setStatus(CallTaxiContract.TAXI_STATUS_CANCELED);
        EventBus.getDefault().post(taxiRideStatus);
    }

    public void setTaxiRideCost(String cost) {
        // This setter, and the coordinate and phone setters below, write straight into the shared
        // ride, so they need a non-null ride from the constructor.
        mTaxiRide.setCost(cost);
    }

    public void setCalculateRideHolder(CalculateRideHolder rideHolder) {
        mRideHolder = rideHolder;
        // Rebinds every visible row, so each reruns initTaxiRidePrice against the new holder.
        notifyDataSetChanged();
    }

    public void setCoordinates(Coordinates coordinates) {
        mTaxiRide.setCoordinates(coordinates);
    }

    public void setPhoneNumber(String phoneNumber) {
        mTaxiRide.setPhoneNumber(phoneNumber);
    }

    public void setIsRideCreated(boolean isRideCreate) {
        mIsRideCreate = isRideCreate;
    }

    protected class ViewHolder {
        @BindView(R.id.service_google_play) ImageView googlePlay;
        @BindView(R.id.taxi_service_logo) ImageView taxiLogo;
        @BindView(R.id.call_service_btn) Button callBtn;
        @BindView(R.id.order_online_service) Button orderOnlineBtn;
        @BindView(R.id.taxi_service_name) TextView serviceName;
        @BindView(R.id.taxi_service_min_cost) TextView serviceMinCost;
        @BindView(R.id.taxi_service_km_cost) TextView serviceKmCost;
        @BindView(R.id.taxi_service_ride_cost) TextView serviceRideCost;
        @BindView(R.id.min) TextView min;
        @BindView(R.id.uah_town) TextView uah_town;
        @BindView(R.id.uah_km) TextView uah_km;

        public OnClick mOnClick;

        public ViewHolder(View view) {
            // Binding must come first because the listener and font calls below use the fields it
            // sets. One listener serves all three buttons and tells them apart by view id.
            ButterKnife.bind(this, view);
            mOnClick = new OnClick();
            orderOnlineBtn.setOnClickListener(mOnClick);
            googlePlay.setOnClickListener(mOnClick);
            callBtn.setOnClickListener(mOnClick);
            Fonts.INSTANCE.setFontRobotoLight(min);
            Fonts.INSTANCE.setFontRobotoLight(uah_town);
            Fonts.INSTANCE.setFontRobotoLight(uah_km);
        }

        private class OnClick implements View.OnClickListener {
            private TaxiService mTaxiService;

            public void setTaxiService(TaxiService taxiService) {
                mTaxiService = taxiService;
            }

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.order_online_service:
                        // A user who is not logged in gets a registration snackbar. A logged-in
                        // user who is offline gets no response. Once a ride exists, only its
                        // owner's tap cancels it and other users' taps do nothing; with no ride,
                        // the row's service is ordered.
                        if (AppPreferences.INSTANCE.isUserLoggedIn()) {
                            if (OnlineUtil.isOnline()) {
                                if (mIsRideCreate) {
                                    if (mTaxiRide.getOwnerOnRide().equals(AppPreferences.INSTANCE.getUserId())) {
                                        cancelRide(mTaxiRide.getId());
                                    }
                                } else {
                                    makeOrder(mTaxiService);
                                }
                            }
                        } else {
                            RegisterSnackBar.showSnackbar(v, getContext(), null);
                        }
                        break;
                    case R.id.service_google_play:
                        openUrl(mTaxiService);
                        break;
                    case R.id.call_service_btn:
                        initCallDialog(mTaxiService);
                        break;
                }
            }
        }
    }

    private void initProgress(Context context) {
        // Sets up an indeterminate spinner showing the order_taxi message.
        mProgress = new ProgressDialog(context);
        mProgress.setMessage(getContext().getResources().getString(R.string.order_taxi));
        mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgress.setIndeterminate(true);
    }
}
