/*
 * Reads every HotelHistoryItem row and attaches its BookingResponse to the items whose city
 * matches the event held by "event.proxy". It then hands the full list to onResult, which concrete
 * subclasses implement. When no event is open, no booking is attached.
 */
package org.brirelia.presentation.ui.useractivity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.brirelia.presentation.ui.activities.event.fragment.entity.Event;
import org.brirelia.presentation.ui.db.DatabaseHelper;
import org.brirelia.presentation.ui.event.EventProxy;
import org.brirelia.presentation.ui.hotels.api.entities.BookingResponse;
import org.brirelia.presentation.ui.hotels.model.local.HotelHistoryItem;
import org.brirelia.presentation.ui.model.Model;
import org.brirelia.presentation.ui.model.Task;

public abstract class LoadHotelsHistoryDBTask extends Task<List<HotelHistoryItem>> {
    private DatabaseHelper helper;

    public LoadHotelsHistoryDBTask(final DatabaseHelper helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
        // Starts as an empty list so that when queryForAll throws, onResult still receives an
        // empty list.
        List<HotelHistoryItem> localLitems = new ArrayList<>();
        try {
            localLitems = helper.getDao(HotelHistoryItem.class).queryForAll();
            // Only items in the open event's city get their booking attached
            List<HotelHistoryItem> list = new ArrayList<>();
            EventProxy eventProxy = (EventProxy) Model.instance().getProxy("event.proxy");
            Event event = eventProxy.getOpenEvent();
            if (event != null) {
                String city = event.getCity();
                for (int i = 0; i < localLitems.size(); i++) {
                    if (localLitems.get(i).getCity().equals(city)) list.add(localLitems.get(i));
                }
            }
            // The filtered list holds the same item objects as localLitems, so bookings attached
            // here also appear in the list returned below.
            fillHistoryItems(list);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        onResult(localLitems);
    }

    private void fillHistoryItems(List<HotelHistoryItem> items) {
        int size = items.size();
        for (int i = 0; i < size; i++) {
            HotelHistoryItem item = items.get(i);
            BookingResponse response = getBookingResponse(item.getBookingResponseId());
            item.setBookingResponse(response);
        }
    }

    /**
     * Returns null when the lookup throws, or when queryForId finds no row for the id. The item
     * then shows without booking details in HotelsAdapter.
     */
    private BookingResponse getBookingResponse(final int bookingResponseId) {
        try {
            return helper.<com.j256.ormlite.dao.Dao<BookingResponse, Integer>, BookingResponse>getDao(BookingResponse.class).queryForId(bookingResponseId);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
}
