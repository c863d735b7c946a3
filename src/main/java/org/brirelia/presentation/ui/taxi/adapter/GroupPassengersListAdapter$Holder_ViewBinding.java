/*
 * Binds the eleven views of a passenger row to the matching fields of
 * GroupPassengersListAdapter.Holder, and releases them again. The constructor looks up each view
 * by id under the given root and stores it on the target. unbind clears the stored target and
 * every bound field, and may run only once per binding.
 */
package org.brirelia.presentation.ui.taxi.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.brirelia.R;

public class GroupPassengersListAdapter$Holder_ViewBinding implements Unbinder {
  private GroupPassengersListAdapter.Holder target;

  public GroupPassengersListAdapter$Holder_ViewBinding(GroupPassengersListAdapter.Holder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from the row or the view is not of the
    // given class. The quoted field name appears in that error message.
    target.name = Utils.findRequiredViewAsType(source, R.id.passenger_name, "field 'name'", TextView.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.passenger_address, "field 'address'", TextView.class);
    target.commit = Utils.findRequiredViewAsType(source, R.id.passenger_commit, "field 'commit'", TextView.class);
    target.plusRank = Utils.findRequiredViewAsType(source, R.id.passenger_plus_rating, "field 'plusRank'", TextView.class);
    target.minusRank = Utils.findRequiredViewAsType(source, R.id.passenger_minus_rating, "field 'minusRank'", TextView.class);
    target.avatar = Utils.findRequiredViewAsType(source, R.id.passenger_avatar, "field 'avatar'", ImageView.class);
    target.crown = Utils.findRequiredViewAsType(source, R.id.crown, "field 'crown'", ImageView.class);
    target.deleteView = Utils.findRequiredViewAsType(source, R.id.delete_row, "field 'deleteView'", ImageView.class);
    target.locationImageView = Utils.findRequiredViewAsType(source, R.id.passenger_location_image_view, "field 'locationImageView'", ImageView.class);
    target.locationTextView = Utils.findRequiredViewAsType(source, R.id.passenger_location_text_view, "field 'locationTextView'", TextView.class);
    target.callPassenger = Utils.findRequiredViewAsType(source, R.id.call_passenger, "field 'callPassenger'", ImageView.class);
  }

  @Override
  public void unbind() {
    GroupPassengersListAdapter.Holder target = this.target;
    // A second unbind call finds target already null and fails here instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the holder no longer references any of the row's views.
    target.name = null;
    target.address = null;
    target.commit = null;
    target.plusRank = null;
    target.minusRank = null;
    target.avatar = null;
    target.crown = null;
    target.deleteView = null;
    target.locationImageView = null;
    target.locationTextView = null;
    target.callPassenger = null;
  }
}
