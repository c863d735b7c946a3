/*
 * Connects a GroupTaxiFragment to its layout with ButterKnife. The constructor looks up each
 * required view in the source hierarchy and assigns it to a field of the fragment, and it attaches
 * debounced click listeners that forward to the fragment's handler methods. unbind reverses this:
 * it nulls the fragment's view fields and removes the listeners. It must run exactly once after
 * construction, because a second call throws.
 */
package org.brirelia.presentation.ui.taxi.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.brirelia.R;
import org.brirelia.presentation.ui.taxi.view.NestedMapView;

public class GroupTaxiFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. The null check in unbind relies on this to detect a
   * repeated call.
   */
  private GroupTaxiFragment target;

  /**
   * Raw views that carry click listeners, kept here so unbind can detach those listeners after the
   * fragment's typed fields are cleared.
   */
  private View hideTaxiServicesListBtnView;

  private View rideStatusButtonView;

  private View sendMessageBtnView;

  public GroupTaxiFragment_ViewBinding(final GroupTaxiFragment target, View source) {
    this.target = target;

    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
    target.groupPassengersRecyclerView = Utils.findRequiredViewAsType(source, R.id.group_passengers_listView, "field 'groupPassengersRecyclerView'", RecyclerView.class);
    target.carInfoEditView = Utils.findRequiredViewAsType(source, R.id.car_info_edit_view, "field 'carInfoEditView'", EditText.class);
    target.carIdentifier = Utils.findRequiredViewAsType(source, R.id.car_identifier, "field 'carIdentifier'", TextView.class);
    target.groupOwnerDuty = Utils.findRequiredViewAsType(source, R.id.group_owner_duty, "field 'groupOwnerDuty'", LinearLayout.class);
    target.chatMessageEditText = Utils.findRequiredViewAsType(source, R.id.message_edit_text, "field 'chatMessageEditText'", EditText.class);
    target.chatMessageListView = Utils.findRequiredViewAsType(source, R.id.chat_message_list_view, "field 'chatMessageListView'", ListView.class);
    target.taxiServiceListView = Utils.findRequiredViewAsType(source, R.id.taxi_services_list, "field 'taxiServiceListView'", ListView.class);
    target.citySpinner = Utils.findRequiredViewAsType(source, R.id.taxi_city, "field 'citySpinner'", Spinner.class);
    View view;
    // The view is looked up untyped first and cast separately, so the same instance can serve as
    // the typed button field and as the listener holder. The description string appears in the
    // error if the id is missing.
    view = Utils.findRequiredView(source, R.id.hide_taxi_services_btn, "field 'hideTaxiServicesListBtn' and method 'hideTaxiServicesListBtnClick'");
    target.hideTaxiServicesListBtn = Utils.castView(view, R.id.hide_taxi_services_btn, "field 'hideTaxiServicesListBtn'", ImageButton.class);
    hideTaxiServicesListBtnView = view;
    // The debouncing listener drops repeat taps that arrive before the first click is handled, so
    // the handler runs once per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.hideTaxiServicesListBtnClick(clicked);
      }
    });
    target.mapView = Utils.findRequiredViewAsType(source, R.id.mapview, "field 'mapView'", NestedMapView.class);
    target.carStatus = Utils.findRequiredViewAsType(source, R.id.car_status, "field 'carStatus'", TextView.class);
    target.taxiServicesPanel = Utils.findRequiredViewAsType(source, R.id.taxi_services_panel, "field 'taxiServicesPanel'", CardView.class);
    view = Utils.findRequiredView(source, R.id.online_status_taxi_btn, "field 'rideStatusButton' and method 'onClick'");
    target.rideStatusButton = Utils.castView(view, R.id.online_status_taxi_btn, "field 'rideStatusButton'", Button.class);
    rideStatusButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // The handler takes no argument, so the clicked view is dropped.
        target.onClick();
      }
    });
    target.from = Utils.findRequiredViewAsType(source, R.id.place_from, "field 'from'", TextView.class);
    target.to = Utils.findRequiredViewAsType(source, R.id.place_to, "field 'to'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.cost = Utils.findRequiredViewAsType(source, R.id.cost, "field 'cost'", TextView.class);
    // The toolbar id comes from the furniture.expo R class rather than org.brirelia.R, so the
    // inflated layout must contain a view with that package's toolbar id or this lookup fails.
    target.toolbar = Utils.findRequiredViewAsType(source, furniture.expo.R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // Bound only for its click handler. The fragment has no field for this view, so the reference
    // kept here is the only one.
    view = Utils.findRequiredView(source, R.id.send_message, "method 'sendMessageBtnClick'");
    sendMessageBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.sendMessageBtnClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    GroupTaxiFragment target = this.target;
    // Guards against a second unbind, which would otherwise null already-cleared fields and call
    // setOnClickListener on the null listener views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binding no longer holds the fragment even if a later step
    // fails.
    this.target = null;

    target.scrollView = null;
    target.groupPassengersRecyclerView = null;
    target.carInfoEditView = null;
    target.carIdentifier = null;
    target.groupOwnerDuty = null;
    target.chatMessageEditText = null;
    target.chatMessageListView = null;
    target.taxiServiceListView = null;
    target.citySpinner = null;
    target.hideTaxiServicesListBtn = null;
    target.mapView = null;
    target.carStatus = null;
    target.taxiServicesPanel = null;
    target.rideStatusButton = null;
    target.from = null;
    target.to = null;
    target.time = null;
    target.date = null;
    target.cost = null;
    target.toolbar = null;

    // The anonymous listeners capture the fragment through the final target parameter. Removing
    // them stops the views from keeping the fragment reachable after unbinding.
    hideTaxiServicesListBtnView.setOnClickListener(null);
    hideTaxiServicesListBtnView = null;
    rideStatusButtonView.setOnClickListener(null);
    rideStatusButtonView = null;
    sendMessageBtnView.setOnClickListener(null);
    sendMessageBtnView = null;
  }
}
