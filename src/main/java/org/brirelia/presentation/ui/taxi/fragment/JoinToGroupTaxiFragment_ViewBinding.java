/*
 * Wires a JoinToGroupTaxiFragment to its inflated layout. The constructor looks up nine views and
 * stores them in the fragment's fields. It then attaches click listeners to three views, and each
 * listener forwards to a handler method on the fragment. unbind reverses this by nulling the
 * fragment fields and detaching the listeners, and each binding can be unbound only once.
 */
package org.brirelia.presentation.ui.taxi.fragment;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.brirelia.R;

public class JoinToGroupTaxiFragment_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, which is how a second unbind call is detected.
   */
  private JoinToGroupTaxiFragment target;

  /**
   * view2131362515, view2131362540 and view2131362543 keep the three clickable views so unbind can
   * remove their listeners after the fragment fields are cleared.
   */
  private View view2131362515;

  private View view2131362540;

  private View view2131362543;

  public JoinToGroupTaxiFragment_ViewBinding(final JoinToGroupTaxiFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent from source or the view is not of the
    // given class; the quoted text names the field in that error message.
    target.addressFrom = Utils.findRequiredViewAsType(source, R.id.address_from_where, "field 'addressFrom'", AutoCompleteTextView.class);
    target.addressTo = Utils.findRequiredViewAsType(source, R.id.address_to_where, "field 'addressTo'", AutoCompleteTextView.class);
    target.comment = Utils.findRequiredViewAsType(source, R.id.comment, "field 'comment'", TextView.class);
    target.phoneNumber = Utils.findRequiredViewAsType(source, R.id.phone_number, "field 'phoneNumber'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.rideAddressFrom = Utils.findRequiredViewAsType(source, R.id.place_from, "field 'rideAddressFrom'", TextView.class);
    target.rideAddressTo = Utils.findRequiredViewAsType(source, R.id.place_to, "field 'rideAddressTo'", TextView.class);
    target.cost = Utils.findRequiredViewAsType(source, R.id.cost, "field 'cost'", TextView.class);
    view = Utils.findRequiredView(source, R.id.join_to_group_taxi_btn, "method 'joinToGroupTaxiBtnCL'");
    view2131362515 = view;
    // ButterKnife's DebouncingOnClickListener ignores further clicks until the current one has
    // been handled, so rapid repeated taps are not all forwarded to joinToGroupTaxiBtnCL.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.joinToGroupTaxiBtnCL(clickedView);
      }
    });
    // This is the same lookup-and-listener pattern as above; the handler receives the clicked
    // view.
    view = Utils.findRequiredView(source, R.id.first_location, "method 'btnFirstLocationCL'");
    view2131362540 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.btnFirstLocationCL(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.second_location, "method 'btnSecondLocationCL'");
    view2131362543 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.btnSecondLocationCL(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    JoinToGroupTaxiFragment target = this.target;
    // A second call finds target already null and throws instead of touching views that were
    // already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addressFrom = null;
    target.addressTo = null;
    target.comment = null;
    target.phoneNumber = null;
    target.time = null;
    target.date = null;
    target.rideAddressFrom = null;
    target.rideAddressTo = null;
    target.cost = null;

    // Removing each listener drops the anonymous class's reference to target, so the views no
    // longer keep the fragment reachable.
    view2131362515.setOnClickListener(null);
    view2131362515 = null;
    view2131362540.setOnClickListener(null);
    view2131362540 = null;
    view2131362543.setOnClickListener(null);
    view2131362543 = null;
  }
}
