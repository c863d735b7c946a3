/*
 * Binds the views of one MyMeetingAdapter.ViewHolder row. The constructor looks up each required
 * view by id, checks its class and assigns it to the holder's field. unbind clears those fields
 * again and may run only once. Utils.findRequiredViewAsType throws while the binding is built if
 * an id is missing from the row or its view has the wrong class. The quoted field name in each
 * call goes into that error message.
 */
package org.brirelia.presentation.ui.activities.meeting.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.brirelia.R;
import org.brirelia.presentation.ui.taxi.view.RoundedImageView;

public class MyMeetingAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the bindings as cleared.
   */
  private MyMeetingAdapter.ViewHolder target;

  public MyMeetingAdapter$ViewHolder_ViewBinding(MyMeetingAdapter.ViewHolder target, View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.position = Utils.findRequiredViewAsType(source, R.id.company_position, "field 'position'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.editBtn = Utils.findRequiredViewAsType(source, R.id.btn_edit, "field 'editBtn'", Button.class);
    target.confirmBtn = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'confirmBtn'", Button.class);
    target.cancelBtn = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'cancelBtn'", Button.class);
    target.btnContainer = Utils.findRequiredViewAsType(source, R.id.btn_container, "field 'btnContainer'", LinearLayout.class);
    target.rounderStatus = Utils.findRequiredViewAsType(source, R.id.confirm_rounder_status, "field 'rounderStatus'", ImageView.class);
    // The view at user_avatar must be a RoundedImageView, so a plain ImageView there fails the
    // type check.
    target.userAvatar = Utils.findRequiredViewAsType(source, R.id.user_avatar, "field 'userAvatar'", RoundedImageView.class);
    target.confirmStatus = Utils.findRequiredViewAsType(source, R.id.confirmed_tv, "field 'confirmStatus'", TextView.class);
    target.tableNum = Utils.findRequiredViewAsType(source, R.id.tableNum, "field 'tableNum'", TextView.class);
    target.myGpsOnIv = Utils.findRequiredViewAsType(source, R.id.my_gps_on_iv, "field 'myGpsOnIv'", ImageView.class);
    target.eventName = Utils.findRequiredViewAsType(source, R.id.eventName, "field 'eventName'", TextView.class);
    target.dateLayout = Utils.findRequiredViewAsType(source, R.id.date_leyout, "field 'dateLayout'", LinearLayout.class);
    target.placeTitle = Utils.findRequiredViewAsType(source, R.id.meeting_place_title, "field 'placeTitle'", TextView.class);
    target.placeContainer = Utils.findRequiredViewAsType(source, R.id.place_container, "field 'placeContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MyMeetingAdapter.ViewHolder target = this.target;
    // A second call finds target null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding drops its own reference to the holder first, so every later call meets the check
    // above.
    this.target = null;

    // Nulling each field releases the row's views, so the holder no longer keeps them alive after
    // unbind.
    target.name = null;
    target.position = null;
    target.date = null;
    target.time = null;
    target.editBtn = null;
    target.confirmBtn = null;
    target.cancelBtn = null;
    target.btnContainer = null;
    target.rounderStatus = null;
    target.userAvatar = null;
    target.confirmStatus = null;
    target.tableNum = null;
    target.myGpsOnIv = null;
    target.eventName = null;
    target.dateLayout = null;
    target.placeTitle = null;
    target.placeContainer = null;
  }
}
