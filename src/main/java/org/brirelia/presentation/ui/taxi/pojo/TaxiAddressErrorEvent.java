/*
 * Event flagging which of the two addresses, from or to, is in error. Both flags start false and
 * are set independently, so either, both or neither may be raised.
 */
package org.brirelia.presentation.ui.taxi.pojo;

public class TaxiAddressErrorEvent {

    private boolean fromAddressError = false;
    private boolean toAddressError = false;

    public boolean isFromAddressError() {
        return fromAddressError;
    }

    public void setFromAddressError(boolean fromAddressError) {
        this.fromAddressError = fromAddressError;
    }

    public boolean isToAddressError() {
        return toAddressError;
    }

    public void setToAddressError(boolean toAddressError) {
        this.toAddressError = toAddressError;
    }

    public TaxiAddressErrorEvent() {
    }

}
