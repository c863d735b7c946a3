/*
 * Connects the location activity to its layout: it looks up the views it needs under a root view,
 * stores them in the activity's fields, and sends clicks on seven views to the activity's handler
 * methods. unbind undoes this. It clears the activity's fields, removes each click listener, and
 * drops every reference the binding holds. The constructor must run once the layout is in place,
 * and unbind may be called only once.
 */
package org.brirelia.presentation.ui.event.user_location;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.brirelia.R;
import org.brirelia.presentation.ui.transport.SearchCitiesEditView;

public class EventUserLocationActivity_ViewBinding implements Unbinder {
  private EventUserLocationActivity target;

  /**
   * Each viewXXXX field keeps a view that got a click listener, so unbind can detach it later;
   * views bound only to activity fields are not kept here.
   */
  private View view7f0a0498;

  private View view7f0a02ac;

  private View view7f0a05e1;

  private View view7f0a009c;

  private View view7f0a02b7;

  private View view7f0a02b4;

  private View view7f0a0101;

  /**
   * Uses the window's decor view as the lookup root, so it has to run after the activity has set
   * its content view; otherwise the required lookups below throw.
   */
  public EventUserLocationActivity_ViewBinding(EventUserLocationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public EventUserLocationActivity_ViewBinding(final EventUserLocationActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException if the id is missing, and the description
    // string appears in that message.
    view = Utils.findRequiredView(source, R.id.my_geolocation_btn, "field 'myGeolocationBtn' and method 'onGeolocationBtnClick'");
    // castView checks that the view is a LinearLayout and throws with the given description if it
    // is not, so the layout and the field type must agree.
    target.myGeolocationBtn = Utils.castView(view, R.id.my_geolocation_btn, "field 'myGeolocationBtn'", LinearLayout.class);
    view7f0a0498 = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so the handler is not called twice
    // for a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onGeolocationBtnClick(clickedView);
      }
    });
    // Finds and casts in one call; these views get no listener, so only the activity field refers
    // to them.
    target.checkBoxIv = Utils.findRequiredViewAsType(source, R.id.check_box_image_view, "field 'checkBoxIv'", ImageView.class);
    target.myGeolocationTv = Utils.findRequiredViewAsType(source, R.id.my_geolocation_text_view, "field 'myGeolocationTv'", TextView.class);
    // This id comes from another library's R class, so the layout's progress bar must use that id
    // and not one from the app's own resources.
    target.progressBar = Utils.findRequiredViewAsType(source, com.facebook.R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.searchCitiesEditView = Utils.findRequiredViewAsType(source, R.id.search_edit_area, "field 'searchCitiesEditView'", SearchCitiesEditView.class);
    target.searchContainer = Utils.findRequiredViewAsType(source, R.id.search_container, "field 'searchContainer'", LinearLayout.class);
    target.dialogTitle = Utils.findRequiredViewAsType(source, R.id.dialog_title, "field 'dialogTitle'", TextView.class);
    target.periodRadioGroup = Utils.findRequiredViewAsType(source, R.id.period_radio_group, "field 'periodRadioGroup'", RadioGroup.class);
    target.settingsDialog = Utils.findRequiredViewAsType(source, R.id.settings_dialog, "field 'settingsDialog'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.friends_btn, "field 'friendBtn' and method 'friendsBtn'");
    target.friendBtn = Utils.castView(view, R.id.friends_btn, "field 'friendBtn'", TextView.class);
    view7f0a02ac = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.friendsBtn(clickedView);
      }
    });
    // This view only gets a click handler; the activity has no field for it, and settingsBtn takes
    // no view argument.
    view = Utils.findRequiredView(source, R.id.settings_btn, "method 'settingsBtn'");
    view7f0a05e1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.settingsBtn();
      }
    });
    view = Utils.findRequiredView(source, R.id.all_user_btn, "method 'allUserBtn'");
    view7f0a009c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.allUserBtn();
      }
    });
    view = Utils.findRequiredView(source, R.id.from_my_country_btn, "method 'fromMyCountryBtn'");
    view7f0a02b7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.fromMyCountryBtn(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.from_my_city_btn, "method 'fromMyCityBtn'");
    view7f0a02b4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.fromMyCityBtn(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_ok, "method 'okBtn'");
    view7f0a0101 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.okBtn();
      }
    });
  }

  @Override
  public void unbind() {
    EventUserLocationActivity target = this.target;
    // A second unbind fails fast instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the views be collected even if the activity outlives its layout.
    target.myGeolocationBtn = null;
    target.checkBoxIv = null;
    target.myGeolocationTv = null;
    target.progressBar = null;
    target.searchCitiesEditView = null;
    target.searchContainer = null;
    target.dialogTitle = null;
    target.periodRadioGroup = null;
    target.settingsDialog = null;
    target.friendBtn = null;

    // Each listener closes over the activity, so removing it keeps the still-attached views from
    // holding the activity.
    view7f0a0498.setOnClickListener(null);
    view7f0a0498 = null;
    view7f0a02ac.setOnClickListener(null);
    view7f0a02ac = null;
    view7f0a05e1.setOnClickListener(null);
    view7f0a05e1 = null;
    view7f0a009c.setOnClickListener(null);
    view7f0a009c = null;
    view7f0a02b7.setOnClickListener(null);
    view7f0a02b7 = null;
    view7f0a02b4.setOnClickListener(null);
    view7f0a02b4 = null;
    view7f0a0101.setOnClickListener(null);
    view7f0a0101 = null;
  }
}
