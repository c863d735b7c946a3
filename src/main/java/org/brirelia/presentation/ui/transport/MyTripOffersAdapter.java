/*
 * Binds a list of trip offers to list rows. Each row shows the owner's name and position, free
 * seats, departure and arrival city with date and time, and which kinds of transport the offer
 * uses. getView recycles rows through a ViewHolder kept as the view tag, so child views are looked
 * up once per inflated row. populate then overwrites every shown field on each bind.
 */
package org.brirelia.presentation.ui.transport;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.brirelia.R;
import org.brirelia.presentation.ui.model.Model;
import org.brirelia.presentation.ui.profile.model.Profile;
import org.brirelia.presentation.ui.profile.model.ProfileProxy;
import org.brirelia.presentation.ui.transport.api.entities.People;
import org.brirelia.presentation.ui.transport.api.entities.TripOffer;

public class MyTripOffersAdapter extends BaseAdapter {
    
    private Context context;

    private List<TripOffer> tripOffersList;

    private LayoutInflater inflater;

    /**
     * 24-hour time of day, using the device's default locale and time zone.
     */
    private SimpleDateFormat formatHour = new SimpleDateFormat("HH:mm");

    /**
     * Day of month with abbreviated month name in the default locale.
     */
    private SimpleDateFormat formatDate = new SimpleDateFormat("dd MMM");
    
    private Profile profile;
    
    /**
     * Constructor
     * 
     * @param context
     */
    public MyTripOffersAdapter(Context context, List<TripOffer> tripOffersList) {
        inflater = LayoutInflater.from(context);
        this.tripOffersList = tripOffersList;
        this.context = context;
        ProfileProxy proxy = (ProfileProxy)Model.instance().getProxy("profile.proxy");
        this.profile = proxy.getProfile();
    }

    @Override
    public int getCount() {
        return tripOffersList.size();
    }

    @Override
    public Object getItem(int position) {
        return tripOffersList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the offers' own ids rather than their positions.
        return tripOffersList.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        TripOffer offer;
        // A row is inflated and its children looked up only when no recycled view is supplied; a
        // recycled view carries its holder as tag.
        if (convertView == null) {
            // Inflated without a parent, so layout parameters of the row's root element are not
            // applied.
            convertView = inflater.inflate(R.layout.list_item_my_trip_offers, null);
            holder = new ViewHolder();

            holder.name = (TextView)convertView.findViewById(R.id.tvName);
            holder.position = (TextView)convertView.findViewById(R.id.tvPosition);
            holder.seats = (TextView)convertView.findViewById(R.id.tvAvailableSeats);
            holder.layoutSeats = (LinearLayout)convertView.findViewById(R.id.layoutSeats);
            
            holder.departPlace = (TextView)convertView.findViewById(R.id.tvDepartStation);
            holder.departHour = (TextView)convertView.findViewById(R.id.tvDepartHour);
            holder.departDate = (TextView)convertView.findViewById(R.id.tvDepartDate);

            holder.arrivePlace = (TextView)convertView.findViewById(R.id.tvArriveStation);
            holder.arriveHour = (TextView)convertView.findViewById(R.id.tvArriveHour);
            holder.arriveDate = (TextView)convertView.findViewById(R.id.tvArriveDate);

            holder.ivTrain = (ImageView)convertView.findViewById(R.id.ivTrain);
            holder.ivPlane = (ImageView)convertView.findViewById(R.id.ivPlane);
            holder.ivBus = (ImageView)convertView.findViewById(R.id.ivBus);
            holder.ivCar = (ImageView)convertView.findViewById(R.id.ivCar);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        
        offer = tripOffersList.get(position);
        
        populate(holder,offer);
        
        return convertView;
    }
    
    private void populate(ViewHolder holder, TripOffer offer) {
        People owner = offer.getOwner();
        // First and last name are joined by a space; a null part prints as the word null.
        holder.name.setText(owner.getFirstName() + " " + owner.getLastName());
        holder.position.setText(owner.getPosition());
        // A null seat count hides the whole seats block rather than showing zero.
        if(offer.getSeats() != null) {
            holder.layoutSeats.setVisibility(View.VISIBLE);
            holder.seats.setText(String.valueOf(offer.getSeats()));
        } else {
            holder.layoutSeats.setVisibility(View.GONE);
        }
        holder.departPlace.setText(offer.getCityFrom());
        // Start and end dates are Unix seconds; multiplying by 1000L yields long milliseconds, so
        // 3,000,000 seconds becomes 3,000,000,000 ms without the int overflow that value would
        // cause.
        holder.departDate.setText(formatDate.format(new Date(offer.getStartDate() * 1000L)));
        holder.departHour.setText(formatHour.format(new Date(offer.getStartDate() * 1000L)));
        holder.arrivePlace.setText(offer.getCityTo());
        holder.arriveDate.setText(formatDate.format(new Date(offer.getEndDate() * 1000L)));
        holder.arriveHour.setText(formatHour.format(new Date(offer.getEndDate() * 1000L)));
        TripOffer.Transport transport = offer.getTransport();
        // All four icons are set on each bind, since a recycled row would otherwise keep the
        // visibility from the offer it showed before; with no transport every icon is hidden.
        if(transport != null) {
            setImage(holder.ivTrain, transport.isTrain());
            setImage(holder.ivPlane, transport.isPlane());
            setImage(holder.ivBus, transport.isBus());
            setImage(holder.ivCar, transport.isCar());
        } else {
            setImage(holder.ivTrain, false);
            setImage(holder.ivPlane, false);
            setImage(holder.ivBus, false);
            setImage(holder.ivCar, false);
        }
        
    }
    
    /**
     * Hidden icons use GONE, so they take no space in the row.
     */
    private void setImage(ImageView imageView, boolean show) {
        if(show) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * Holds a row's child views so they are found once per inflated row.
     */
    class ViewHolder {
        TextView name;

        TextView position;

        TextView seats;
        
        LinearLayout layoutSeats;

        TextView departPlace;

        TextView departHour;

        TextView departDate;

        TextView arrivePlace;

        TextView arriveHour;

        TextView arriveDate;

        ImageView ivTrain;

        ImageView ivPlane;

        ImageView ivBus;

        ImageView ivCar;
    }
}
