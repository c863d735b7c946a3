/*
 * Binds fifteen OrderTaxiFragment fields to views of its layout. These include the map container
 * and card, the address inputs, the taxi service list, two radio groups, a city spinner and a
 * RideRequestButton. Only one view gets a click handler: the call-or-calculate button, which is
 * stored in a field and also wired to createOrCalculateClick. unbind clears every field and that
 * single listener, and it throws if run a second time.
 */
package org.brirelia.presentation.ui.taxi.fragment;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.uber.sdk.android.rides.RideRequestButton;

import org.brirelia.R;

public class OrderTaxiFragment_ViewBinding implements Unbinder {
  private OrderTaxiFragment target;

  /**
   * Holds the call-or-calculate button so unbind can detach its listener after the fragment field
   * has been nulled.
   */
  private View view2131361876;

  public OrderTaxiFragment_ViewBinding(final OrderTaxiFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from source or the view is not of the
    // given class; the quoted text names the field in the error.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    target.mapCotainer = Utils.findRequiredViewAsType(source, R.id.map_cotainer, "field 'mapCotainer'", RelativeLayout.class);
    target.collapseMapBtn = Utils.findRequiredViewAsType(source, R.id.collapse_map_btn, "field 'collapseMapBtn'", ImageButton.class);
    target.mapCardView = Utils.findRequiredViewAsType(source, R.id.mapCard, "field 'mapCardView'", CardView.class);
    target.addressFrom = Utils.findRequiredViewAsType(source, R.id.address_from, "field 'addressFrom'", AutoCompleteTextView.class);
    target.addressTo = Utils.findRequiredViewAsType(source, R.id.address_to, "field 'addressTo'", AutoCompleteTextView.class);
    // The comment field is bound as an EditText here, so the layout view with this id must be
    // editable or the lookup fails.
    target.comment = Utils.findRequiredViewAsType(source, R.id.taxi_ride_comment, "field 'comment'", EditText.class);
    target.phoneNumber = Utils.findRequiredViewAsType(source, R.id.passenger_phone_number, "field 'phoneNumber'", TextView.class);
    target.rideCost = Utils.findRequiredViewAsType(source, R.id.ride_cost, "field 'rideCost'", TextView.class);
    target.taxiServiceListView = Utils.findRequiredViewAsType(source, R.id.taxi_services_list_view, "field 'taxiServiceListView'", ListView.class);
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radio_group_taxi, "field 'radioGroup'", RadioGroup.class);
    // One lookup serves both bindings. findRequiredView fetches the view, castView checks that it
    // is a Button before it is stored, and the same view instance then receives the listener.
    view = Utils.findRequiredView(source, R.id.callOrCalculate_btn, "field 'createOrCalculateBtn' and method 'createOrCalculateClick'");
    target.createOrCalculateBtn = Utils.castView(view, R.id.callOrCalculate_btn, "field 'createOrCalculateBtn'", Button.class);
    view2131361876 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // The handler takes no arguments, so the clicked view is not passed on.
        target.createOrCalculateClick();
      }
    });
    target.citySpinner = Utils.findRequiredViewAsType(source, R.id.taxi_city, "field 'citySpinner'", Spinner.class);
    target.passengersRadioGroup = Utils.findRequiredViewAsType(source, R.id.passengersCount, "field 'passengersRadioGroup'", RadioGroup.class);
    target.requestButton = Utils.findRequiredViewAsType(source, R.id.uber_button, "field 'requestButton'", RideRequestButton.class);
  }

  @Override
  public void unbind() {
    OrderTaxiFragment target = this.target;
    // This throws on a second call, because the first call set target to null.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.scrollView = null;
    target.mapCotainer = null;
    target.collapseMapBtn = null;
    target.mapCardView = null;
    target.addressFrom = null;
    target.addressTo = null;
    target.comment = null;
    target.phoneNumber = null;
    target.rideCost = null;
    target.taxiServiceListView = null;
    target.radioGroup = null;
    target.createOrCalculateBtn = null;
    target.citySpinner = null;
    target.passengersRadioGroup = null;
    target.requestButton = null;

    // Detaching the listener releases the anonymous class's reference to the fragment.
    view2131361876.setOnClickListener(null);
    view2131361876 = null;
  }
}
