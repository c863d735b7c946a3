/*
 * Wraps a list of integer ids as an event payload.
 */
package org.brirelia.presentation.ui.taxi.pojo;

import java.util.ArrayList;
import java.util.List;

public class CarriesIdEvent {
    private List<Integer> sCarriesIds;

    /**
     * Copies the ids into a new list, so later changes to the caller's list do not reach the
     * event; a null argument makes addAll throw NullPointerException.
     */
    public CarriesIdEvent(List<Integer> sCarriesIds) {
        this.sCarriesIds = new ArrayList<>();
        this.sCarriesIds.addAll(sCarriesIds);
    }

    public List<Integer> getCarrierIdList() {
        return sCarriesIds;
    }

    /**
     * Stores the given list itself, without the copy the constructor makes.
     */
    public void setCarriesIds(List<Integer> sCarriesIds) {
        this.sCarriesIds = sCarriesIds;
    }
}
