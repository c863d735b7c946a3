/*
 * Holds one day's schedule data through plain getters and setters: a day label, plus two event
 * collections, a list of event lists and a single event list.
 */
package org.brirelia.presentation.ui.schedule;

import java.util.ArrayList;
import java.util.List;

import org.brirelia.presentation.features.schedule.old.api.ScheduleEvent;

public class EventDay {

    /**
     * Starts as an empty list, whereas listEvent stays null until setListEvent is called, and day
     * starts as an empty string.
     */
    private List<List<ScheduleEvent>> listEvents = new ArrayList<>();

    private List<ScheduleEvent> listEvent;
    private String day = "";

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public List<List<ScheduleEvent>> getListEvents() {
        return listEvents;
    }

    public void setListEvents(List<List<ScheduleEvent>> listEvents) {
        this.listEvents = listEvents;
    }

    public List<ScheduleEvent> getListEvent() {
        return listEvent;
    }

    public void setListEvent(List<ScheduleEvent> listEvent) {
        this.listEvent = listEvent;
    }
}
