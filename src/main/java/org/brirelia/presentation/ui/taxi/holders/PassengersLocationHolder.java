/*
 * Keeps the latest UserLocation for each passenger id. getInstance lazily creates one holder under
 * the class lock. The map itself is static, though, so every instance, including ones from the
 * public constructor, shares the same map, which the first constructor call creates.
 */
package org.brirelia.presentation.ui.taxi.holders;

import java.util.concurrent.ConcurrentHashMap;

import org.brirelia.presentation.ui.taxi.entity.UserLocation;

public class PassengersLocationHolder {
    private static PassengersLocationHolder sPassengersLocationHolder;

    private static ConcurrentHashMap<String, UserLocation> passengersLocation;

    public  static synchronized PassengersLocationHolder getInstance(){
        if(sPassengersLocationHolder == null){
            sPassengersLocationHolder = new PassengersLocationHolder();
        }
        return sPassengersLocationHolder;
    }

    public PassengersLocationHolder(){
        if(passengersLocation == null){
            passengersLocation = new ConcurrentHashMap<>();
        }
    }

    public UserLocation getPassengerLocation (String passengerId){
        // Returns null for a passenger with no stored location.
        return passengersLocation.get(passengerId);
    }

    /**
     * Either branch leaves the newest location stored under the id, replacing any earlier one.
     */
    public void setPassengerLocation (String passengerId, UserLocation passengerLocation){
        if(passengersLocation.containsKey(passengerId)){
            passengersLocation.replace(passengerId, passengerLocation);
        }
        else {
            passengersLocation.put(passengerId, passengerLocation);
        }
    }
}
