/*
 * Adds a saved passenger or edits one. initView loads the row named by the passenger_id argument.
 * It starts a blank record when that argument is missing or the lookup finds nothing or fails, and
 * otherwise fills the three fields. The Save button validates the fields, copies them back into
 * that same object, writes it with createOrUpdate and then pops the back stack. The people field
 * carries the record between these steps, so editing updates the loaded row in place rather than
 * adding another.
 */
package org.brirelia.presentation.ui.transport.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

import org.brirelia.R;
import org.brirelia.presentation.ui.core.BaseDBFragment;
import org.brirelia.presentation.ui.transport.db.PeopleTickets;

/** Adds a passenger to the saved ones, or edits the one given by "passenger_id". */
public class AddPassengerFragment extends BaseDBFragment {

    private PeopleTickets people;

    public static AddPassengerFragment newInstance(Bundle bundle) {
        AddPassengerFragment fragment = new AddPassengerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_add_passenger;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null && args.containsKey("passenger_id")) {
            try {
                // queryForId gives null for an unknown id, which falls through to the blank record
                // below.
                people = getDao().queryForId(args.getInt("passenger_id"));
            } catch (SQLException e) {
                Log.e(getTag(), e.toString());
            }
        }
        if (people == null) {
            people = new PeopleTickets();
        } else {
            setValue(R.id.editFirstName, people.getFirstName());
            setValue(R.id.editPatronymic, people.getPatronymic());
            setValue(R.id.editLastName, people.getLastName());
        }
        getView().findViewById(R.id.btnSave).setOnClickListener(v -> save());
    }

    private void save() {
        String firstName = getValue(R.id.editFirstName);
        String lastName = getValue(R.id.editLastName);
        // The patronymic is optional. Only the first and last names must be non-empty after
        // trimming, so "   " counts as empty.
        if (TextUtils.isEmpty(firstName) || TextUtils.isEmpty(lastName)) {
            showMessage("Please enter the first and the last name");
            return;
        }
        people.setFirstName(firstName);
        people.setPatronymic(getValue(R.id.editPatronymic));
        people.setLastName(lastName);
        try {
            // A new record (id 0) is inserted and gets its generated id; a loaded one is updated.
            // On failure the screen stays open with the typed values.
            getDao().createOrUpdate(people);
        } catch (SQLException e) {
            Log.e(getTag(), e.toString());
            return;
        }
        getActivity().getSupportFragmentManager().popBackStack();
    }

    private Dao<PeopleTickets, Integer> getDao() throws SQLException {
        return getHelper().getDao(PeopleTickets.class);
    }

    private String getValue(int id) {
        // Returns the trimmed text. It needs a live view, so call it only while the fragment's
        // view exists.
        return ((EditText) getView().findViewById(id)).getText().toString().trim();
    }

    private void setValue(int id, String value) {
        ((EditText) getView().findViewById(id)).setText(value);
    }
}
