/*
 * Reads the payment link from a JSON answer; getLink or getUrl returns null when "link" or "url"
 * is absent. A Gson that honours @Expose reads these fields but never writes them.
 */
package org.brirelia.presentation.ui.transport.api.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** Where to pay for a booked train order. */
public class BuyTicketResponse {

    @Expose(serialize = false)
    @SerializedName("link")
    private Link link;

    public Link getLink() {
        return link;
    }

    public static class Link {
        @Expose(serialize = false)
        @SerializedName("url")
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
