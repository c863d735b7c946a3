/*
 * Collects a search and starts the results activity. Both city fields start from the cities kept
 * in SearchCityHolder, and a search writes the chosen ones back, so the next form opens with them.
 * startDate and endDate hold epoch milliseconds, and endDate is never before startDate: a later
 * start pulls the end along, and an end picked before the start is ignored. The numbers of adults,
 * children and infants come from text fields, defaulting to 1, 0 and 0.
 */
package org.brirelia.presentation.ui.transport.fragments;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Calendar;

import org.brirelia.R;
import org.brirelia.presentation.ui.WMF;
import org.brirelia.presentation.ui.activities.event.fragment.entity.City;
import org.brirelia.presentation.ui.core.BaseFragment;
import org.brirelia.presentation.ui.transport.SearchCitiesEditView;
import org.brirelia.presentation.ui.transport.activities.TransportSearchResultsActivity;
import org.brirelia.presentation.ui.transport.utils.SearchCityHolder;
import org.brirelia.presentation.ui.utils.DateFormatUtil;

/**
 * The transport search form: from and to (city autocomplete), the travel dates and the passengers;
 * the search itself runs in {@link TransportSearchResultsActivity}.
 */
public class SearchTicketFragment extends BaseFragment implements View.OnClickListener {

    private SearchCitiesEditView editFrom;
    private SearchCitiesEditView editTo;
    private TextView tvStartDate;
    private TextView tvEndDate;
    /**
     * Epoch milliseconds of the chosen day; the time of day is the moment the form opened.
     */
    private long startDate;
    /**
     * Zero until setStartDate in initView raises it to the start.
     */
    private long endDate;

    public static SearchTicketFragment newInstance() {
        return new SearchTicketFragment();
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_search_ticket;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        View view = getView();
        editFrom = view.findViewById(R.id.editFrom);
        editTo = view.findViewById(R.id.editTo);
        tvStartDate = view.findViewById(R.id.tvStartDate);
        tvEndDate = view.findViewById(R.id.tvEndDate);
        editFrom.setCity(SearchCityHolder.getCityFrom());
        editTo.setCity(SearchCityHolder.getCityTo());

        Calendar today = Calendar.getInstance();
        setStartDate(today.getTimeInMillis());

        tvStartDate.setOnClickListener(this);
        tvEndDate.setOnClickListener(this);
        view.findViewById(R.id.btnSearch).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvStartDate) {
            pickDate(true);
        } else if (id == R.id.tvEndDate) {
            pickDate(false);
        } else if (id == R.id.btnSearch) {
            search();
        }
    }

    private void pickDate(final boolean isStart) {
        final Calendar calendar = Calendar.getInstance();
        // The end picker opens on the later of the end and the start.
        calendar.setTimeInMillis(isStart ? startDate : Math.max(endDate, startDate));
        new DatePickerDialog(getActivity(), (picker, year, month, day) -> {
            // Only the day changes; the hour and minute of the opening value stay.
            calendar.set(year, month, day);
            if (isStart) {
                setStartDate(calendar.getTimeInMillis());
            } else if (calendar.getTimeInMillis() >= startDate) {
                endDate = calendar.getTimeInMillis();
                tvEndDate.setText(DateFormatUtil.getdMyDateFormat().format(calendar.getTime()));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void setStartDate(long time) {
        startDate = time;
        tvStartDate.setText(DateFormatUtil.getdMyDateFormat().format(new java.util.Date(time)));
        // Moving the start past the end moves the end with it: a start on the 15th with an end on
        // the 12th gives an end on the 15th. An end after the new start is left alone.
        if (endDate < startDate) {
            endDate = startDate;
            tvEndDate.setText(tvStartDate.getText());
        }
    }

    private void search() {
        City from = editFrom.getCity();
        City to = editTo.getCity();
        // Both cities must be set from the city fields before the search runs.
        if (from == null || to == null) {
            showMessage("Please choose the cities from the list");
            return;
        }
        SearchCityHolder.setCityFrom(from);
        SearchCityHolder.setCityTo(to);

        Intent intent = new Intent(getActivity(), TransportSearchResultsActivity.class);
        intent.putExtra(TransportSearchResultsActivity.FROM_EXTRA, from.getCity());
        intent.putExtra(TransportSearchResultsActivity.TO_EXTRA, to.getCity());
        intent.putExtra(TransportSearchResultsActivity.FROM_CODE_EXTRA, from.getId());
        intent.putExtra(TransportSearchResultsActivity.TO_CODE_EXTRA, to.getId());
        intent.putExtra(TransportSearchResultsActivity.START_DATE_EXTRA, startDate);
        intent.putExtra(TransportSearchResultsActivity.END_DATE_EXTRA, endDate);
        intent.putExtra(TransportSearchResultsActivity.ABULTS_COUNT, getCount(R.id.editAdults, 1));
        intent.putExtra(TransportSearchResultsActivity.CHILDREN_COUNT, getCount(R.id.editChildren, 0));
        intent.putExtra(TransportSearchResultsActivity.INFANTS_COUNT, getCount(R.id.editInfants, 0));
        getActivity().startActivityForResult(intent, WMF.RequestCodes.TransportSearchResultsActivity_RSULT_CODE);
    }

    private int getCount(int viewId, int defaultValue) {
        String value = ((EditText) getView().findViewById(viewId)).getText().toString().trim();
        // Text is trimmed, and empty or non-digit text falls back to the default: " 3 " gives 3,
        // while "" for adults gives 1 and "-1" or "2a" give the default.
        return TextUtils.isEmpty(value) || !TextUtils.isDigitsOnly(value) ? defaultValue : Integer.parseInt(value);
    }
}
