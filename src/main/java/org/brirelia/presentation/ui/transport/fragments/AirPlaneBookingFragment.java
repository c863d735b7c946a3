/*
 * Collects one or more passengers' details on a single reusable form, books the flight and then
 * fetches a payment link for the host to open. initWidget reads the adult, child and infant counts
 * from the activity intent, builds one clickable row per passenger and wires the three spinners
 * and two date fields. Each tap on the order-seats menu item runs orderTicket, which validates the
 * form and stores a passenger. It decrements passengerCount until it reaches zero, then posts the
 * booking request. The airBooking listener saves the returned locator and calls loadPaymentLink;
 * paymentListener hands the link and locator to the host, while both requests share one error
 * listener and the progress dialog.
 */
package org.brirelia.presentation.ui.transport.fragments;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.brirelia.R;
import org.brirelia.presentation.ui.core.BaseDBFragment;
import org.brirelia.presentation.ui.core.VolleySuccessListener;
import org.brirelia.presentation.ui.transport.AirPlanePassengerAdapter;
import org.brirelia.presentation.ui.transport.api.AirPlaneBookingJSONRequest;
import org.brirelia.presentation.ui.transport.api.AirPlanePaymentJSONReqest;
import org.brirelia.presentation.ui.transport.api.entities.AirplaneBookingResponce;
import org.brirelia.presentation.ui.transport.api.entities.AirplanePassenger;
import org.brirelia.presentation.ui.utils.L;

/**
 * The form state lives in fields between taps, so the same inputs are reused for every passenger
 * in turn.
 */
public class AirPlaneBookingFragment extends BaseDBFragment implements View.OnClickListener {

    public static final String FLIGHT_ID = "flight_id";
    public static final String SESSION_ID = "session_id";

    /**
     * Shared by both network steps: shown before the booking request and dismissed only after the
     * payment link arrives or either request fails.
     */
    private ProgressDialog progress;
    /**
     * Holds whichever Volley request was queued last, booking or payment, so onDetach cancels only
     * that one.
     */
    private Request request;
    private SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");

    /**
     * Millisecond times chosen in the date picker: startDate is the birthday and endDate the
     * document expiry, both formatted with df when the passenger is built.
     */
    private long startDate;
    private long endDate;

    /**
     * Set by onClick just before the picker opens, so onDateSet knows which of the two date fields
     * to fill.
     */
    private boolean isStartDate;
    private List<View> travelersView;
    /**
     * The passenger row tapped most recently; after the next successful order its title is
     * replaced with the entered first and last name.
     */
    private TextView tempAddUserView;
    /**
     * Kept from the booking response so paymentListener can pass it on with the payment link.
     */
    private String locator;

    /**
     * Starts as the sum of the three intent counts and goes down by one per stored passenger; the
     * booking request is only sent once it is zero or less.
     */
    private int passengerCount;
    /**
     * These three hold the enum behind the current selection of spinner1, spinner2 and spinner3
     * and are copied into each passenger in orderTicket.
     */
    private AirplanePassenger.PassengetType passengerType;
    private AirplanePassenger.PassengerGender passengerGender;
    private AirplanePassenger.PassportType passportType;

    private List<AirplanePassenger> passengers;

    /**
     * Dismisses any dialog still on screen before making a new one, so repeated orders never stack
     * two loading dialogs.
     */
    private void showProgressDialog(){
        if (progress != null && progress.isShowing()){
            progress.dismiss();
        }

        progress = new ProgressDialog(getActivity());
        progress.setMessage("Loading");
        progress.show();
    }

    private void hideProgressMessage(){
        if (progress != null && progress.isShowing()){
            progress.dismiss();
        }
    }

    private void showPassengerView(){
        getView().findViewById(R.id.airplaneAddUserLayout).setVisibility(View.VISIBLE);
    }
    private void hidePassengerView(){
        getView().findViewById(R.id.airplaneAddUserLayout).setVisibility(View.GONE);
    }

    public static AirPlaneBookingFragment newInstance(Bundle args){
        AirPlaneBookingFragment airPlaneBookingFragment = new AirPlaneBookingFragment();
        airPlaneBookingFragment.setArguments(args);
        return airPlaneBookingFragment;
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_airplane_booking;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        String trackId = getResources().getString(R.string.ga_trackingId);
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(getActivity());
        Tracker tracker = analytics.newTracker(trackId);

        tracker.setScreenName("AirPlaneBookingFragment");
        tracker.send(new HitBuilders.EventBuilder().setCategory("ui_action")
                .setAction("open_screen").setLabel("Air Plane Booking Fragment").build());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears items already in the menu so that only the order_seats menu is shown while this
        // screen is open.
        menu.clear();
        inflater.inflate(R.menu.order_seats, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int menuId = item.getItemId();
        if (menuId == R.id.action_order_seats){
            orderTicket();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        initWidget();
    }

    private void initWidget(){
        passengers = new ArrayList<>();
        // All three counts default to 0 when the extra is missing; with no extras no rows are
        // built and the first valid order sends the booking at once.
        int abultCount = getActivity().getIntent().getIntExtra("abult.count", 0);
        int childCount = getActivity().getIntent().getIntExtra("children.count", 0);
        int infantsCount = getActivity().getIntent().getIntExtra("infants.count", 0);

        getView().findViewById(R.id.textView1Bi).setOnClickListener(this);
        getView().findViewById(R.id.textView2).setOnClickListener(this);

        final EditText sityZip = (EditText) getView().findViewById(R.id.editText3);
        sityZip.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // setText below fires this watcher again; the second pass sees text that is already
            // upper case, so the equality check ends the loop. setSelection puts the cursor back
            // at the end because setText moves it.
            @Override
            public void afterTextChanged(Editable s) {
                String upCases = s.toString();
                if (!upCases.equals(upCases.toUpperCase())){
                    upCases = upCases.toUpperCase();
                    sityZip.setText(upCases);
                    sityZip.setSelection(upCases.length());
                }

            }
        });
        final EditText documentNum = (EditText) getView().findViewById(R.id.editText4);
        documentNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Same upper-casing as the citizenship field, with the same guard against calling
            // itself forever.
            @Override
            public void afterTextChanged(Editable s) {
                String upCases = s.toString();
                if (!upCases.equals(upCases.toUpperCase())){
                    upCases = upCases.toUpperCase();
                    documentNum.setText(upCases);
                    documentNum.setSelection(upCases.length());
                }

            }
        });

        Spinner passengerCountSpinner = (Spinner)getView().findViewById(R.id.spinner1);
        final AirPlanePassengerAdapter typeAdapter = new AirPlanePassengerAdapter(getUserType(), getActivity());
        passengerCountSpinner.setAdapter(typeAdapter);
        passengerCountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The adapter item is a Pass whose value is a passenger-type enum, so the cast
                // matches the list from getUserType.
                passengerType = (AirplanePassenger.PassengetType) typeAdapter.getItem(position).getValues();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        Spinner userGenderSpinner = (Spinner)getView().findViewById(R.id.spinner2);
        final AirPlanePassengerAdapter genderTypeArrayAdapter = new AirPlanePassengerAdapter(getUserGenderType(),
                getActivity());
        userGenderSpinner.setAdapter(genderTypeArrayAdapter);
        userGenderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                passengerGender = (AirplanePassenger.PassengerGender) genderTypeArrayAdapter.getItem(position).getValues();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        Spinner userPassportType = (Spinner)getView().findViewById(R.id.spinner3);
        final AirPlanePassengerAdapter userPassportAdapter = new AirPlanePassengerAdapter(getUserPassportType(),
                getActivity());
        userPassportType.setAdapter(userPassportAdapter);
        userPassportType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                passportType = (AirplanePassenger.PassportType) userPassportAdapter.getItem(position).getValues();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        LinearLayout linearLayout = (LinearLayout)getView().findViewById(R.id.airplaneAddUserLayout);
        // Builds one row and one spacer per passenger, adults first, then children, then infants.
        // For example 2 adults and 1 child give five views and passengerCount 3.
        for (int i = 0; i < abultCount; i++) {
            linearLayout.addView(getAddUserView(R.drawable.ic_user, AirplanePassenger.PassengetType.ADT));
            linearLayout.addView(createSeperatorView());
            passengerCount++;
        }

        for (int i = 0; i < childCount; i++) {
            linearLayout.addView(getAddUserView(R.drawable.ic_child, AirplanePassenger.PassengetType.CHD));
            linearLayout.addView(createSeperatorView());
            passengerCount++;
        }

        for (int i = 0; i < infantsCount; i++) {
            linearLayout.addView(getAddUserView(R.drawable.ic_infant, AirplanePassenger.PassengetType.INF));
            linearLayout.addView(createSeperatorView());
            passengerCount++;
        }
        // a single passenger needs no passenger list to choose from
        if (passengerCount == 1){
            hidePassengerView();
        }
    }

    private View getAddUserView(int imageId, final AirplanePassenger.PassengetType type){
        // Each call inflates a new row; the click listener captures this row's TextView and
        // passenger type.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.air_plane_user_add, null);
        final TextView addUserView = (TextView)view.findViewById(R.id.airplaneUserTitle);
        addUserView.setCompoundDrawablesWithIntrinsicBounds(imageId, 0, 0, 0);
        addUserView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The indexes follow the order of getUserType: 0 for ADT, 1 for CHD, anything else
                // 2. A change in that list's order must be mirrored here.
                Spinner spinner = (Spinner)getView().findViewById(R.id.spinner1);
                if (type.equals(AirplanePassenger.PassengetType.ADT))
                    spinner.setSelection(0);
                else if (type.equals(AirplanePassenger.PassengetType.CHD))
                    spinner.setSelection(1);
                else
                    spinner.setSelection(2);
                hidePassengerView();
                // Remembered so orderTicket can label this row with the name entered for it.
                tempAddUserView = addUserView;
            }
        });
       return view;
    }

    private View createSeperatorView(){
        View view = new View(getActivity());
        // A blank 10 by 10 pixel view that only adds spacing between passenger rows.
        view.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
        return view;
    }

    private void orderTicket() {
        // validateValue returns true when a field is empty, so the order stops here and the error
        // marks stay on the form.
        if (validateValue())
            return;
        AirplanePassenger passenger = new AirplanePassenger();
        EditText userFirstName = (EditText) getView().findViewById(R.id.editText1);
        EditText userSecondName = (EditText) getView().findViewById(R.id.editText2);
        EditText userZip = (EditText) getView().findViewById(R.id.editText3);
        EditText userDocNum = (EditText) getView().findViewById(R.id.editText4);

        passenger.setFirstName(userFirstName.getText().toString());
        passenger.setLastName(userSecondName.getText().toString());
        // df gives a dd-MM-yyyy string; for example a date picked as 5 March 1990 is sent as
        // 05-03-1990.
        passenger.setBithday(df.format(new Date(startDate)));
        passenger.setGender(passengerGender.getString());
        passenger.setCitizenship(userZip.getText().toString());
        passenger.setDocnum(userDocNum.getText().toString());
        passenger.setDoc_expire_date(df.format(new Date(endDate)));
        passenger.setDoctype(passportType.getString());
        passenger.setType(passengerType);
        // With passengers still expected, or nothing stored yet, the passenger is appended and the
        // count drops. Once the count is zero and the list is filled, a repeated order overwrites
        // the last entry instead of growing the list. For example, with one passenger the first
        // order adds it and sends the booking; if that request fails, the next tap replaces that
        // entry and sends again with a list of one.
        if (passengerCount > 0 || passengers.isEmpty()) {
            passengers.add(passenger);
            passengerCount--;
        } else {
            passengers.set(passengers.size() - 1, passenger);
        }

        // The last expected passenger triggers the booking with the flight and session ids from
        // the arguments; results arrive in airBooking or the shared error listener.
        if (passengerCount <= 0){
            showProgressDialog();
            AirPlaneBookingJSONRequest request = new AirPlaneBookingJSONRequest(getArguments().getString(FLIGHT_ID),
                    getArguments().getString(SESSION_ID), passengers, airBooking, getErrorListener());
            this.request = Volley.newRequestQueue(getActivity()).add(request);
        } else {
            if (tempAddUserView != null)
                tempAddUserView.setText(userFirstName.getText().toString()+ " " + userSecondName.getText().toString());
            // More passengers remain, so the row list is shown again for the user to pick the next
            // one.
            showPassengerView();
        }


    }

    /**
     * Checks all six inputs instead of stopping at the first empty one, so every missing field is
     * marked at once. It clears the error on fields that are now filled and returns true if any
     * field was empty.
     */
    private boolean validateValue() {
        boolean isError = false;

        EditText userFirstName = (EditText) getView().findViewById(R.id.editText1);
        EditText userSecondName = (EditText) getView().findViewById(R.id.editText2);
        EditText userZip = (EditText) getView().findViewById(R.id.editText3);
        EditText userDocNum = (EditText) getView().findViewById(R.id.editText4);
        TextView birthDay = (TextView) getView().findViewById(R.id.textView1Bi);
        TextView passExpireDate = (TextView) getView().findViewById(R.id.textView2);

        if (userFirstName.getText().toString().trim().length() == 0) {
            userFirstName.setError("Input first name");
            isError = true;
        } else {
            userFirstName.setError(null);
        }

        if (userSecondName.getText().toString().trim().length() == 0) {
            userSecondName.setError("Input second name");
            isError = true;
        } else {
            userSecondName.setError(null);
        }

        if (userZip.getText().toString().trim().length() == 0) {
            userZip.setError("Input zip");
            isError = true;
        } else {
            userZip.setError(null);
        }
        if (userDocNum.getText().toString().trim().length() == 0) {
            userDocNum.setError("Input document number");
            isError = true;
        } else {
            userDocNum.setError(null);
        }

        // The date TextViews only get text from the picker, so empty text means no date has been
        // chosen yet.
        if (birthDay.getText().toString().trim().length() == 0) {
            birthDay.setError("Choose date");
            isError = true;
        } else {
            birthDay.setError(null);
        }
        if (passExpireDate.getText().toString().trim().length() == 0) {
            passExpireDate.setError("Choose date");
            isError = true;
        } else {
            passExpireDate.setError(null);
        }
        return isError;
    }

    /**
     * The order here sets the spinner positions used by the row click listener in getAddUserView.
     */
    private List<Pass> getUserType() {
        List<Pass> passes = new ArrayList<>();
        passes.add(new Pass(R.drawable.ic_user, getString(R.string.abult), AirplanePassenger.PassengetType.ADT));
        passes.add(new Pass(R.drawable.ic_child, getString(R.string.child), AirplanePassenger.PassengetType.CHD));
        passes.add(new Pass(R.drawable.ic_infant, getString(R.string.infant), AirplanePassenger.PassengetType.INF));

        return passes;
    }

    private List<Pass> getUserGenderType(){
        List<Pass> passes = new ArrayList<>();
        passes.add(new Pass(R.drawable.ic_gender_2, getString(R.string.male), AirplanePassenger.PassengerGender.M));
        passes.add(new Pass(R.drawable.ic_gender_1, getString(R.string.female), AirplanePassenger.PassengerGender.F));
        return passes;
    }

    private List<Pass> getUserPassportType(){
        List<Pass> passes = new ArrayList<>();
        passes.add(new Pass(R.drawable.ic_passport, getString(R.string.internal_passport), AirplanePassenger.PassportType.PS));
        passes.add(new Pass(R.drawable.ic_passport, getString(R.string.international_passport), AirplanePassenger.PassportType.PSP));
        passes.add(new Pass(R.drawable.ic_passport, getString(R.string.ceftificate_of_birth), AirplanePassenger.PassportType.SR));
        return passes;
    }

    /**
     * Overwrites the request field, so from here on onDetach cancels the payment request rather
     * than the finished booking.
     */
    private void loadPaymentLink(String locator){
        AirPlanePaymentJSONReqest request = new AirPlanePaymentJSONReqest(locator, paymentListener, getErrorListener());
        this.request = Volley.newRequestQueue(getActivity()).add(request);
    }

    @Override
    public Response.ErrorListener getErrorListener(){
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressMessage();
                L.INSTANCE.e(error.getMessage());
                L.INSTANCE.e(error.toString());
            }
        };
    }

    private VolleySuccessListener<AirplaneBookingResponce, JSONObject> airBooking =
            new VolleySuccessListener<AirplaneBookingResponce, JSONObject>() {
        @Override
        public void onResult(AirplaneBookingResponce responce) {
            // The locator is stored before the payment call because paymentListener needs it as
            // well as the link.
            locator = responce.getLocator();
            L.INSTANCE.e(responce.toString());
            loadPaymentLink(responce.getLocator());
        }
    };

    private VolleySuccessListener<AirPlanePaymentJSONReqest.PaymentLink, JSONObject> paymentListener =
            new VolleySuccessListener<AirPlanePaymentJSONReqest.PaymentLink, JSONObject>() {
        @Override
        public void onResult(AirPlanePaymentJSONReqest.PaymentLink paymentLink) {

            L.INSTANCE.e(paymentLink.getPaymentLink());
            hideProgressMessage();

            // The host receives code 122 with the payment link and locator under the keys that
            // AirPlaneBuyTicketFragment reads in its arguments.
            Bundle args = new Bundle();
            args.putString(AirPlaneBuyTicketFragment.AIR_PLANE_BUY_TICKET, paymentLink.getPaymentLink());
            args.putString(AirPlaneBuyTicketFragment.AIR_PLANE_LOCATOR_VALUE, locator);
            getMListener().onFragmentInteraction(122, args);
        }
    };

    @Override
    public void onDetach() {
        if (request != null)
        request.cancel();
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.textView1Bi:
                // The flag is set before the dialog opens; the picker's callback reads it later to
                // choose startDate or endDate.
                isStartDate = true;
                selectDate(R.id.textView1Bi);
                break;
            case R.id.textView2:
                isStartDate = false;
                selectDate(R.id.textView2);
                break;
        }
    }

    private void selectDate(final int viewId){
        // The picker opens on today's date each time, not on a date chosen earlier.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Only year, month and day are replaced, so the time of day stays as it was when
                // the date was set. That time ends up in the stored milliseconds but not in the
                // formatted text.
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.YEAR, year);
                cal.set(Calendar.MONTH, monthOfYear);
                cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                if (isStartDate)
                    startDate = cal.getTimeInMillis();
                else
                    endDate = cal.getTimeInMillis();

                TextView textView = (TextView)getView().findViewById(viewId);
                textView.setText(df.format(new Date(cal.getTimeInMillis())));
            }
        }, year, month, day);
        datePickerDialog.show();
    }

    /**
     * One spinner entry: an icon, a label and the enum value that the spinner listeners cast back
     * to the type their list was built with.
     */
    public class Pass {
        private int iconId;
        private String title;
        private Enum values;

        public Pass(int iconId, String title, Enum values) {
            this.iconId = iconId;
            this.title = title;
            this.values = values;
        }

        public int getIconId() {
            return iconId;
        }

        public void setIconId(int iconId) {
            this.iconId = iconId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public Enum getValues() {
            return values;
        }

        public void setValues(Enum values) {
            this.values = values;
        }
    }
}
