/*
 * Binds the views of one group taxi row to a GroupTaxiAdapter.ViewHolder and releases them again.
 * The constructor looks up each view by resource id in the inflated row, casts it to the field's
 * type and stores it on the holder. unbind then clears every one of those fields and the holder
 * reference, and may run only once per binding.
 */
package org.brirelia.presentation.ui.taxi.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.brirelia.R;
import org.brirelia.presentation.ui.taxi.view.NestedMapView;

public class GroupTaxiAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being bound; it stays set until unbind, and null afterwards is how a second unbind
   * is detected.
   */
  private GroupTaxiAdapter.ViewHolder target;

  public GroupTaxiAdapter$ViewHolder_ViewBinding(GroupTaxiAdapter.ViewHolder target, View source) {
    this.target = target;

    target.taxiRideCard = Utils.findRequiredViewAsType(source, R.id.taxiRideCard, "field 'taxiRideCard'", CardView.class);
    target.mapCard = Utils.findRequiredViewAsType(source, R.id.mapCard, "field 'mapCard'", CardView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.placeFrom = Utils.findRequiredViewAsType(source, R.id.place_from, "field 'placeFrom'", TextView.class);
    target.placeTo = Utils.findRequiredViewAsType(source, R.id.place_to, "field 'placeTo'", TextView.class);
    target.cost = Utils.findRequiredViewAsType(source, R.id.cost, "field 'cost'", TextView.class);
    target.map = Utils.findRequiredViewAsType(source, R.id.mapview, "field 'map'", NestedMapView.class);
    target.groupOwner = Utils.findRequiredViewAsType(source, R.id.groupOwner, "field 'groupOwner'", ImageView.class);
    target.btnJoinOrBlaBlaCar = Utils.findRequiredViewAsType(source, R.id.join_group_btn, "field 'btnJoinOrBlaBlaCar'", Button.class);
    target.firstPassenger = Utils.findRequiredViewAsType(source, R.id.companionGroup1, "field 'firstPassenger'", ImageView.class);
    target.secondPassenger = Utils.findRequiredViewAsType(source, R.id.companionGroup2, "field 'secondPassenger'", ImageView.class);
    target.thirdPassenger = Utils.findRequiredViewAsType(source, R.id.companionGroup3, "field 'thirdPassenger'", ImageView.class);
    target.collapseMapBtn = Utils.findRequiredViewAsType(source, R.id.collapse_group_map_btn, "field 'collapseMapBtn'", ImageButton.class);
    target.layoutTimeCallTaxi = Utils.findRequiredViewAsType(source, R.id.layout_time_call_taxi, "field 'layoutTimeCallTaxi'", LinearLayout.class);
    target.rideCostContainer = Utils.findRequiredViewAsType(source, R.id.rideCostContainer, "field 'rideCostContainer'", LinearLayout.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'mScrollView'", NestedScrollView.class);
  }

  @Override
  public void unbind() {
    // Keeps a local copy so the fields can still be cleared after the stored reference is dropped.
    GroupTaxiAdapter.ViewHolder target = this.target;
    // A repeated unbind fails at once instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every view reference lets the row's views be collected even if the holder itself is
    // still reachable.
    target.taxiRideCard = null;
    target.mapCard = null;
    target.time = null;
    target.date = null;
    target.placeFrom = null;
    target.placeTo = null;
    target.cost = null;
    target.map = null;
    target.groupOwner = null;
    target.btnJoinOrBlaBlaCar = null;
    target.firstPassenger = null;
    target.secondPassenger = null;
    target.thirdPassenger = null;
    target.collapseMapBtn = null;
    target.layoutTimeCallTaxi = null;
    target.rideCostContainer = null;
    target.mScrollView = null;
  }
}
