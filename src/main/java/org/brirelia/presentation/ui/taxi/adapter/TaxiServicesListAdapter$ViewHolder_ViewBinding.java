/*
 * Binds the views of one taxi service row to the fields of an adapter ViewHolder, and later clears
 * them. The constructor finds each view in the row's root by id, checks its type and stores it in
 * the matching holder field. unbind nulls the same fields and drops the holder reference. The
 * instance keeps the target until unbind, so unbind works once and a second call throws.
 */
package org.brirelia.presentation.ui.taxi.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.brirelia.R;

public class TaxiServicesListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private TaxiServicesListAdapter.ViewHolder target;

  /**
   * Each lookup throws an error naming the field if source lacks the id or the view has another
   * type. A layout change that removes or retypes one of these views therefore fails when the row
   * is bound, not later.
   */
  public TaxiServicesListAdapter$ViewHolder_ViewBinding(TaxiServicesListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.googlePlay = Utils.findRequiredViewAsType(source, R.id.service_google_play, "field 'googlePlay'", ImageView.class);
    target.taxiLogo = Utils.findRequiredViewAsType(source, R.id.taxi_service_logo, "field 'taxiLogo'", ImageView.class);
    target.callBtn = Utils.findRequiredViewAsType(source, R.id.call_service_btn, "field 'callBtn'", Button.class);
    target.orderOnlineBtn = Utils.findRequiredViewAsType(source, R.id.order_online_service, "field 'orderOnlineBtn'", Button.class);
    target.serviceName = Utils.findRequiredViewAsType(source, R.id.taxi_service_name, "field 'serviceName'", TextView.class);
    target.serviceMinCost = Utils.findRequiredViewAsType(source, R.id.taxi_service_min_cost, "field 'serviceMinCost'", TextView.class);
    target.serviceKmCost = Utils.findRequiredViewAsType(source, R.id.taxi_service_km_cost, "field 'serviceKmCost'", TextView.class);
    target.serviceRideCost = Utils.findRequiredViewAsType(source, R.id.taxi_service_ride_cost, "field 'serviceRideCost'", TextView.class);
    target.min = Utils.findRequiredViewAsType(source, R.id.min, "field 'min'", TextView.class);
    target.uah_town = Utils.findRequiredViewAsType(source, R.id.uah_town, "field 'uah_town'", TextView.class);
    target.uah_km = Utils.findRequiredViewAsType(source, R.id.uah_km, "field 'uah_km'", TextView.class);
  }

  @Override
  public void unbind() {
    TaxiServicesListAdapter.ViewHolder target = this.target;
    // Copying the target to a local and nulling this.target first means a repeated call sees null
    // and throws, rather than clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is cleared here, so a newly bound field needs a line in
    // both places.
    target.googlePlay = null;
    target.taxiLogo = null;
    target.callBtn = null;
    target.orderOnlineBtn = null;
    target.serviceName = null;
    target.serviceMinCost = null;
    target.serviceKmCost = null;
    target.serviceRideCost = null;
    target.min = null;
    target.uah_town = null;
    target.uah_km = null;
  }
}
