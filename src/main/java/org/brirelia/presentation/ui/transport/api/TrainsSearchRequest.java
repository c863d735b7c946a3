/*
 * Holds a search body that is filled through setters. When a default Gson serializes it, the
 * fields keep their own snake_case names. Unset station ids go out as 0 because they are primitive
 * longs, while unset strings are left out.
 */
package org.brirelia.presentation.ui.transport.api;

/** Body of a train search between two stations. */
public class TrainsSearchRequest {

    private String city_from;
    private String city_to;
    private long from_station_id;
    private long to_station_id;
    private String date;
    private String end_date;

    public void setCity_from(String city_from) {
        this.city_from = city_from;
    }

    public void setCity_to(String city_to) {
        this.city_to = city_to;
    }

    public void setFrom_station_id(long from_station_id) {
        this.from_station_id = from_station_id;
    }

    public void setTo_station_id(long to_station_id) {
        this.to_station_id = to_station_id;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }
}
