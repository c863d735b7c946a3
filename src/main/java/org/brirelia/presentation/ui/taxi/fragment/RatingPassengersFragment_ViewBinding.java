/*
 * Connects the hide-taxi-services button in RatingPassengersFragment's layout to
 * hideTaxiServicesListBtnClick through a debounced click listener. No view fields are injected.
 * unbind removes the listener and throws if it has already run.
 */
package org.brirelia.presentation.ui.taxi.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.brirelia.R;

public class RatingPassengersFragment_ViewBinding implements Unbinder {
  private RatingPassengersFragment target;

  /**
   * Keeps the button so unbind can detach its listener.
   */
  private View view2131362531;

  public RatingPassengersFragment_ViewBinding(final RatingPassengersFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.hide_taxi_services_btn, "method 'hideTaxiServicesListBtnClick'");
    view2131362531 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.hideTaxiServicesListBtnClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    // This throws on a second call, since the first call nulled target.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    target = null;

    view2131362531.setOnClickListener(null);
    view2131362531 = null;
  }
}
