/*
 * Collects check-in fields through chained setters, each returning the same builder, and turns
 * them into an EventCheckin when build is called. Fields left unset keep Java defaults: zero for
 * the ints and null for the strings.
 */
package org.brirelia.presentation.ui.activities.event.api;

public class RequestBuilder {

    private int eventId;
    private int venueId;
    private String message;
    private String about;
    private String interests;
    private int checkinStatus;
    private int appId;
    /**
     * Holds the last built object; each build call replaces it with a fresh instance.
     */
    private EventCheckin eventCheckin;

    public RequestBuilder setEventId(int eventId) {
        this.eventId = eventId;
        return this;
    }


    public RequestBuilder setVenueId(int venueId) {
        this.venueId = venueId;
        return this;
    }

    public RequestBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public RequestBuilder setAbout(String about) {
        this.about = about;
        return this;
    }

    public RequestBuilder setInterests(String interests) {
        this.interests = interests;
        return this;
    }

    public RequestBuilder setCheckinStatus(int checkinStatus) {
        this.checkinStatus = checkinStatus;
        return this;
    }

    public RequestBuilder setAppId(int appId) {
        this.appId = appId;
        return this;
    }

    public EventCheckin build() {
        eventCheckin = new EventCheckin();
        // An event id of zero counts as unset and is not copied, so the EventCheckin keeps its own
        // default there. The venue id and every other field are copied as they stand, zero or null
        // included.
        if (eventId != 0) {
            eventCheckin.setEventId(eventId);
        }
            eventCheckin.setVenueId(venueId);
        eventCheckin.setAbout(about);
        eventCheckin.setMessage(message);
        eventCheckin.setInterst(interests);
        eventCheckin.setAppId(appId);
        eventCheckin.setCheckinStatus(checkinStatus);
        return eventCheckin;
    }
}
