/*
 * Lists ride price options; each row shows the option name in a thin font, the price text and the
 * distance followed by "km".
 */
package org.brirelia.presentation.ui.taxi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import org.brirelia.R;
import org.brirelia.presentation.ui.taxi.entity.PriceOfRide;
import org.brirelia.presentation.ui.taxi.utility.Fonts;

public class PricesRideAdapter extends ArrayAdapter<PriceOfRide.Price> {


    public PricesRideAdapter(Context context) {
        // Starts empty; rows come from items added later through the inherited ArrayAdapter
        // methods.
        super(context, R.layout.ride_price_row, new ArrayList<>());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        PriceOfRide.Price price = getItem(position);

        RideHolder holder;
        // On first use it inflates the row and caches its three text views; recycled rows reuse
        // the cached tag.
        if (convertView == null) {
            holder = new RideHolder();

            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.ride_price_row, parent, false);


            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.distance = (TextView) convertView.findViewById(R.id.distance);

            convertView.setTag(holder);
        } else {
            holder = (RideHolder) convertView.getTag();
        }

        holder.name.setText(price.getName());
        Fonts.INSTANCE.setFontRobotoThin(holder.name, getContext());
        holder.price.setText(price.getPrice());
        // The distance is printed as given, followed by a space and "km"; for example, a distance
        // of 12 shows as "12 km".
        holder.distance.setText(String.format("%s %s", price.getDistance(),"km" ));

        return convertView;

    }

    private class RideHolder {
        TextView name;
        TextView price;
        TextView distance;
    }
}
