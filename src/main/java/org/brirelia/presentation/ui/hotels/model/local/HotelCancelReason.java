/*
 * Cancellation reason holding a short code as its title; getTitleResId returns the description
 * string resource given to the constructor.
 */
package org.brirelia.presentation.ui.hotels.model.local;

public class HotelCancelReason extends BaseLocalObject{

    private int descrResId;
    protected HotelCancelReason(HotelCancelReasonCollection collection, String title, int descrResId) {
        super(collection, title);
        this.descrResId = descrResId;
    }

    public int getTitleResId() {
        return descrResId;
    }
}
