/*
 * Shows a spinner of dates whose items are Unix timestamps in seconds, formatted with the
 * day-month pattern from DateFormatUtil. The closed spinner view and the drop-down rows are styled
 * alike: white text on the main app color, light Roboto font, size 16. The adapter starts with an
 * empty list, so items have to be added through the ArrayAdapter methods before anything shows.
 */
package org.brirelia.presentation.ui.schedule.new_schedule.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.brirelia.R;
import org.brirelia.presentation.ui.taxi.utility.Fonts;
import org.brirelia.presentation.ui.utils.DateFormatUtil;

public class DateSpinnerAdapter extends ArrayAdapter<Integer> {
    /**
     * One formatter, created once in the constructor, serves every row in both views.
     */
    private SimpleDateFormat mDateFormat;
    private Context mContext;

    public DateSpinnerAdapter(@NonNull Context context) {
        super(context, android.R.layout.simple_spinner_item, new ArrayList<>());
        mContext = context;
        mDateFormat = DateFormatUtil.getDdMmmDateFormat();
    }

    @SuppressLint("ResourceType")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            Integer dataDate = getItem(position);
            if (dataDate == null) {
                return convertView;
            }
            // Widening to long before multiplying by 1000 keeps the milliseconds from overflowing
            // int: 3,000,000 seconds gives 3,000,000,000 ms, which is above Integer.MAX_VALUE.
            long timeStamp = dataDate;
            // Text and styling are applied only when a new view is inflated here; a passed-in
            // convertView is returned unchanged.
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_spinner_item, parent, false);
            TextView itemTitleTextView = convertView.findViewById(android.R.id.text1);
            itemTitleTextView.setText(mDateFormat.format(timeStamp * 1000));
            itemTitleTextView.setTextColor(mContext.getResources().getColor(R.color.white));
            itemTitleTextView.setBackgroundColor(mContext.getResources().getColor(R.color.main_app_color));
            Fonts.INSTANCE.setFontRobotoLight(itemTitleTextView);
            itemTitleTextView.setTextSize(16);
        }
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The item is unboxed straight into a long, so the item at this position must not be null.
        long timeStamp = getItem(position);
        View itemView = convertView;
        // The drop-down row is reused when one is given, and it is restyled and refilled on every
        // call so it shows the current position's date.
        if (itemView == null) {
            itemView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
        }

        TextView itemTitleTextView = itemView.findViewById(android.R.id.text1);
        itemTitleTextView.setTextColor(getContext().getResources().getColor(R.color.white));
        itemTitleTextView.setBackgroundColor(getContext().getResources().getColor(R.color.main_app_color));
        itemTitleTextView.setText(mDateFormat.format(timeStamp * 1000));
        Fonts.INSTANCE.setFontRobotoLight(itemTitleTextView);
        itemTitleTextView.setTextSize(16);
        return itemView;
    }
}
