/*
 * Spinner adapter that shows each MeetingTypeItem as its label, with its image drawn left of the
 * text. The closed view and the drop-down rows both go through bind and differ only in the
 * platform layout they inflate.
 */
package org.brirelia.presentation.ui.activities.meeting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import org.brirelia.presentation.ui.activities.meeting.api.MeetingTypeItem;

/** Meeting types or places with their icons, for a spinner. */
public class MeetingSpinnerAdapter extends ArrayAdapter<MeetingTypeItem> {

    public MeetingSpinnerAdapter(Context context, List<MeetingTypeItem> items) {
        super(context, android.R.layout.simple_spinner_item, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, android.R.layout.simple_spinner_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
    }

    private View bind(int position, View convertView, ViewGroup parent, int layout) {
        // A recycled convertView is reused as it is. Only a new view is inflated from the layout
        // passed in.
        View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(layout, parent, false);
        MeetingTypeItem item = getItem(position);
        TextView textView = view.findViewById(android.R.id.text1);
        textView.setText(item.getLabel());
        // getImage() is used as a drawable resource id. The zeros leave the top, right and bottom
        // without a drawable.
        textView.setCompoundDrawablesWithIntrinsicBounds(item.getImage(), 0, 0, 0);
        // The padding between icon and text is 16 pixels, not dp.
        textView.setCompoundDrawablePadding(16);
        return view;
    }
}
