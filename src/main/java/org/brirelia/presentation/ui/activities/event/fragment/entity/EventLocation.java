/*
 * Maps one row of the event_location table through ORMLite annotations, holding a location's name,
 * address, image string and coordinates behind plain getters and setters. A row is tied to its
 * event only by the eventId column, and nothing here checks that the event exists.
 */
package org.brirelia.presentation.ui.activities.event.fragment.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A location (hall, floor plan) of an event (GET .../events/{id}/locations). */
@DatabaseTable(tableName = "event_location")
public class EventLocation {

    /**
     * generatedId means the database assigns the key when a row is created, and ORMLite writes it
     * back into this field, so a new object leaves it at 0 before insert.
     */
    @DatabaseField(columnName = "id", generatedId = true)
    private long id;

    @DatabaseField(columnName = "event_id")
    private long eventId;

    @DatabaseField(columnName = "name")
    private String name;

    @DatabaseField(columnName = "address")
    private String address;

    @DatabaseField(columnName = "image")
    private String image;

    /**
     * lat and lng are primitive doubles, so a location stored without coordinates reads back as
     * 0.0, never null.
     */
    @DatabaseField(columnName = "lat")
    private double lat;

    @DatabaseField(columnName = "lng")
    private double lng;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getEventId() {
        return eventId;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
