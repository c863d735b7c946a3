package org.brirelia.presentation.ui.event.user_location.event_bus_pojo;

/** The name of the city the device is in, found from its location. */
public class CityNameEvent {

    private final String cityName;

    public CityNameEvent(String cityName) {
        this.cityName = cityName;
    }

    public String getCityName() {
        return cityName;
    }
}
