/*
 * When a default Gson serializes it, the fields keep their own names, name, email and phone,
 * because there is no @SerializedName, and any left null are skipped.
 */
package org.brirelia.presentation.ui.transport.api;

/** Body of the registration at the ticket seller. */
public class RegisterUserRequest {

    private String name;
    private String email;
    private String phone;

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
