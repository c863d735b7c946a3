/*
 * Dialog showing a list of ride prices through PricesRideAdapter. Picking a price dismisses the
 * dialog and hands that price to the target fragment through OnPriceClickListener. The list is
 * read from the arguments in onCreate and given to the adapter in onCreateView.
 */
package org.brirelia.presentation.ui.taxi.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

import org.brirelia.R;
import org.brirelia.presentation.ui.taxi.adapter.PricesRideAdapter;
import org.brirelia.presentation.ui.taxi.entity.PriceOfRide;

public class RidePricesDialog extends DialogFragment implements AdapterView.OnItemClickListener {

    /**
     * Read as an ArrayList stored as a Serializable under "TAXI NUMBER KEY". Position i in the
     * list view matches index i here, because the adapter receives the same list in the same
     * order.
     */
    List<PriceOfRide.Price> priceOfRideList;
    private OnPriceClickListener onPriceClickListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        priceOfRideList = (ArrayList<PriceOfRide.Price>) getArguments().getSerializable("TAXI NUMBER KEY");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_ride_rpices, container, false);
        PricesRideAdapter priceAdapter = new PricesRideAdapter(getActivity());
        ListView lvRidePrices = (ListView) view.findViewById(R.id.ride_prices);
        priceAdapter.addAll(priceOfRideList);
        lvRidePrices.setAdapter(priceAdapter);
        lvRidePrices.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The target fragment must implement OnPriceClickListener. The cast happens on attach, and
        // the reference is cleared in onDetach.
        onPriceClickListener = (OnPriceClickListener) getTargetFragment();
    }


    @Override
    public void onDetach() {
        super.onDetach();
        onPriceClickListener = null;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // dismiss() commits its removal asynchronously, so onDetach has not yet cleared the
        // listener when it is called on the next line.
        dismiss();
        onPriceClickListener.onPriceClick(priceOfRideList.get(i));
    }

    public interface OnPriceClickListener {
        void onPriceClick(PriceOfRide.Price ridePriceByCost);
    }
}
