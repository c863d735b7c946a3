/*
 * Collects member search criteria from text fields and hands them to the registered
 * OnSearchMembersListener as a Profile whose fields carry the typed values. Company suggestions
 * come from the fragment arguments, while business areas, countries and hobbies are suggested from
 * TagsManager. The multi-value fields use comma tokens, and trimList tidies their text before it
 * is stored.
 */
package org.brirelia.presentation.ui.activities.members.fragment;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.MultiAutoCompleteTextView;

import java.util.ArrayList;
import java.util.LinkedHashSet;

import org.brirelia.R;
import org.brirelia.presentation.ui.activities.members.interfaces.OnSearchMembersListener;
import org.brirelia.presentation.ui.core.BaseFragment;
import org.brirelia.presentation.ui.profile.TagsManager;
import org.brirelia.presentation.ui.profile.model.Profile;

/**
 * Search form for club members: name, position, companies (suggested from {@link #KEY_COMPANIES}),
 * e-mail, phone, business areas, countries and hobbies. Comma separated values match any of them.
 */
public class PeopleFilterFragment extends BaseFragment {

    public static final String TAG = PeopleFilterFragment.class.getName();
    public static final String KEY_COMPANIES = "key_companies";

    /**
     * May stay null, in which case the search button does nothing.
     */
    private OnSearchMembersListener onSearchMembersListener;

    public static PeopleFilterFragment newInstance() {
        return new PeopleFilterFragment();
    }

    public void setOnSearchMembersListener(OnSearchMembersListener onSearchMembersListener) {
        this.onSearchMembersListener = onSearchMembersListener;
    }

    @Override
    protected int getContentView() {
        return R.layout.people_filter_fragment;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Every lookup below needs getView(), so nothing is set up without a view.
        if (getView() == null) return;
        ArrayList<String> companies = getArguments() != null
                ? getArguments().getStringArrayList(KEY_COMPANIES) : null;
        if (companies != null) {
            // The LinkedHashSet drops duplicate company names but keeps their first order: A, B, A
            // becomes A, B.
            initSuggestions(R.id.filterCompany, new ArrayList<>(new LinkedHashSet<>(companies)));
        }
        initSuggestions(R.id.filterTags, TagsManager.getBusinessInBd(getActivity()));
        initSuggestions(R.id.filterCountries, TagsManager.getCountriesInBd(getActivity()));
        initSuggestions(R.id.filterHobby, TagsManager.getHobbyInBd(getActivity()));
        // The button is the only trigger of a search; typing alone sends nothing.
        getView().findViewById(R.id.searchButton).setOnClickListener(v -> search());
    }

    /**
     * The comma tokenizer lets a field hold several values, and each value is completed separately
     * from the given list.
     */
    private void initSuggestions(int viewId, java.util.List<String> values) {
        MultiAutoCompleteTextView view = getView().findViewById(viewId);
        view.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, values));
        view.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
    }

    private void search() {
        // A fresh Profile is built on each click and used only as the query object.
        Profile searchProfile = new Profile();
        searchProfile.setFirstName(getEditValue(R.id.filterName));
        searchProfile.setPosition(getEditValue(R.id.filterPosition));
        // Only the comma separated fields pass through trimList; name, position, e-mail and phone
        // go as typed.
        searchProfile.setCompany(trimList(getEditValue(R.id.filterCompany)));
        searchProfile.setEmail(getEditValue(R.id.filterEmail));
        searchProfile.setPhone(getEditValue(R.id.filterPhone));
        searchProfile.setTags(trimList(getEditValue(R.id.filterTags)));
        searchProfile.setCountries(trimList(getEditValue(R.id.filterCountries)));
        searchProfile.setHobby(trimList(getEditValue(R.id.filterHobby)));
        if (onSearchMembersListener != null) {
            onSearchMembersListener.onSearch(searchProfile);
        }
    }

    // "a, b," -> "a,b": the members filter splits on commas and matches each part
    private String trimList(String value) {
        StringBuilder result = new StringBuilder();
        for (String part : value.split(",")) {
            // Blank parts are skipped, so an all-blank value such as " , " ends up as an empty
            // string.
            if (part.trim().isEmpty()) continue;
            if (result.length() > 0) result.append(",");
            result.append(part.trim());
        }
        return result.toString();
    }
}
