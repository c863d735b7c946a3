/*
 * Edits the hotel search filter: price range, distance, star rating, check-in and check-out dates,
 * and the number and ages of adults and children. initView loads each value from the shared config
 * into both a field and a widget, and widget listeners keep the fields current as the user edits.
 * Nothing is written back until the accept menu item calls saveConfig, which then asks the hotels
 * list fragment to search again and pops this screen. Child age spinners are created and removed
 * by updateChildrens to match the children count. Dates go through a validator first, and a
 * rejected date produces a toast.
 */
package org.brirelia.presentation.ui.hotels.fragments;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.brirelia.R;
import org.brirelia.presentation.ui.core.BaseFragment;
import org.brirelia.presentation.ui.core.view.RangeSeekBar;
import org.brirelia.presentation.ui.hotels.model.HotelsFilterConfig;
import org.brirelia.presentation.ui.hotels.validation.DateInNotInRangeException;
import org.brirelia.presentation.ui.hotels.validation.DateInPastException;
import org.brirelia.presentation.ui.hotels.validation.DateOutNotInRangeException;
import org.brirelia.presentation.ui.hotels.validation.HotelsDatesValidator;
import org.brirelia.presentation.ui.hotels.validation.OutDateLessInDateException;

public class FilterFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Top of the price slider; slider units are shown times ten, so 1000 reads as "10000$", and
     * only 1000 on its own reads as no upper limit.
     */
    private static final int MAX_PRICE = 1000;
    private ArrayList<Spinner> spinners;
    private int children;
    private int adults;
    /**
     * Stored as the raw seek bar progress (0 to 79), one less than the kilometres shown on the
     * label.
     */
    private int distance;
    private int stars;
    private int minPrice;
    private int maxPrice;
    private long dateFrom;
    private long dateTo;
    /**
     * Per-instance formatter for the date buttons, e.g. "05 Mar 2024".
     */
    private SimpleDateFormat formatDate = new SimpleDateFormat("dd MMM yyyy");
    private HotelsFilterConfig config;

    /**
     * The bundle is ignored, and no arguments are set on the fragment.
     */
    public static FilterFragment newInstance(Bundle savedInstanceState) {
        FilterFragment fragment = new FilterFragment();
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // One analytics "open_screen" event is sent each time the view is created, using the
        // tracking id string resource.
        String trackingId = getResources().getString(R.string.ga_trackingId);
        Tracker mTracker = GoogleAnalytics.getInstance(getActivity()).newTracker(trackingId);
        mTracker.setScreenName("FilterFragment");
        mTracker.send(new HitBuilders.EventBuilder()
            .setCategory("ui_action")
            .setAction("open_screen")
            .setLabel("Filter Fragment")
            .build());
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        config = HotelsFilterConfig.getConfig(getActivity());

        minPrice = config.getMinPrice();
        maxPrice = config.getMaxPrice();
        spinners = new ArrayList<>();

        // The slider is created in code and added to layoutContent, so it is not in the XML
        // layout.
        RangeSeekBar rangeSeekBar = new RangeSeekBar<>(0, MAX_PRICE, getActivity());
        rangeSeekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
                FilterFragment.this.onPricesUpdated(minValue, maxValue);
            }
        });

        rangeSeekBar.setNotifyWhileDragging(true);
        rangeSeekBar.setSelectedMinValue(minPrice);
        rangeSeekBar.setSelectedMaxValue(maxPrice);

        ViewGroup vContent = (ViewGroup) getView().findViewById(R.id.layoutContent);
        vContent.addView(rangeSeekBar);
        // Called directly so the price label is right before the user touches the slider.
        onPricesUpdated(minPrice, maxPrice);


        distance = config.getDistance();
        SeekBar seekBar = (SeekBar) getView().findViewById(R.id.seekBarDistance);
        // Max 79 gives 80 steps, shown as 1 to 80 km.
        seekBar.setMax(79);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Label is progress plus one: progress 0 shows "1 km" and stores 0, progress 79
                // shows "80 km" and stores 79.
                setText(R.id.tvDistance, (progress + 1) + " km");
                distance = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Set after the listener, so the label shows the saved distance straight away.
        seekBar.setProgress(distance);

        getView().findViewById(R.id.btnDateFrom).setOnClickListener(this);
        getView().findViewById(R.id.btnDateTo).setOnClickListener(this);
        getView().findViewById(R.id.btnAdultsDec).setOnClickListener(this);
        getView().findViewById(R.id.btnAdultsInc).setOnClickListener(this);
        getView().findViewById(R.id.btnChildrenInc).setOnClickListener(this);
        getView().findViewById(R.id.btnChildrenDec).setOnClickListener(this);

        dateFrom = config.getDateFrom();
        ((TextView) getView().findViewById(R.id.btnDateFrom)).setText(formatDate.format(dateFrom));

        dateTo = config.getDateTo();
        ((TextView) getView().findViewById(R.id.btnDateTo)).setText(formatDate.format(dateTo));

        adults = config.getNumbAdults();

        // Children count is the number of comma-separated entries, e.g. "3,5" gives 2; an empty
        // string leaves it at 0.
        if (config.getChildAges().length() > 0) {
            children = config.getChildAges().split(",").length;
        }
        updateAdults(adults);
        updateChildrens(children);
        fillSpinners(config.getChildAges());
        stars = config.getStars();
        RatingBar ratingBar = (RatingBar) getView().findViewById(R.id.ratingBar);
        ratingBar.setNumStars(5);
        ratingBar.setMax(5);
        ratingBar.setRating(stars);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Rating 0 means no star limit; 3.0 shows "3+" and stores 3.
                if (rating == 0f) {
                    setText(R.id.tvStartCount, "All");
                } else {
                    setText(R.id.tvStartCount, (int) (rating) + "+");
                }
                stars = (int) rating;
            }
        });
    }

    /**
     * Each age string is used directly as the spinner position, so "3,5" selects item 3 in the
     * first spinner and item 5 in the second; an entry that does not parse leaves that spinner at
     * its default.
     */
    private void fillSpinners(String childAges) {
        Log.e(getTag(), "childAges : " + childAges);
        if (childAges.trim().length() == 0) {
            return;
        }
        String ages[] = childAges.split(",");
        Log.e(getTag(), "ages : " + ages);
        int size = ages.length;
        for (int i = 0; i < size; i++) {
            try {
                int spinnerAge = Integer.parseInt(ages[i].trim());
                spinners.get(i).setSelection(spinnerAge);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets the label and the stored values. With min 0 and max 1000 it shows "All"; with min 5 and
     * max 1000 it shows "50$ - ∞"; with min 5 and max 20 it shows "50$ - 200$".
     */
    private void onPricesUpdated(Integer minValue, Integer maxValue) {
        Log.e(getTag(), minValue + " : " + maxValue);
        if (minValue == 0 && maxValue == MAX_PRICE) {
            setText(R.id.tvPrice, "All");
        } else if (minValue > 0 && maxValue == MAX_PRICE) {
            setText(R.id.tvPrice, minValue * 10 + "$ - \u221E");
        } else if (minValue >= 0 && maxValue < MAX_PRICE) {
            setText(R.id.tvPrice, minValue * 10 + "$ - " + maxValue * 10 + "$");
        }
        minPrice = minValue;
        maxPrice = maxValue;
    }

    /**
     * Makes the spinner count equal to children: new spinners go on the end, and extras are
     * removed from the end, so spinners already there keep their picked ages.
     */
    private void addSpinners(ViewGroup lChilds) {
        int sizeSpinners = spinners != null ? spinners.size() : 0;
        Log.e(getTag(), "sizeSpinners : " + sizeSpinners);
        Log.e(getTag(), "children : " + children);
        if (sizeSpinners < children) {
            for (int i = sizeSpinners; i < children; i++) {
                Spinner spinner = getSpinner(i);
                lChilds.addView(spinner);
                spinners.add(spinner);
            }
        } else if (sizeSpinners > children) {
            // Removes from the highest index down so the indices still to be removed stay valid.
            for (int i = sizeSpinners - 1; i >= children; i--) {
                lChilds.removeView(spinners.remove(i));
                lChilds.invalidate();
                lChilds.requestLayout();
            }

        }
    }

    private Spinner getSpinner(int key) {
        Spinner spinner = new Spinner(getActivity());
        // The spinner's id is its index in the list.
        spinner.setId(key);
        ArrayAdapter adapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.children_years));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        return spinner;
    }

    /**
     * Accepts 1 to 6 adults. A count outside that range puts the field back to the nearest limit,
     * and the label is only set when the count is in range, so it keeps its last valid value.
     */
    private void updateAdults(int count) {
        if (count >= 1) {
            if (count <= 6) {
                setText(R.id.tvAdultsCount, String.valueOf(count));
            } else {
                adults = 6;
            }
        } else {
            adults = 1;
        }
    }

    /**
     * Accepts 0 to 4 children in the same way as updateAdults, then adds or removes spinners to
     * match and shows the ages section only when there is at least one child.
     */
    private void updateChildrens(int count) {
        if (count >= 0) {
            if (count <= 4) {
                setText(R.id.tvChildrenCount, String.valueOf(count));
            } else {
                children = 4;
            }
        } else {
            children = 0;
        }

        ViewGroup lChilds = (ViewGroup) getView().findViewById(R.id.layoutSpinners);
        addSpinners(lChilds);

        if (children > 0) {
            getView().findViewById(R.id.layoutChildrens).setVisibility(View.VISIBLE);
        } else {
            getView().findViewById(R.id.layoutChildrens).setVisibility(View.GONE);
            // Also empties the spinner list when there are no children, so saveConfig then writes
            // an empty age string.
            spinners.clear();
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_hotels_filter;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.hotels_filter, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The config is saved before searchAfterUpdate is called. The hotels fragment is looked up
        // by its class-name tag, and if it is not found, only the pop happens.
        if (item.getItemId() == R.id.action_accept) {
            saveConfig();
            HotelsFragment fHotels = (HotelsFragment)
                    getFragmentManager().findFragmentByTag(HotelsFragment.class.getName());
            if (fHotels != null) {
                fHotels.searchAfterUpdate();
            }
            getActivity().getSupportFragmentManager().popBackStack();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Copies every field into the config and saves it; child ages are written in spinner order as
     * selected positions.
     */
    private void saveConfig() {
        config.setDateFrom(dateFrom);
        config.setDateTo(dateTo);
        config.setDistance(distance);
        config.setMaxPrice(maxPrice);
        config.setMinPrice(minPrice);
        config.setNumbAdults(adults);
        config.setStars(stars);
        String childAges = new String();
        int size = spinners.size();
        for (int i = 0; i < size; i++) {
            // Writes positions joined by commas with no trailing comma, e.g. positions 3 and 5
            // give "3,5", the format fillSpinners reads back.
            childAges += spinners.get(i).getSelectedItemPosition();
            if (i < size - 1) {
                childAges += ",";
            }
        }
        Log.e(getTag(), "save childAges : " + childAges);
        config.setChildAges(childAges);
        config.save();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnChildrenInc:
                // Pre-increment stores the new count before it is checked; updateChildrens then
                // pulls the field back inside the range if it went past a limit.
                updateChildrens(++children);
                break;
            case R.id.btnChildrenDec:
                updateChildrens(--children);
                break;
            case R.id.btnAdultsInc:
                updateAdults(++adults);
                break;
            case R.id.btnAdultsDec:
                updateAdults(--adults);
                break;
            case R.id.btnDateFrom: {
                TextView tvDate = (TextView) getView().findViewById(R.id.btnDateFrom);
                selectDate(tvDate, true);
            }
            break;
            case R.id.btnDateTo: {
                TextView tvDate = (TextView) getView().findViewById(R.id.btnDateTo);
                selectDate(tvDate, false);
            }
        }
    }

    /**
     * Opens a date picker set to the current from or to date; the picked date is only kept if it
     * passes validation.
     */
    private void selectDate(final TextView tvDate, final boolean isDateFrom) {
        long selectedDate = isDateFrom ? dateFrom : dateTo;

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(selectedDate);
        DatePickerDialog dpd = new DatePickerDialog(getActivity(),
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        // Year, month and day come from the picker, but the time of day stays at
                        // the current time, so the stored millis include it.
                        Calendar c = Calendar.getInstance();
                        c.set(Calendar.YEAR, year);
                        c.set(Calendar.MONTH, month);
                        c.set(Calendar.DAY_OF_MONTH, day);
                        if (isDateFrom) {
                            validateDateFrom(tvDate, c.getTimeInMillis());
                        } else {
                            validateDateTo(tvDate, c.getTimeInMillis());
                        }
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)) {
        };
        dpd.show();
    }

    /**
     * Once the validator accepts it, the check-in date is shown and stored. A check-out date
     * before it is moved to one day after the new check-in, e.g. check-in after the old check-out
     * gives check-out = check-in + DAY_IN_MILLIS.
     */
    private void validateDateFrom(TextView tvDate, long dateTimeMs) {
        try {
            HotelsDatesValidator.getValidator().validateInDate(dateTimeMs);
            tvDate.setText(formatDate.format(new Date(dateTimeMs)));
            dateFrom = dateTimeMs;

            if (dateTimeMs > dateTo) {
                dateTo = dateTimeMs + DateUtils.DAY_IN_MILLIS;
                ((TextView) getView().findViewById(R.id.btnDateTo)).setText(formatDate.format(dateTo));
            }
        } catch (DateInPastException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Entered date is in past", Toast.LENGTH_SHORT).show();
        } catch (DateInNotInRangeException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Hotel availability can be searched up to 320 days in advance.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Validated against the current check-in date; a rejected date leaves dateTo and the button
     * text as they were, and only shows a toast.
     */
    private void validateDateTo(TextView tvDate, long dateTimeMs) {
        try {
            HotelsDatesValidator.getValidator().validateOutDate(dateFrom, dateTimeMs);
            tvDate.setText(formatDate.format(new Date(dateTimeMs)));
            dateTo = dateTimeMs;
        } catch (DateInPastException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Entered date is in past", Toast.LENGTH_SHORT).show();
        } catch (OutDateLessInDateException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Out date is less than in date", Toast.LENGTH_SHORT).show();
        } catch (DateOutNotInRangeException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Total length of stay cannot exceed 29 nights.", Toast.LENGTH_SHORT).show();
        }
    }

}
