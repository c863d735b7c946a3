/*
 * Event holding a city name, reachable through the public field or its accessors.
 */
package org.brirelia.presentation.ui.taxi.pojo;

public class ChangeCityEvent {

    public String mCity;

    public String getmCity() {
        return mCity;
    }

    public void setmCity(String mCity) {
        this.mCity = mCity;
    }
}
