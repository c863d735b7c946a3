/*
 * Binds each category to a checkbox row and writes checkbox clicks straight back into the Category
 * objects of the list it was given, which the dialog later saves.
 */
package org.brirelia.presentation.ui.activities.event.search.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;

import java.util.List;

import org.brirelia.R;

public class MapSearchCetagoryAdapter extends ArrayAdapter<MapEventFilterDialog.Category> {

    private List<MapEventFilterDialog.Category> countryList;

    public MapSearchCetagoryAdapter(Context context, int textViewResourceId,
                                    List<MapEventFilterDialog.Category> countryList) {
        super(context, textViewResourceId, countryList);
        this.countryList = countryList;
    }

    private class ViewHolder {
        CheckBox name;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        // The click listener is attached only when a row is inflated. It finds its Category
        // through the checkbox tag rather than a captured position, so a recycled row updates
        // whichever item it currently shows.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.search_ceteroty_item, null);

            holder = new ViewHolder();
            holder.name = (CheckBox) convertView.findViewById(R.id.checkBox1);
            convertView.setTag(holder);

            holder.name.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    CheckBox cb = (CheckBox) view;
                    MapEventFilterDialog.Category cetagory = (MapEventFilterDialog.Category) cb
                            .getTag();
                    cetagory.isSelected = cb.isChecked();
                }
            });
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MapEventFilterDialog.Category cetagory = countryList.get(position);
        holder.name.setText(cetagory.categoryName);
        holder.name.setChecked(cetagory.isSelected);
        // Must be reset on every bind, otherwise a reused row's listener would change the item it
        // showed before.
        holder.name.setTag(cetagory);

        return convertView;
    }

}
