/*
 * Wires a MeetingDetailActivity's view fields and click handlers to its layout in the ButterKnife
 * style, then undoes that wiring on unbind. The constructor looks up each required view under the
 * given root and stores it in the activity's field. For clickable views it also keeps its own
 * reference, so unbind can detach the listener later. Each listener forwards to a parameterless
 * method on the activity. The binding must be constructed once and unbound once; a second unbind
 * throws.
 */
package org.brirelia.presentation.ui.activities.meeting;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.brirelia.R;
import org.brirelia.presentation.ui.taxi.view.NestedMapView;

public class MeetingDetailActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; unbind sets it to null, which also marks the binding as cleared.
   */
  private MeetingDetailActivity target;

  /**
   * Views that received click listeners, kept so unbind can remove those listeners. The directions
   * container has no activity field, so its entry here is its only reference.
   */
  private View userAvatarView;
  private View btnConfirmView;
  private View btnCancelView;
  private View editBtnView;
  private View getDirectionsContainerView;

  /**
   * Uses the activity window's decor view as the search root, so every bound id must lie somewhere
   * in the activity's whole view tree.
   */
  public MeetingDetailActivity_ViewBinding(MeetingDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MeetingDetailActivity_ViewBinding(final MeetingDetailActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup throws, naming the field, when an id is absent or has the wrong type, so a
    // layout missing any of these ids stops binding at that view.
    target.messageTv = Utils.findRequiredViewAsType(source, R.id.message_tv, "field 'messageTv'", TextView.class);
    target.messageContainer = Utils.findRequiredViewAsType(source, R.id.message_container, "field 'messageContainer'", LinearLayout.class);
    // Clickable views are fetched untyped first, so the same View can be cast into the field and
    // also receive the listener.
    view = Utils.findRequiredView(source, R.id.user_avatar, "field 'userAvatar' and method 'onUserAvatarClick'");
    target.userAvatar = Utils.castView(view, R.id.user_avatar, "field 'userAvatar'", ImageView.class);
    userAvatarView = view;
    // ButterKnife's debouncing listener filters rapid repeat clicks before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUserAvatarClick();
      }
    });
    target.addressTv = Utils.findRequiredViewAsType(source, R.id.address_line, "field 'addressTv'", TextView.class);
    target.userNameTv = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userNameTv'", TextView.class);
    target.companyPositionTv = Utils.findRequiredViewAsType(source, R.id.company_position, "field 'companyPositionTv'", TextView.class);
    target.mapView = Utils.findRequiredViewAsType(source, R.id.map_view, "field 'mapView'", NestedMapView.class);
    target.btnContainer = Utils.findRequiredViewAsType(source, R.id.btn_container, "field 'btnContainer'", LinearLayout.class);
    target.confirmedTv = Utils.findRequiredViewAsType(source, R.id.confirmed_tv, "field 'confirmedTv'", TextView.class);
    target.allowGpsLocationCb = Utils.findRequiredViewAsType(source, R.id.allow_gps_location, "field 'allowGpsLocationCb'", CheckBox.class);
    target.myGpsEnableCheckBoxIv = Utils.findRequiredViewAsType(source, R.id.my_gps_enable_check_box, "field 'myGpsEnableCheckBoxIv'", ImageView.class);
    target.allowGpsLocationTv = Utils.findRequiredViewAsType(source, R.id.allow_gps_location_tv, "field 'allowGpsLocationTv'", TextView.class);
    target.meetingDate = Utils.findRequiredViewAsType(source, R.id.meeting_date, "field 'meetingDate'", TextView.class);
    target.date_layout = Utils.findRequiredViewAsType(source, R.id.date_leyout, "field 'date_layout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'confirmClick'");
    target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
    btnConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirmClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel' and method 'cancelClick'");
    target.btnCancel = Utils.castView(view, R.id.btn_cancel, "field 'btnCancel'", Button.class);
    btnCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelClick();
      }
    });
    target.placeTitle = Utils.findRequiredViewAsType(source, R.id.place_title, "field 'placeTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.editBtn, "field 'editBtn', method 'editMeeting', and method 'editClick'");
    target.editBtn = Utils.castView(view, R.id.editBtn, "field 'editBtn'", TextView.class);
    editBtnView = view;
    // One tap calls editMeeting first and editClick second, and their effects occur in that order.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editMeeting();
        target.editClick();
      }
    });
    target.rounderStatus = Utils.findRequiredViewAsType(source, R.id.confirm_rounder_status, "field 'rounderStatus'", ImageView.class);
    // Bound only for its click; no activity field receives this view.
    view = Utils.findRequiredView(source, R.id.get_directions_container, "method 'onRouteBtnClick'");
    getDirectionsContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRouteBtnClick();
      }
    });
  }

  @Override
  public void unbind() {
    // Reads and clears target before nulling the fields, so a second call sees null and throws.
    MeetingDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.messageTv = null;
    target.messageContainer = null;
    target.userAvatar = null;
    target.addressTv = null;
    target.userNameTv = null;
    target.companyPositionTv = null;
    target.mapView = null;
    target.btnContainer = null;
    target.confirmedTv = null;
    target.allowGpsLocationCb = null;
    target.myGpsEnableCheckBoxIv = null;
    target.allowGpsLocationTv = null;
    target.meetingDate = null;
    target.date_layout = null;
    target.btnConfirm = null;
    target.btnCancel = null;
    target.placeTitle = null;
    target.editBtn = null;
    target.rounderStatus = null;

    // Detaching each listener drops the anonymous listener's hold on the activity, and nulling the
    // saved view releases the view as well.
    userAvatarView.setOnClickListener(null);
    userAvatarView = null;
    btnConfirmView.setOnClickListener(null);
    btnConfirmView = null;
    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
    editBtnView.setOnClickListener(null);
    editBtnView = null;
    getDirectionsContainerView.setOnClickListener(null);
    getDirectionsContainerView = null;
  }
}
