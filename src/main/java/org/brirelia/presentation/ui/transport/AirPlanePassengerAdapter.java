/*
 * Shows AirPlaneBookingFragment.Pass entries as rows that each have a title and a left-hand icon.
 * The same layout and one-field view holder serve both the selected view and the drop-down list.
 * The caller's list is kept by reference, so later changes to it show up after the next bind.
 */
package org.brirelia.presentation.ui.transport;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import org.brirelia.R;
import org.brirelia.presentation.ui.transport.fragments.AirPlaneBookingFragment;

public class AirPlanePassengerAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<AirPlaneBookingFragment.Pass> values;

    public AirPlanePassengerAdapter(List<AirPlaneBookingFragment.Pass> values, Context context) {
        this.values = values;
        this.inflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public AirPlaneBookingFragment.Pass getItem(int position) {
        return values.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Hodler hodler;
        if (convertView == null) {
            // Inflated only when no recycled view arrives; a recycled view brings its holder back
            // through the tag.
            convertView = inflater.inflate(R.layout.pass_drop_down, null);
            hodler = new Hodler();
            hodler.title = (TextView) convertView.findViewById(R.id.textView1);
            convertView.setTag(hodler);
        } else {
            hodler = (Hodler) convertView.getTag();
        }
        populate(hodler, values.get(position));
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Same layout and binding as getView, so the drop-down entries look like the selected
        // item.
        Hodler hodler;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.pass_drop_down, null);
            hodler = new Hodler();
            hodler.title = (TextView) convertView.findViewById(R.id.textView1);
            convertView.setTag(hodler);
        } else {
            hodler = (Hodler) convertView.getTag();
        }
        populate(hodler, values.get(position));
        return convertView;
    }

    class Hodler {
        TextView title;
    }

    private void populate(Hodler hodler, AirPlaneBookingFragment.Pass pass) {
        hodler.title.setText(pass.getTitle());
        // The icon goes on the left, and each zero leaves one of the other sides without a
        // drawable.
        hodler.title.setCompoundDrawablesWithIntrinsicBounds(pass.getIconId(), 0, 0, 0);
    }

}
