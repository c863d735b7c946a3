/*
 * Connects BaseTaxiFragment's view fields and click handlers to a layout that has already been
 * inflated, and undoes this in unbind. The constructor looks up each view by id and assigns it to
 * a field of the target. It keeps its own reference to each view that gets a listener, so unbind
 * can detach that listener later. Each binding instance can be unbound only once.
 */
package org.brirelia.presentation.ui.taxi.fragment.taxi_type_fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.brirelia.R;
import org.brirelia.presentation.ui.taxi.view.NestedSwipeToRefreshLayout;

public class BaseTaxiFragment_ViewBinding implements Unbinder {
  /**
   * Cleared first in unbind, so a second unbind finds it null and throws.
   */
  private BaseTaxiFragment target;

  /**
   * Views that carry listeners, kept only so unbind can remove those listeners.
   */
  private View dateTextClickView;
  private View timeTextClickView;
  private View groupListItemView;
  private View datePickerButton;
  private View timePickerButton;
  private View firstLocationView;
  private View secondLocationView;
  private View getFirstLocationButton;
  private View getSecondLocationButton;
  private View swapPlacesView;
  private View callIndividualTaxiButton;
  private View callGroupTaxiButton;

  /**
   * Must run on the main thread. findRequiredView throws IllegalStateException if an id is missing
   * from the source, and the quoted description names the field or method in that message.
   */
  @UiThread
  public BaseTaxiFragment_ViewBinding(final BaseTaxiFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.date_taxi_text_view, "field 'dateTextView' and method 'btnDatePickerCL'");
    target.dateTextView = Utils.castView(view, R.id.date_taxi_text_view, "field 'dateTextView'", TextView.class);
    dateTextClickView = view;
    // Debounced listeners ignore a click that arrives before the previous debounced click's
    // re-enable post has run on the main thread, across all such listeners.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnDatePickerCL(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.time_taxi_text_view, "field 'timeTextView' and method 'btnTimePickerCL'");
    target.timeTextView = Utils.castView(view, R.id.time_taxi_text_view, "field 'timeTextView'", TextView.class);
    timeTextClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnTimePickerCL(p0);
      }
    });
    target.destinationEditView = Utils.findRequiredViewAsType(source, R.id.destination_text_view, "field 'destinationEditView'", AutoCompleteTextView.class);
    target.fromEditView = Utils.findRequiredViewAsType(source, R.id.from_edit_text_view, "field 'fromEditView'", AutoCompleteTextView.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'mScrollView'", NestedScrollView.class);
    // The group list uses the platform id android.R.id.list, and its item clicks pass the view,
    // position and row id to groupListItemClick.
    view = Utils.findRequiredView(source, android.R.id.list, "field 'listOfGroupTaxiListView' and method 'groupListItemClick'");
    target.listOfGroupTaxiListView = Utils.castView(view, android.R.id.list, "field 'listOfGroupTaxiListView'", ListView.class);
    groupListItemView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.groupListItemClick(p0, p1, p2, p3);
      }
    });
    target.header = Utils.findRequiredViewAsType(source, R.id.group_taxi_header, "field 'header'", LinearLayout.class);
    target.groupCount = Utils.findRequiredViewAsType(source, R.id.group_taxi_count, "field 'groupCount'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.taxi_progress_bar, "field 'progressBar'", ProgressBar.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.history_refresh_layout, "field 'mSwipeRefreshLayout'", NestedSwipeToRefreshLayout.class);
    target.progressFrom = Utils.findRequiredViewAsType(source, R.id.progress_from, "field 'progressFrom'", ProgressBar.class);
    target.progressTo = Utils.findRequiredViewAsType(source, R.id.progress_to, "field 'progressTo'", ProgressBar.class);
    target.buttonContainer = Utils.findRequiredViewAsType(source, R.id.button_container, "field 'buttonContainer'", LinearLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, furniture.expo.R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.kmAndTimeTextView = Utils.findRequiredViewAsType(source, R.id.km_of_ride_text_view, "field 'kmAndTimeTextView'", TextView.class);
    // The date picker button calls the same handler as the date text view bound above, so both
    // open the same action.
    view = Utils.findRequiredView(source, R.id.date_picker_btn, "method 'btnDatePickerCL'");
    datePickerButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnDatePickerCL(p0);
      }
    });
    // The time picker button calls the same handler as the time text view.
    view = Utils.findRequiredView(source, R.id.time_picker_btn, "method 'btnTimePickerCL'");
    timePickerButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnTimePickerCL(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.first_location, "method 'btnFirstLocationCL'");
    firstLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnFirstLocationCL(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.second_location, "method 'btnSecondLocationCL'");
    secondLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnSecondLocationCL(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.get_first_location_btn, "method 'btnShowFirstPopupCL'");
    getFirstLocationButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnShowFirstPopupCL(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.get_second_location_btn, "method 'btnShowSecondPopupCL'");
    getSecondLocationButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnShowSecondPopupCL(p0);
      }
    });
    // The swap icon calls swapPlacesCL; any exchange of the from and destination fields happens in
    // the fragment.
    view = Utils.findRequiredView(source, R.id.ivSwapPlaces, "method 'swapPlacesCL'");
    swapPlacesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.swapPlacesCL(p0);
      }
    });
    // The individual and group call buttons each have their own handler on the fragment.
    view = Utils.findRequiredView(source, R.id.call_individual_taxi_btn, "method 'btnCallIndividualTaxiCL'");
    callIndividualTaxiButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnCallIndividualTaxiCL(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.call_group_taxi_btn, "method 'btnCallGroupTaxiCL'");
    callGroupTaxiButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnCallGroupTaxiCL(p0);
      }
    });
  }

  /**
   * Clears the target's view fields so they no longer hold views after the layout is gone. It then
   * detaches every listener this binding set and drops the views held here. Calling it again
   * throws IllegalStateException.
   */
  @Override
  public void unbind() {
    BaseTaxiFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dateTextView = null;
    target.timeTextView = null;
    target.destinationEditView = null;
    target.fromEditView = null;
    target.mScrollView = null;
    target.listOfGroupTaxiListView = null;
    target.header = null;
    target.groupCount = null;
    target.progressBar = null;
    target.mSwipeRefreshLayout = null;
    target.progressFrom = null;
    target.progressTo = null;
    target.buttonContainer = null;
    target.toolbar = null;
    target.kmAndTimeTextView = null;

    dateTextClickView.setOnClickListener(null);
    dateTextClickView = null;
    timeTextClickView.setOnClickListener(null);
    timeTextClickView = null;
    ((AdapterView<?>) groupListItemView).setOnItemClickListener(null);
    groupListItemView = null;
    datePickerButton.setOnClickListener(null);
    datePickerButton = null;
    timePickerButton.setOnClickListener(null);
    timePickerButton = null;
    firstLocationView.setOnClickListener(null);
    firstLocationView = null;
    secondLocationView.setOnClickListener(null);
    secondLocationView = null;
    getFirstLocationButton.setOnClickListener(null);
    getFirstLocationButton = null;
    getSecondLocationButton.setOnClickListener(null);
    getSecondLocationButton = null;
    swapPlacesView.setOnClickListener(null);
    swapPlacesView = null;
    callIndividualTaxiButton.setOnClickListener(null);
    callIndividualTaxiButton = null;
    callGroupTaxiButton.setOnClickListener(null);
    callGroupTaxiButton = null;
  }
}
