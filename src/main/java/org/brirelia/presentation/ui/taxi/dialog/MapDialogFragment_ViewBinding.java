/*
 * Binds the views of a MapDialogFragment layout to that fragment's fields and later clears them.
 * The constructor looks up each view by id in the given root and assigns it. unbind drops those
 * references so the fragment holds no views after its layout is gone. The two methods mirror each
 * other, so a field added to one must also be added to the other.
 */
package org.brirelia.presentation.ui.taxi.dialog;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.maps.MapView;

import org.brirelia.R;

public class MapDialogFragment_ViewBinding implements Unbinder {
  private MapDialogFragment target;

  /**
   * Runs on the UI thread. Each lookup throws if the id is absent from source or the view has
   * another type, and the quoted field name appears in that error message.
   */
  @UiThread
  public MapDialogFragment_ViewBinding(MapDialogFragment target, View source) {
    this.target = target;

    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", AutoCompleteTextView.class);
    target.okButton = Utils.findRequiredViewAsType(source, R.id.okBtn, "field 'okButton'", Button.class);
    target.homeAddressRow = Utils.findRequiredViewAsType(source, R.id.home_address_row, "field 'homeAddressRow'", RelativeLayout.class);
    target.workAddressRow = Utils.findRequiredViewAsType(source, R.id.work_address_row, "field 'workAddressRow'", RelativeLayout.class);
    target.homeTv = Utils.findRequiredViewAsType(source, R.id.home_tv, "field 'homeTv'", TextView.class);
    target.homeAddress = Utils.findRequiredViewAsType(source, R.id.home_address, "field 'homeAddress'", TextView.class);
    target.editHomeAddress = Utils.findRequiredViewAsType(source, R.id.edit_home_address_btn, "field 'editHomeAddress'", ImageView.class);
    target.addressHistoryContainer = Utils.findRequiredViewAsType(source, R.id.address_history_container, "field 'addressHistoryContainer'", LinearLayout.class);
    target.workTv = Utils.findRequiredViewAsType(source, R.id.work_tv, "field 'workTv'", TextView.class);
    target.workAddress = Utils.findRequiredViewAsType(source, R.id.work_address, "field 'workAddress'", TextView.class);
    target.history = Utils.findRequiredViewAsType(source, R.id.history_address_btn, "field 'history'", Button.class);
    target.clearBtn = Utils.findRequiredViewAsType(source, R.id.clear_btn, "field 'clearBtn'", ImageView.class);
    target.editWorkAddress = Utils.findRequiredViewAsType(source, R.id.edit_work_address_btn, "field 'editWorkAddress'", ImageView.class);
    target.mapView = Utils.findRequiredViewAsType(source, R.id.mapview, "field 'mapView'", MapView.class);
  }

  /**
   * Works once per binding: the first call clears target, so a second call finds null and throws
   * IllegalStateException.
   */
  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local first so its fields can still be cleared after the binder's
    // own reference is dropped.
    MapDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.address = null;
    target.okButton = null;
    target.homeAddressRow = null;
    target.workAddressRow = null;
    target.homeTv = null;
    target.homeAddress = null;
    target.editHomeAddress = null;
    target.addressHistoryContainer = null;
    target.workTv = null;
    target.workAddress = null;
    target.history = null;
    target.clearBtn = null;
    target.editWorkAddress = null;
    target.mapView = null;
  }
}
