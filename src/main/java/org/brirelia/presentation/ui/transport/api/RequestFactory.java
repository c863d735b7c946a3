/*
 * Static builders that turn raw app values into the request objects the transport API classes
 * serialize with Gson. The values are station codes, epoch-millisecond dates, passenger lists, a
 * Bundle or a Transport. Each method creates a new object, copies or converts its arguments into
 * it and returns it, and no state is kept between calls. Dates are sent as yyyy-MM-dd strings.
 * Each call makes its own SimpleDateFormat, which uses the device's default time zone.
 */
package org.brirelia.presentation.ui.transport.api;

import android.os.Bundle;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.brirelia.presentation.ui.transport.api.entities.CheckinRequest;
import org.brirelia.presentation.ui.transport.api.entities.CheckoutRequest;
import org.brirelia.presentation.ui.transport.api.entities.SeatToTicket;
import org.brirelia.presentation.ui.transport.api.entities.Transport;
import org.brirelia.presentation.ui.transport.db.PeopleTickets;

public class RequestFactory {
    public static TrainsSearchRequest getTrainsSearchRequest(String cityFrom, String cityTo, long cityFromCode, long cityToCode, long date, long dateTo) {
        TrainsSearchRequest request = new TrainsSearchRequest();

        request.setCity_from(cityFrom);
        request.setCity_to(cityTo);
        request.setFrom_station_id(cityFromCode);
        request.setTo_station_id(cityToCode);

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        // Dates of 10000 ms or less leave the field unset. For example, 0 skips setDate, while a
        // real timestamp becomes its yyyy-MM-dd day.
        if (date > 10000) request.setDate(format.format(new Date(date)));
        if(dateTo > 10000) request.setEnd_date(format.format(new Date(dateTo)));

        return request;
    }

    /**
     * Sets only the date range on the request, with the same 10000 ms cut-off as
     * getTrainsSearchRequest.
     */
    public static PeoplesTrainsSearchRequest getPeoplesTrainsSearchRequest(String cityFrom, String cityTo, long date, long dateTo) {
        PeoplesTrainsSearchRequest request = new PeoplesTrainsSearchRequest();

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        if (date > 10000) request.setDate(format.format(new Date(date)));
        if(dateTo > 10000) request.setEnd_date(format.format(new Date(dateTo)));

        return request;
    }

    public static TrainRequest getTrainRequest(String fullNumber, long date, long cityFromCode, long cityToCode) {
        TrainRequest request = new TrainRequest();

        request.setFullNumber(fullNumber);
        // Unlike the search builders, this one always formats the date. A date of 0 becomes the
        // epoch day in the device time zone instead of being left out.
        request.setDate(new SimpleDateFormat("yyyy-MM-dd").format(new Date(date)));
        request.setCity_from_code(cityFromCode);
        request.setCity_to_code(cityToCode);

        return request;
    }

    public static RegisterUserRequest getRegisterUserRequest(String name, String email, String phone) {
        RegisterUserRequest request = new RegisterUserRequest();

        request.setName(name);
        request.setEmail(email);
        request.setPhone(phone);

        return request;
    }

    /**
     * Splits each SeatToTicket into two parallel lists kept in input order, so listSeats.get(i) is
     * the seat for listPeopleTickets.get(i). An empty input gives two empty lists.
     */
    public static BookTicketsRequest getBookTicketsRequest(String sessionId, List<SeatToTicket> peoples) {
        BookTicketsRequest request = new BookTicketsRequest();

        request.setSessionId(sessionId);

        int len = peoples.size();
        List<Integer> listSeats = new ArrayList<Integer>();
        List<PeopleTickets> listPeopleTickets = new ArrayList<PeopleTickets>();

        SeatToTicket st;
        for (int i = 0; i < len; i++) {
            st = peoples.get(i);
            listSeats.add(st.getSeatNumber());
            listPeopleTickets.add(st.getPeople());
        }

        request.setListSeats(listSeats);
        request.setListPeopleTickets(listPeopleTickets);

        return request;
    }

    /**
     * Reads the trip from the extras by fixed keys. Under Bundle's defaults, a missing string key
     * gives null and a missing long key gives 0. This overload sets no trip id.
     */
    public static CheckinRequest getCheckinRequest(Bundle extras) {
        CheckinRequest request = new CheckinRequest();

        request.setArriveStationPassenger(extras.getString("to"));
        request.setArriveStationTrain(extras.getString("arrive_station"));
        request.setArriveTimePassenger(extras.getLong("arrive_time"));
        request.setDepartStationPassenger(extras.getString("from"));
        request.setDepartStationTrain(extras.getString("depart_station"));
        request.setDepartTimePassenger(extras.getLong("depart_time"));
        request.setFullNumber(extras.getString("full_number"));

        return request;
    }

    /**
     * Passenger stations come from the caller's cities, and train stations, times and number come
     * from the Transport. Unlike the Bundle overload, this one also copies the trip id.
     */
    public static CheckinRequest getCheckinRequest(Transport transport, String cityFrom, String cityTo) {
        CheckinRequest request = new CheckinRequest();

        request.setArriveStationPassenger(cityTo);
        request.setArriveStationTrain(transport.getCityTo());
        request.setDepartStationPassenger(cityFrom);
        request.setDepartStationTrain(transport.getCityFrom());
        request.setArriveTimePassenger(transport.getArriveTime());
        request.setDepartTimePassenger(transport.getDepartTime());
        request.setFullNumber(transport.getFullNumber());
        request.setTripId(transport.getTripId());

        return request;
    }

    /**
     * Needs only the check-in id stored on the Transport, plus the fixed type.
     */
    public static CheckoutRequest getCheckoutRequest(Transport transport) {
        CheckoutRequest request = new CheckoutRequest();

        request.setCheckinId(transport.getCheckinId());
        request.setType(3); // always val == 3

        return request;
    }
}
