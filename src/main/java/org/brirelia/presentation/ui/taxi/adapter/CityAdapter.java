/*
 * Adapts a list of city names for a spinner, using the platform's simple spinner item layout for
 * the closed view and its dropdown item layout for the open list. Both paths reuse or inflate a
 * row, put the name into the text1 view, and apply the light Roboto font at 18 sp.
 */
package org.brirelia.presentation.ui.taxi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import org.brirelia.presentation.ui.taxi.utility.Fonts;

public class CityAdapter extends ArrayAdapter<String> {

    public CityAdapter(Context context) {
        super(context, android.R.layout.simple_spinner_item, new ArrayList<>());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String mText = getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_spinner_item, parent, false);
        }

        TextView textView = convertView.findViewById(android.R.id.text1);
        textView.setText(mText);
        Fonts.INSTANCE.setFontRobotoLight(textView);
        textView.setTextSize(18.0f);
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        String mText = getItem(position);
        if (convertView == null) {
            // Inflated from the dropdown layout rather than the item layout used by getView, while
            // the text styling below stays the same as there.
            convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
        }

        TextView textView = convertView.findViewById(android.R.id.text1);
        textView.setText(mText);
        Fonts.INSTANCE.setFontRobotoLight(textView);
        textView.setTextSize(18.0f);
        return convertView;
    }

}
