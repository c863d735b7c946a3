/*
 * Collects payment card details from a form, checks them, and passes them to the
 * RoomDetailsFragment found in the activity's fragment manager before popping the back stack. The
 * accept action in the options menu drives done(), which runs validateForm() and builds a CardInfo
 * from the fields only when validation passes. The expiry is chosen through a DatePickerDialog
 * opened from the expiration view. Its callback stores the millisecond value in expirationDate and
 * shows it as month/year text, and done() reads that field rather than the text. The card-type
 * spinner and done() both index the CreditCardsTypesCollection list, so their positions must line
 * up.
 */
package org.brirelia.presentation.ui.hotels.fragments;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.brirelia.R;
import org.brirelia.presentation.ui.core.BaseFragment;
import org.brirelia.presentation.ui.hotels.api.entities.CardInfo;
import org.brirelia.presentation.ui.hotels.model.local.BaseLocalObject;
import org.brirelia.presentation.ui.hotels.model.local.CreditCardType;
import org.brirelia.presentation.ui.hotels.model.local.CreditCardsTypesCollection;
import org.brirelia.presentation.ui.utils.FormEditText;

public class CardInfoFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Formats month and two-digit year, so a picked month index 2 (March) shows as "03/" followed
     * by the last two digits of the year.
     */
    private SimpleDateFormat formatDate = new SimpleDateFormat("MM/yy");
    /**
     * Holds the picked expiry in milliseconds. It stays 0 until onDateSet runs, and done() copies
     * this value into CardInfo.
     */
    private long expirationDate;


    public static CardInfoFragment newInstance() {
        CardInfoFragment view = new CardInfoFragment();
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops items added by other fragments, so only the accept action from
        // hotel_accept is shown.
        menu.clear();
        inflater.inflate(R.menu.hotel_accept, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_open_order) {
            done();
        }
        // Returns false whether or not the accept item was handled.
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String gaTrackingId = getResources().getString(R.string.ga_trackingId);
        // A new tracker is built each time the view is created, and it sends one open_screen event
        // for this screen.
        Tracker tracker = GoogleAnalytics.getInstance(getActivity()).newTracker(gaTrackingId);
        tracker.setScreenName("CardInfoFragment");
        tracker.send(new HitBuilders.EventBuilder().setCategory("ui_action").setAction("open_screen").setLabel("Card Info Fragment").build());
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Required before the framework calls onCreateOptionsMenu and onOptionsItemSelected for
        // this fragment.
        setHasOptionsMenu(true);
        // Clicks on the expiration view go to onClick, which opens the date picker.
        getView().findViewById(R.id.editTextExpirationView).setOnClickListener(this);

        Spinner spinnerCardTypes = (Spinner) getView().findViewById(R.id.spinnerCardTypes);
        // The items come from CreditCardsTypesCollection.toObjects(). done() looks up the selected
        // position in a fresh call to the same method, so both calls must return the same order.
        ArrayAdapter<BaseLocalObject> adapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_item, CreditCardsTypesCollection.INSTANCE.toObjects());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCardTypes.setAdapter(adapter);
    }


    /**
     * Checks every field even after a failure, so each invalid field gets its own error. Returns
     * true only when the card, expiry and both names pass; CVV and zip are not checked.
     */
    private boolean validateForm() {
        FormEditText creditCard = (FormEditText) getView().findViewById(R.id.editTextCreditCard);
        String card = creditCard.getText().toString().trim();
        boolean result = true;
        // After trimming, the length must be 11 to 19 characters. For example, a 16-digit number
        // passes and a 10-digit one fails. Only the length is checked, not which characters are
        // used.
        boolean isValid = card.length() >= 11 && card.length() <= 19;
        if (!isValid) {
            creditCard.setError(getActivity().getString(R.string.creditcard_value_error));
            result = false;
        }

        TextView expirationView = (TextView) getView().findViewById(R.id.editTextExpirationView);
        // This local string shadows the expirationDate field, and only whether the shown text is
        // empty is checked here.
        final String expirationDate = expirationView.getText().toString().trim();
        final int expirationDateLength = expirationDate.length();
        if(expirationDateLength == 0) {
            expirationView.setError(getActivity().getString(R.string.input_expiration_date));
            result = false;
        } else {
            // Clears an error left from an earlier failed attempt once a date is shown.
            expirationView.setError(null);
            expirationView.clearFocus();
        }

        FormEditText editFirstName = (FormEditText) getView().findViewById(R.id.editFirstName);
        FormEditText editLastName = (FormEditText) getView().findViewById(R.id.editLastName);

        String firstName = editFirstName.getText().toString().trim();
        // The first name is trimmed, so input of only spaces counts as empty. The allowed length
        // is 1 to 25.
        if(firstName.length() == 0 || firstName.length() > 25) {
            editFirstName.setError(getActivity().getString(R.string.input_first_name));
            result = false;
        }

        // The last name is taken without trimming, and its allowed length is 1 to 40 characters.
        String lastName = editLastName.getText().toString();
        if(lastName.length() == 0 || lastName.length() > 40) {
            editLastName.setError(getActivity().getString(R.string.input_last_name));
            result = false;
        }

        return result;
    }

    @Override protected int getContentView() {
        return R.layout.hotel_card_info_fragment;
    }

    @Override public void onClick(View v) {
        if(v.getId() == R.id.editTextExpirationView) {
            selectDate();
        }
    }

    /**
     * Does nothing when validation fails, which leaves the errors set by validateForm on screen.
     */
    private void done() {
        if(validateForm()) {
            FormEditText creditCardEdit = (FormEditText) getView().findViewById(R.id.editTextCreditCard);
            FormEditText editFirstName = (FormEditText) getView().findViewById(R.id.editFirstName);
            FormEditText editLastName = (FormEditText) getView().findViewById(R.id.editLastName);
            EditText editTextCVV = (EditText) getView().findViewById(R.id.editCVV);
            EditText editZip = (EditText) getView().findViewById(R.id.editZip);
            CardInfo ccNumber = new CardInfo();
            ccNumber.setCardNumber(creditCardEdit.getText().toString());
            // Uses the millisecond field set by the date picker, not the MM/yy text.
            ccNumber.setExpirationDate(expirationDate);
            ccNumber.setFirstName(editFirstName.getText().toString());
            ccNumber.setLastName(editLastName.getText().toString());
            ccNumber.setCVV(editTextCVV.getText().toString());
            ccNumber.setZip(editZip.getText().toString());

            Spinner spinnerCardTypes = (Spinner) getView().findViewById(R.id.spinnerCardTypes);
            int selectedCard = spinnerCardTypes.getSelectedItemPosition();
            // Maps the spinner position to the collection entry and stores that entry's type name.
            // The cast requires every element to be a CreditCardType.
            ccNumber.setCardType(((CreditCardType) CreditCardsTypesCollection.INSTANCE.toObjects().get(selectedCard)).getCardTypeName());

            // The target fragment is found using its class name as the tag. If it is absent, the
            // card data is not delivered, but the screen still closes.
            RoomDetailsFragment fragment = (RoomDetailsFragment)getActivity().getSupportFragmentManager()
                    .findFragmentByTag(RoomDetailsFragment.class.getName());
            if(fragment != null) {
                fragment.setCreditCardNumber(ccNumber);
            }

            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            // Returns to the previous screen after the result has been passed on.
            fragmentManager.popBackStack();
        }

    }

    /**
     * Show dialog for date selecting and impl {@code OnDateSetListener} to handle user choice.
     */
    private void selectDate() {
        // The picker opens on today's date.
        final Calendar c = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override public void onDateSet(DatePicker view, int year, int month, int day) {
                // Starts from the current instant, so the stored millis keep today's time of day;
                // only the year, month and day come from the picker. DatePicker months are
                // zero-based like Calendar months, so they pass through unchanged.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, day);
                expirationDate = calendar.getTimeInMillis();
                TextView expirationDateView = (TextView) getView().findViewById(R.id.editTextExpirationView);
                expirationDateView.setText(formatDate.format(new Date(calendar.getTimeInMillis())));
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }
}
