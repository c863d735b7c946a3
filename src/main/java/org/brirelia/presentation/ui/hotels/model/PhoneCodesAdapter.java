/*
 * Supplies the country code strings from R.array.country_codes to a spinner: the count is the
 * array length, each item is its string, and each id is its index. getView reuses a recycled row
 * when it is given one; otherwise it inflates spin_item_phone_code. It then sets the code text
 * either way.
 */
package org.brirelia.presentation.ui.hotels.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.brirelia.R;

/** The country phone codes (R.array.country_codes) of the traveler form. */
public class PhoneCodesAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private String[] phoneCodes;

    public PhoneCodesAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.phoneCodes = context.getResources().getStringArray(R.array.country_codes);
    }

    @Override
    public int getCount() {
        return phoneCodes.length;
    }

    @Override
    public Object getItem(int i) {
        return phoneCodes[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Inflated with a null parent, so the root's layout parameters from the XML are not
        // applied against the spinner.
        View rowView = view != null ? view : inflater.inflate(R.layout.spin_item_phone_code, null);
        ((TextView) rowView.findViewById(R.id.tvPhoneCode)).setText(phoneCodes[i]);
        return rowView;
    }
}
