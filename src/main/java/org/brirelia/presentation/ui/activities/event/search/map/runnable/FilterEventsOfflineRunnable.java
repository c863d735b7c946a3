/*
 * Narrows the buffer's recommended events to those that match a query's name text, date range,
 * city and checked categories, and writes the result back into the same buffer. It then notifies a
 * listener. An event must pass all four checks. The listener is notified even when the buffer is
 * gone and no filtering ran.
 */
package org.brirelia.presentation.ui.activities.event.search.map.runnable;

import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.StringUtils;
import org.brirelia.presentation.ui.activities.event.api.Category;
import org.brirelia.presentation.ui.activities.event.async.query.EventBuffer;
import org.brirelia.presentation.ui.activities.event.async.query.QueryEventsCategory;
import org.brirelia.presentation.ui.activities.event.fragment.entity.Event;
import org.brirelia.presentation.ui.utils.OneEventFireListener;

/**
 * @description Filters the buffered recommended events by name, dates, city and categories.
 */

public class FilterEventsOfflineRunnable implements Runnable {

    /**
     * Held weakly so a pending task does not keep the buffer alive; if the buffer has been
     * collected, run skips filtering.
     */
    private WeakReference<EventBuffer> mEventBuffer;
    private OneEventFireListener mOneEventFireListener;
    private QueryEventsCategory mQueryEventsCategory;
    private boolean mIsFilter;

    public FilterEventsOfflineRunnable(EventBuffer weakReference, QueryEventsCategory queryEventsCategory,
                                       OneEventFireListener eventFireListener, boolean isFilter) {
        mOneEventFireListener = eventFireListener;
        mQueryEventsCategory = queryEventsCategory;
        mEventBuffer = new WeakReference<>(weakReference);
        mIsFilter = isFilter;
    }

    @Override
    public void run() {
        if(mEventBuffer.get() != null) {
            mEventBuffer.get().setEvents(filterEvents(mEventBuffer.get().getRecommendedEvents(), mQueryEventsCategory));
        }
        // The flag only chooses the callback: onEventSearch for a filter pass, onEventFire
        // otherwise.
        if(mIsFilter) {
            mOneEventFireListener.onEventSearch();
        } else {
            mOneEventFireListener.onEventFire();
        }
    }

    private List<Event> filterEvents(List<Event> events, QueryEventsCategory eventsCategory) {
        List<Event> filterEvents = new ArrayList<>();
        for (Event event : events) {
            // The query bounds are converted from milliseconds to seconds before the checks, e.g.
            // 1,700,000,000,000 becomes 1,700,000,000. The checks short-circuit from left to
            // right.
            if (checkEventName(event, eventsCategory) &&
                    checkEventDate(event.getStartDate(), event.getEndDate(),
                            TimeUnit.MILLISECONDS.toSeconds(eventsCategory.getFromDate()),
                            TimeUnit.MILLISECONDS.toSeconds(eventsCategory.getToDate())) &&
                    checkEventCity(event, eventsCategory) &&
                    checkEventCategories(event, eventsCategory)) {
                filterEvents.add(event);
            }
        }
        return filterEvents;
    }

    private boolean checkEventName(Event event, QueryEventsCategory eventsCategory) {
        // A null or empty query matches every event; otherwise the name must contain it, ignoring
        // case.
        return TextUtils.isEmpty(eventsCategory.getQuery())
                || StringUtils.containsIgnoreCase(event.getName(), eventsCategory.getQuery());
    }

    private boolean checkEventDate(long startDate, long endDate, long filterStartDate, long filterEndDate) {
        // A positive filter end selects overlap matching; otherwise only the filter start matters.
        if(filterEndDate > 0) {
            return checkEventIntervals(startDate, endDate, filterStartDate, filterEndDate);
        }
        return checkEventStartDate(startDate, endDate, filterStartDate);
    }

    private boolean checkEventCity(Event event, QueryEventsCategory eventsCategory) {
        // City index 0 means any city.
        return eventsCategory.getCityIndex() == 0 || event.getCityId() == eventsCategory.getCityIndex();
    }

    private boolean checkEventCategories(Event event, QueryEventsCategory eventsCategory) {
        boolean neededEvent = false;

        // A null or empty list passes every event. Otherwise an event passes only if some checked
        // category's name appears, ignoring case, in its category text. For example, "Music, Art"
        // matches a checked "art". A list with nothing checked rejects every event.
        if(eventsCategory.getCategoryList() != null && eventsCategory.getCategoryList().size() > 0) {
            for (Category category : eventsCategory.getCategoryList()) {
                if(category.isChecked()) {
                    neededEvent = StringUtils.containsIgnoreCase(event.getCategory(), category.getName());
                    if(neededEvent) {
                        break;
                    }
                }
            }
        } else {
            neededEvent = true;
        }

        return neededEvent;
    }

    private boolean checkEventIntervals(long eventDateFrom, long eventDateTo, long filterDateFrom, long filterDateTo) {
        // An event with an end passes if it starts before the filter start and ends after it, or
        // if it starts strictly inside the range. With a filter of 100–200, events 50–150 and
        // 150–300 pass and 250–300 fails. The comparisons are strict.
        if(eventDateTo > 0) {
            return (eventDateFrom < filterDateFrom && eventDateTo > filterDateFrom)
                    || (eventDateFrom > filterDateFrom && eventDateFrom < filterDateTo);

        } else {
            return eventDateFrom > filterDateFrom && eventDateFrom < filterDateTo;
        }
    }

    private boolean checkEventStartDate(long eventDateFrom, long eventDateTo, long filterDateForm) {
        // An event passes if it ends after the filter start, or, when it has no end, if it starts
        // after it. A filter start of 0 admits any positive date.
        if(eventDateTo > 0) {
            return eventDateTo > filterDateForm;
        } else {
            return eventDateFrom > filterDateForm;
        }
    }

}
