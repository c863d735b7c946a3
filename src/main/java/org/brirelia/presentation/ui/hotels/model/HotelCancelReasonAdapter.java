/*
 * Feeds a spinner with the cancellation reasons from HotelCancelReasonCollection.INSTANCE, which
 * are read once when the adapter is built. getView and getDropDownView build their rows the same
 * way: they inflate the phone-code spinner row layout and put the reason's title resource into its
 * text view. No data-set observer is kept, so a spinner using this adapter is never told about
 * changes to the list.
 */
package org.brirelia.presentation.ui.hotels.model;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.util.List;

import org.brirelia.R;
import org.brirelia.presentation.ui.hotels.model.local.BaseLocalObject;
import org.brirelia.presentation.ui.hotels.model.local.HotelCancelReason;
import org.brirelia.presentation.ui.hotels.model.local.HotelCancelReasonCollection;

public class HotelCancelReasonAdapter implements SpinnerAdapter {

    private LayoutInflater inflater;
    private List<? extends BaseLocalObject> cancelReasons;

    public HotelCancelReasonAdapter(Context context) {
        this.inflater = LayoutInflater.from( context );
        // getView and getDropDownView cast each element to HotelCancelReason. If this list holds
        // any other BaseLocalObject subtype, they throw ClassCastException.
        this.cancelReasons = HotelCancelReasonCollection.INSTANCE.toObjects();
    }

    @Override
    public int getCount() {
        return this.cancelReasons.size();
    }

    @Override
    public Object getItem(int i) {
        return this.cancelReasons.get( i );
    }

    @Override
    public long getItemId(int i) {
        // The position is used as the id. hasStableIds returns false, so the spinner does not rely
        // on an id staying with the same item.
        return i;
    }

    @Override
    public int getItemViewType(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The recycled view passed in is ignored, so every call inflates a new row. Because the
        // parent is null, the layout params of the row's root are not applied.
        View rowView = this.inflater.inflate( R.layout.spin_item_phone_code, null );
        TextView tv = (TextView) rowView.findViewById( R.id.tvPhoneCode );
        HotelCancelReason cancelReason = (HotelCancelReason) this.cancelReasons.get( i );
        tv.setText( cancelReason.getTitleResId() );
        return rowView;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        // Returns false even when getCount is 0.
        return false;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver dataSetObserver) {
    }

    @Override
    public View getDropDownView(int i, View view, ViewGroup viewGroup) {
        View rowView = this.inflater.inflate( R.layout.spin_item_phone_code, null );
        TextView tv = (TextView) rowView.findViewById( R.id.tvPhoneCode );
        HotelCancelReason cancelReason = (HotelCancelReason) this.cancelReasons.get( i );
        tv.setText( cancelReason.getTitleResId() );
        return rowView;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {

    }
}
