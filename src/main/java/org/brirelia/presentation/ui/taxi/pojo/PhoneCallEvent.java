/*
 * Event carrying a phone number string, set at construction and replaceable through the setter.
 */
package org.brirelia.presentation.ui.taxi.pojo;

public class PhoneCallEvent {

    private String mPhoneNumber;

    public PhoneCallEvent(String mPhoneNumber) {
        this.mPhoneNumber = mPhoneNumber;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public void setPhoneNumber(String mPhoneNumber) {
        this.mPhoneNumber = mPhoneNumber;
    }
}
