/*
 * Shows address suggestions as a list of TaxiPlace rows, with the "poweredBy" image shown only
 * under the last row. The filter hands back the stored list whatever text is typed and publishes
 * nothing, so the shown items change only through addAll. addAll replaces both the adapter
 * contents and the mPlaceList reference that getPlace reads.
 */
package org.brirelia.presentation.ui.taxi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.brirelia.R;
import org.brirelia.presentation.ui.taxi.pojo.TaxiPlace;
import org.brirelia.presentation.ui.taxi.utility.Fonts;

public class PossiblePlacesAdapter extends ArrayAdapter<TaxiPlace> implements Filterable{

    /**
     * Same object as the last non-empty collection given to addAll; the filter and getPlace read
     * it.
     */
    private List<TaxiPlace> mPlaceList = new ArrayList<>();

    public PossiblePlacesAdapter(Context context) {
        super(context, R.layout.row_posible_places, new ArrayList<>());

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TaxiPlace address = getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();

            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.row_posible_places, parent, false);



            holder.address = (TextView) convertView.findViewById(R.id.address);
            holder.label = (ImageView) convertView.findViewById(R.id.poweredBy);


            convertView.setTag(holder);
            } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Hidden first because a recycled row may have been the last row before.
        holder.label.setVisibility(View.GONE);

        Fonts.INSTANCE.setFontRobotoLight(holder.address);
        holder.address.setText(address.getAddress());
        // Only the last row shows the label: with 3 items, position 2 gives getCount() 3, which
        // equals 2 + 1.
        if (getCount() == position+1) {
            holder.label.setVisibility(View.VISIBLE);
        }

        return convertView;


    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected Filter.FilterResults performFiltering(CharSequence charSequence) {
                Filter.FilterResults filterResults = new Filter.FilterResults();
                // Returns the stored list whatever charSequence holds; publishResults does nothing
                // with it.
                filterResults.values = mPlaceList;
                filterResults.count = mPlaceList.size();

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, Filter.FilterResults filterResults) {
            }
        };
    }

    @Override
    public void addAll(@android.support.annotation.NonNull Collection<? extends TaxiPlace> collection) {
        // An empty collection is ignored and the old items stay; a non-empty one replaces them and
        // must be an ArrayList to pass the cast below.
        if (collection.size() != 0) {
            clear();
            mPlaceList = (ArrayList) collection;
            super.addAll(collection);
        }
    }

    public TaxiPlace getPlace(int position) {
        // Returns null when the place has no LatLng; position must lie within mPlaceList or get
        // throws.
        if (mPlaceList != null && mPlaceList.get(position).getLatLng() != null) {
            return mPlaceList.get(position);
        }
        return null;
    }

    private class ViewHolder {
        TextView address;
        ImageView label;
    }
}
