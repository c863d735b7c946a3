/*
 * Builds and submits a trip offer form: origin and destination cities, a start and end date picked
 * from a sliding calendar panel, one or more transport types, and, when the car alone is chosen
 * and the user is the driver, the car model, seat price and free seats. initView wires the form
 * once the view exists. It preselects a transport from the fragment arguments and prefills the
 * cities from the hosting activity's intent. The fields startDate, endDate, isStartDate,
 * isCalendarVisible and listTypes hold the form state that the click handlers change and that
 * validate and composeOffer later read. Submitting checks the login, validates, then queues a JSON
 * request whose success listener leaves the screen by popping the back stack.
 */
package org.brirelia.presentation.ui.transport.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.brirelia.R;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.activities.event.fragment.entity.Event;
import org.brirelia.presentation.ui.activities.login.RegisterSnackBar;
import org.brirelia.presentation.ui.core.BaseDBFragment;
import org.brirelia.presentation.ui.core.OnItemSelectedListener;
import org.brirelia.presentation.ui.core.VolleyErrorListener;
import org.brirelia.presentation.ui.core.VolleySuccessListener;
import org.brirelia.presentation.ui.model.Model;
import org.brirelia.presentation.ui.profile.model.ProfileProxy;
import org.brirelia.presentation.ui.transport.SearchCitiesEditView;
import org.brirelia.presentation.ui.transport.TransportType;
import org.brirelia.presentation.ui.transport.TransportTypesAdapter;
import org.brirelia.presentation.ui.transport.api.TripOfferCreateJSONRequest;
import org.brirelia.presentation.ui.transport.api.entities.TripOffer;
import org.brirelia.presentation.ui.utils.UIUtils;

public class TripOfferFragment extends BaseDBFragment implements View.OnClickListener{

        /**
         * Sentinel for transportType meaning no transport was preselected through the arguments;
         * any other value is used directly as an index into listTypes.
         */
        public static final int NO_VALUE = -1;

        /**
         * True while the calendar panel is shown or animating in; showCalendar flips it,
         * hideCalendar and setupDate clear it, and onBack reads it.
         */
        private boolean isCalendarVisible;
        /**
         * Chooses which date the Done button writes: true for the start date, false for the end
         * date, set by the tap on the matching date layout.
         */
        private boolean isStartDate;
        /**
         * Picked start date in milliseconds; 0 means unset, which validate rejects and the clear
         * icon restores.
         */
        private long startDate;
        /**
         * Picked end date in milliseconds, with the same rule that 0 means unset.
         */
        private long endDate;
        /**
         * Index of the transport to preselect, read from the arguments by configureTripType; the
         * value 3 also opens the car details layout.
         */
        private int transportType = NO_VALUE;
        /**
         * Transport choices built from the string array, in array order; composeOffer sends index
         * 0 as train, 1 as plane, 2 as bus and 3 as car, and the spinner adapter toggles their
         * selected flags.
         */
        private List<TransportType> listTypes;

        /**
         * With null args no arguments are set, so configureTripType leaves transportType at
         * NO_VALUE.
         */
        public static TripOfferFragment newInstance(Bundle args) {
                TripOfferFragment fragment = new TripOfferFragment();
                if(args != null)fragment.setArguments(args);
                return fragment;
        }

        /**
         * Sends one open_screen analytics event each time the view is created, using a new tracker
         * built from the tracking id resource.
         */
        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
                super.onViewCreated(view, savedInstanceState);
                String trackId = getResources().getString(R.string.ga_trackingId);
                Tracker tracker = GoogleAnalytics.getInstance(getActivity()).newTracker(trackId);
                tracker.setScreenName("TripOfferFragment");
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("ui_action")
                        .setAction("open_screen")
                        .setLabel("Trip Offer Fragment")
                        .build());
        }

        /**
         * configureTripType must run before configureTripOption, because the transport
         * preselection reads the transportType it sets. The date picker starts at today's date;
         * its change listener only logs, and setupDate reads the chosen date later.
         */
        @Override
        protected void initView(Bundle savedInstanceState) {
                setHasOptionsMenu(true);
                configureTripType();
                setListeners();

                final Calendar c = Calendar.getInstance();
                DatePicker datePicker = (DatePicker) getView().findViewById(R.id.datePicker);
                datePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
                        @Override
                        public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                Log.e(getTag(), year + " : " + monthOfYear + " : " + dayOfMonth);
                        }
                });
                configureTripOption();
                configureLayoutPassangers();
        }

        /**
         * Checking the driver button shows the passengers layout and checking the passenger button
         * hides it; validate and composeOffer read the driver button too, so only drivers must
         * fill in the car fields.
         */
        private void configureLayoutPassangers() {
                ((RadioGroup)getView().findViewById(R.id.radioGroup)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup radioGroup, int id) {
                                switch (id){
                                        case R.id.rbDriver:
                                                getView().findViewById(R.id.layoutPassangers).setVisibility(View.VISIBLE);
                                                break;
                                        case R.id.rbPassenger:
                                                getView().findViewById(R.id.layoutPassangers).setVisibility(View.GONE);
                                                break;

                                }
                        }
                });
        }

        /**
         * Prefills the cities, then builds a fresh listTypes and hands it to the spinner adapter,
         * whose selection callback re-evaluates the car layout. A preselected transportType is
         * marked before the adapter is created; with the value 3 the car layout opens right away,
         * because the car is then the only selected entry.
         */
        private void configureTripOption() {
                configureTripCity();

                Spinner transportSpinner = (Spinner) getView().findViewById(R.id.spinnerTransport);
                listTypes = getTypes();
                if (transportType != NO_VALUE)listTypes.get(transportType).setSelected(true);
                if (this.transportType == 3)getView().findViewById(R.id.layoutInfoForCar).setVisibility(View.VISIBLE);
                transportSpinner.setAdapter(
                        new TransportTypesAdapter(getActivity(), listTypes, R.string.select_transport, new OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(int position) {
                                        selectTripOption(position);
                                }
                        })
                );
        }

        /**
         * Runs only when the activity intent has extras. With EVENT_TAG present, the destination
         * is the event's city and the origin is the city in the stored profile; otherwise both
         * come from the extra.from.place and extra.to.place strings, which are null when the keys
         * are absent.
         */
        private void configureTripCity() {
                String fromCity = null;
                String toCity = null;
                if(getActivity().getIntent().getExtras() != null){
                        if(getActivity().getIntent().getExtras().containsKey("EVENT_TAG")){
                                ProfileProxy profileProxy = (ProfileProxy)Model.instance().getProxy("profile.proxy");
                                Event event = getActivity().getIntent().getExtras().getParcelable("EVENT_TAG");
                                toCity = event.getCity();
                                fromCity = profileProxy.getProfile().getCity();
                        }else {
                                fromCity = getActivity().getIntent().getExtras().getString("extra.from.place");
                                toCity = getActivity().getIntent().getExtras().getString("extra.to.place");
                        }
                        ((SearchCitiesEditView)getView().findViewById(R.id.editTo)).setCity(toCity);
                        ((SearchCitiesEditView)getView().findViewById(R.id.editFrom)).setCity(fromCity);
                }
        }

        /**
         * Called by the adapter after each selection change. A selected car already makes the
         * count at least one, so the <= 1 test amounts to exactly one; for example, car plus bus
         * gives a count of 2 and hides the layout again.
         */
        private void selectTripOption(int position) {
                Log.e(getTag(), "position : " + position);
                // car details are shown only when the car is the single selected transport
                if((getSelectedCount() <= 1) && listTypes.get(3).isSelected()){
                        getView().findViewById(R.id.layoutInfoForCar).setVisibility(View.VISIBLE);
                } else getView().findViewById(R.id.layoutInfoForCar).setVisibility(View.GONE);
        }

        /**
         * Every registered view routes to onClick below, which tells them apart by id.
         */
        private void setListeners() {
                getView().findViewById(R.id.layoutStartDate).setOnClickListener(this);
                getView().findViewById(R.id.layoutEndDate).setOnClickListener(this);
                getView().findViewById(R.id.btnCancel).setOnClickListener(this);
                getView().findViewById(R.id.btnDone).setOnClickListener(this);
                getView().findViewById(R.id.ivSwapPlaces).setOnClickListener(this);
                getView().findViewById(R.id.btnCreateOffer).setOnClickListener(this);
                getView().findViewById(R.id.ivClearStartDate).setOnClickListener(this);
                getView().findViewById(R.id.ivClearEndDate).setOnClickListener(this);
        }

        /**
         * Leaves transportType at NO_VALUE when there are no arguments or no transportType key.
         */
        private void configureTripType() {
                Bundle param = getArguments();
                if(param != null && param.containsKey("transportType")){
                        transportType = param.getInt("transportType");
                }

        }

        /**
         * Counts the selected entries of listTypes; validate repeats the same loop inline.
         */
        private int getSelectedCount() {
                int loopCount = 0;
                int length = listTypes.size();
                for (int i = 0; i < length; i++) {
                        if (listTypes.get(i).isSelected())
                                loopCount++;
                }
                return loopCount;
        }

        /**
         * Creates one unselected TransportType per entry of the transport string array, so each
         * call yields a fresh list with nothing selected.
         */
        private List<TransportType> getTypes() {
                List<TransportType> list = new ArrayList<TransportType>();
                List<String> originalList = Arrays.asList(getActivity().getResources().getStringArray(R.array.trip_offer_transport_array));

                int len = originalList.size();
                for (int i = 0; i < len; i++) {
                        TransportType type = new TransportType();
                        type.setText(originalList.get(i));
                        type.setSelected(false);
                        list.add(type);
                }
                return list;
        }

        /**
         * The date layouts set isStartDate before toggling the calendar so that Done later writes
         * the right field; Cancel only hides the panel and keeps the earlier date.
         */
        @Override
        public void onClick(View view) {
                switch (view.getId()){
                        case R.id.layoutStartDate:
                                isStartDate = true;
                                showCalendar();
                                break;
                        case R.id.layoutEndDate:
                                isStartDate = false;
                                showCalendar();
                                break;
                        case R.id.btnCancel:
                                hideCalendar();
                                break;
                        case R.id.btnDone:
                                setupDate();
                                break;
                        // Both values are read before either field is overwritten, so the origin
                        // and destination trade places without losing one.
                        case R.id.ivSwapPlaces:
                                String from = getEditValue(R.id.editFrom);
                                String to = getEditValue(R.id.editTo);
                                ((EditText)getView().findViewById(R.id.editFrom)).setText(to);
                                ((EditText)getView().findViewById(R.id.editTo)).setText(from);
                                break;
                        case R.id.btnCreateOffer:
                               createTripOffer();
                                break;
                        // Clearing a date sets it back to 0, the unset value validate rejects, and
                        // restores the placeholder label.
                        case R.id.ivClearStartDate:
                                startDate = 0;
                                ((TextView)getView().findViewById(R.id.tvStartDate)).setText(R.string.start_date);
                                break;
                        case R.id.ivClearEndDate:
                                endDate = 0;
                                ((TextView)getView().findViewById(R.id.tvEndDate)).setText(R.string.end_date);
                                break;

                }
        }

        /**
         * Guests get the registration snackbar and nothing is sent. For a logged-in user, an
         * invalid form only shows the first failing message. A valid one shows the loading state
         * and queues the request; its error listener turns the loading state off and shows the
         * error text before passing it to the base listener, and successListener handles success.
         */
        private void createTripOffer() {
           if(AppPreferences.INSTANCE.isUserLoggedIn()){
                if(validate()){
                        showLoading(true);
                        TripOfferCreateJSONRequest request = new TripOfferCreateJSONRequest(composeOffer(), successListener, new VolleyErrorListener(){
                                @Override
                                public void onMessage(String msg) {
                                        showLoading(false);
                                        showMessage(msg);
                                        super.onMessage(msg);
                                }
                        });
                        getRequestQueue().add(request);
                }
           } else {
                RegisterSnackBar.showSnackbar(getView(), getContext(), null);
           }
        }

        /**
         * Checks the form in a fixed order and shows only the first failure: origin, destination,
         * start date, end date, at least one transport, then, for a driver offering only a car,
         * the car model, price and available places. The car fields are trimmed, so spaces alone
         * count as empty, while the city fields are checked untrimmed. A passenger, or any offer
         * with another transport selected, skips the car fields.
         */
        private boolean validate() {
                if(getEditValue(R.id.editFrom).length() == 0){
                        showMessage(getActivity().getString(R.string.enter_departure_station));
                        return false;
                }
                if(getEditValue(R.id.editTo).length() == 0){
                        showMessage(getActivity().getString(R.string.enter_arrival_station));
                        return false;
                }
                if(startDate == 0L){
                        showMessage(getActivity().getString(R.string.enter_start_date));
                        return false;
                }
                if(endDate == 0L){
                        showMessage(getActivity().getString(R.string.enter_end_date));
                        return false;
                }
                int selectedCount = 0;
                int listSize = listTypes.size();
                for(int i=0; i < listSize; i++){
                        if(listTypes.get(i).isSelected())selectedCount++;
                }
                if(selectedCount == 0){
                        showMessage(getActivity().getString(R.string.enter_at_least_one_transport));
                        return false;
                }
                if((selectedCount == 1) && listTypes.get(3).isSelected()){
                        if(((RadioButton)getView().findViewById(R.id.rbDriver)).isChecked()){
                                if(getEditValue(R.id.editCar).trim().length() == 0){
                                        showMessage(getActivity().getString(R.string.please_enter_your_car));
                                        return false;
                                }
                                if(getEditValue(R.id.editPrice).trim().length() == 0){
                                        showMessage(getActivity().getString(R.string.please_enter_price));
                                        return false;
                                }
                                if(getEditValue(R.id.editPassangers).trim().length() == 0){
                                        showMessage(getActivity().getString(R.string.please_enter_available_places));
                                        return false;
                                }

                        }
                }
                return true;
        }

        /**
         * Maps the form onto a TripOffer. Dates go from milliseconds to seconds by dividing by
         * 1000, so 86,400,000 becomes 86,400, and a 0 date is left off. Car details and the driver
         * flag are set only when the car is the single selected transport. In that case blank
         * fields stay unset, the price is parsed as a float and the seats as an int, and a
         * passenger gets only the driver flag set to false.
         */
        private TripOffer composeOffer() {
                TripOffer offer = new TripOffer();
                offer.setCityFrom(getEditValue(R.id.editFrom));
                offer.setCityTo(getEditValue(R.id.editTo));
                if(startDate > 0)offer.setStartDate(startDate/1000L);
                if(endDate > 0)offer.setEndDate(endDate/1000L);
                offer.setMessage(getEditValue(R.id.editMessage));
                TripOffer.Transport transport = new TripOffer.Transport();
                transport.setTrain(listTypes.get(0).isSelected());
                transport.setPlane(listTypes.get(1).isSelected());
                transport.setBus(listTypes.get(2).isSelected());
                transport.setCar(listTypes.get(3).isSelected());
                offer.setTransport(transport);

                if(listTypes.get(3).isSelected() && getSelectedCount() == 1){
                      if(((RadioButton)getView().findViewById(R.id.rbDriver)).isChecked()){
                              String str = getEditValue(R.id.editCar);
                              if(str.trim().length() > 0)offer.setCarModel(str);
                              str = getEditValue(R.id.editPrice);
                              if(str.trim().length() > 0)offer.setPricePerSeat(Float.parseFloat(str));
                              str = getEditValue(R.id.editPassangers);
                              if(str.trim().length() > 0)offer.setSeats(Integer.parseInt(str));
                              offer.setDriver(true);
                      } else offer.setDriver(false);
                }

                return offer;
        }

        /**
         * Done button handler: hides the calendar the same way hideCalendar does, then stores the
         * picked date in the field chosen by isStartDate and shows it as day, short month name and
         * year in the app locale.
         */
        private void setupDate() {
                isCalendarVisible = false;
                Animation animHide = AnimationUtils.loadAnimation(getActivity(), R.anim.hide_to_bottom);
                getView().findViewById(R.id.layoutCalendar).startAnimation(animHide);
                animHide.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                                getView().findViewById(R.id.layoutCalendar).setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                                getView().findViewById(R.id.layoutCalendar).setVisibility(View.GONE);
                        }
                });

                // read the picked date
                int year  = ((DatePicker) getView().findViewById(R.id.datePicker)).getYear();
                int month = ((DatePicker) getView().findViewById(R.id.datePicker)).getMonth();
                int day   = ((DatePicker) getView().findViewById(R.id.datePicker)).getDayOfMonth();

                // Starts from the current moment and overwrites only the year, month and day, so
                // the stored milliseconds keep the current time of day. DatePicker and Calendar
                // both count months from 0, so the month passes through unchanged.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, day);

                SimpleDateFormat sdformat = new SimpleDateFormat("dd MMM yyyy", AppPreferences.INSTANCE.getLocale());
                if(isStartDate) {
                        startDate = calendar.getTimeInMillis();
                        ((TextView) getView().findViewById(R.id.tvStartDate)).setText(sdformat.format(new Date(startDate)));
                } else {
                        endDate = calendar.getTimeInMillis();
                        ((TextView) getView().findViewById(R.id.tvEndDate)).setText(sdformat.format(new Date(endDate)));
                }
        }

        /**
         * Slides the panel down; it turns INVISIBLE when the animation starts and GONE when it
         * ends, and isCalendarVisible is cleared at once so the next tap on a date layout opens it
         * again.
         */
        private void hideCalendar() {
                isCalendarVisible = false;
                Animation animHide = AnimationUtils.loadAnimation(getActivity(), R.anim.hide_to_bottom);
                getView().findViewById(R.id.layoutCalendar).startAnimation(animHide);
                animHide.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                                getView().findViewById(R.id.layoutCalendar).setVisibility(View.INVISIBLE);

                        }
                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                                getView().findViewById(R.id.layoutCalendar).setVisibility(View.GONE);
                        }
                });
        }

        /**
         * Toggles the panel: when it is hidden, it becomes visible before the show animation
         * starts; when it is shown, the hide animation plays and the panel is set GONE at its end.
         * The callbacks read isCalendarVisible when they fire, after the flag has already been
         * flipped below.
         */
        private void showCalendar() {
                Animation animShow = AnimationUtils.loadAnimation(getActivity(), R.anim.show_from_bottom);
                // A second tap on a date layout while the panel is open therefore closes it
                // instead of reopening it.
                if(isCalendarVisible) {
                        animShow = AnimationUtils.loadAnimation(getActivity(), R.anim.hide_to_bottom);
                        isCalendarVisible = false;
                } else {
                        isCalendarVisible = true;
                }
                animShow.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                                if(isCalendarVisible)getView().findViewById(R.id.layoutCalendar).setVisibility(View.VISIBLE);
                        }
                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                                if(!isCalendarVisible)getView().findViewById(R.id.layoutCalendar).setVisibility(View.GONE);
                        }
                });
                if(isCalendarVisible)getView().findViewById(R.id.layoutCalendar).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.layoutCalendar).startAnimation(animShow);
        }

        /**
         * Closes an open calendar through the toggle in showCalendar, and returns true whether or
         * not the calendar was open.
         */
        public boolean onBack(){
                if(isCalendarVisible){
                        showCalendar();
                }
                return true;
        }

        /**
         * Clears any entries already in the menu before inflating this screen's menu, so only its
         * items appear.
         */
        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
               menu.clear();
                inflater.inflate(R.menu.create_trip_offer, menu);
        }

        /**
         * The help item opens an info dialog; every item, help included, is still passed on to the
         * base implementation.
         */
        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
                 switch (item.getItemId()){
                         case R.id.action_create_trip_offer_help:

                                 UIUtils.showInfoDialog(getActivity(), getActivity().getString(R.string.create_trip_offer_),
                                         getActivity().getString(R.string.create_trip_offer_help));
                                 break;
                 }
                 return super.onOptionsItemSelected(item);
        }

        /**
         * Each time the screen resumes, resets the action bar to standard navigation with the
         * logo, home and title shown and the up arrow enabled.
         */
        @Override
        public void onResume() {
                super.onResume();
                ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
                actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
                actionBar.setDisplayOptions(ActionBar.DISPLAY_USE_LOGO | ActionBar.DISPLAY_SHOW_HOME);
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
                actionBar.setDisplayShowTitleEnabled(true);
        }

        /**
         * Supplies the trip offer form layout through the base class hook.
         */
        @Override
        protected int getContentView() {
                return R.layout.fragment_trip_offer;
        }

        /**
         * Handles the created offer: logs its id, shows a success message, turns the loading state
         * off and pops the back stack to leave this screen.
         */
        private VolleySuccessListener<TripOffer,JSONObject> successListener = new VolleySuccessListener<TripOffer,JSONObject>(){
                @Override
                public void onResult(TripOffer response) {
                       Log.e(getTag(), "trip offer id : " + response.getId());
                       showMessage(getActivity().getString(R.string.your_trip_offer_has_been_created_successfully_));
                       showLoading(false);
                       getActivity().getSupportFragmentManager().popBackStack();
                }
        };
}
