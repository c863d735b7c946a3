/*
 * Shows events as single lines of text in the platform's simple list row. It starts with an empty
 * list that callers fill through the ArrayAdapter methods, and each row displays the event's name.
 */
package org.brirelia.presentation.ui.event.user_location.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import org.brirelia.presentation.ui.activities.event.fragment.entity.Event;
import org.brirelia.presentation.ui.taxi.utility.Fonts;

public class ListEventAdapter extends ArrayAdapter<Event> {

    public ListEventAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_1, new ArrayList<>());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Event event = getItem(position);
        // Reuses a recycled row when the list supplies one, and inflates a new row only when it
        // does not.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext())
                    .inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        TextView textView = convertView.findViewById(android.R.id.text1);
        // Sets the font on every bind, because a recycled row may come from anywhere in the list.
        Fonts.INSTANCE.setFontRobotoRegular(textView,getContext());
        textView.setText(event.getName());
        return convertView;
    }
}
