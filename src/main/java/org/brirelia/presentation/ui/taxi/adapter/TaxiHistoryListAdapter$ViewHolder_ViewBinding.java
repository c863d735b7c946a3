/*
 * Connects the views of one history row to the fields of TaxiHistoryListAdapter.ViewHolder and
 * releases them again. The constructor looks up each view by id in source and assigns it with a
 * type check. unbind clears those fields and can succeed only once per binding.
 */
package org.brirelia.presentation.ui.taxi.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.brirelia.R;

public class TaxiHistoryListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private TaxiHistoryListAdapter.ViewHolder target;

  /**
   * Each view below is required; findRequiredViewAsType throws an exception naming the field from
   * the description string when the id is missing or the view has another type.
   */
  public TaxiHistoryListAdapter$ViewHolder_ViewBinding(TaxiHistoryListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.action = Utils.findRequiredViewAsType(source, R.id.ride_action_row, "field 'action'", LinearLayout.class);
    target.btnDelete = Utils.findRequiredViewAsType(source, R.id.delete_taxi_btn, "field 'btnDelete'", TextView.class);
    target.btnRefresh = Utils.findRequiredViewAsType(source, R.id.recreate_taxi_btn, "field 'btnRefresh'", TextView.class);
    target.placeFrom = Utils.findRequiredViewAsType(source, R.id.place_from, "field 'placeFrom'", TextView.class);
    target.placeTo = Utils.findRequiredViewAsType(source, R.id.place_to, "field 'placeTo'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.cost = Utils.findRequiredViewAsType(source, R.id.cost, "field 'cost'", TextView.class);
    target.carStatus = Utils.findRequiredViewAsType(source, R.id.car_status, "field 'carStatus'", TextView.class);
    target.carNameIdentifier = Utils.findRequiredViewAsType(source, R.id.car_name_identifier, "field 'carNameIdentifier'", TextView.class);
    target.layoutTimeTaxi = Utils.findRequiredViewAsType(source, R.id.layout_time_taxi, "field 'layoutTimeTaxi'", LinearLayout.class);
    target.timeLinearLayout = Utils.findRequiredViewAsType(source, R.id.timeLinearLayout, "field 'timeLinearLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    TaxiHistoryListAdapter.ViewHolder target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are nulled so the holder no longer refers to the row's views.
    target.action = null;
    target.btnDelete = null;
    target.btnRefresh = null;
    target.placeFrom = null;
    target.placeTo = null;
    target.time = null;
    target.date = null;
    target.cost = null;
    target.carStatus = null;
    target.carNameIdentifier = null;
    target.layoutTimeTaxi = null;
    target.timeLinearLayout = null;
  }
}
