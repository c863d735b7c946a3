/*
 * Base class for booking screens that read saved booking data, offering lookups by primary key for
 * HotelHistoryItem and BookingResponse rows through the fragment's database helper. Both lookups
 * return null when no row has the id or when the query throws SQLException, which is only printed.
 */
package org.brirelia.presentation.ui.hotels.fragments;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

import org.brirelia.presentation.ui.core.BaseDBFragment;
import org.brirelia.presentation.ui.hotels.api.entities.BookingResponse;
import org.brirelia.presentation.ui.hotels.model.local.HotelHistoryItem;

public abstract class BookingBaseDBFragment extends BaseDBFragment {

	protected HotelHistoryItem getHistoryItem(int id) {
		HotelHistoryItem historyItem = null;
		try {
			Dao<HotelHistoryItem, Integer> hotelHistoryDAO = getHelper().getDao(HotelHistoryItem.class);
			historyItem = hotelHistoryDAO.queryForId(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return historyItem;
	}
	
	protected BookingResponse getBookingResponse(int id) {
		BookingResponse bookingResponse = null;
		try {
			Dao<BookingResponse, Integer> bookingResponseDAO = getHelper().getDao(BookingResponse.class);
			bookingResponse = bookingResponseDAO.queryForId(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return bookingResponse;
	}
}
