/*
 * Turns a JSON schedule response into an EventDay for one day of one event. parse reads the
 * updates array and maps each object to a ScheduleEvent stamped with the day and event ids given
 * to the constructor. The list is reordered by EventUtils.sortEventsByThreads and stored in the
 * EventDay. getResult returns the EventDay made by the constructor whether or not parse ran or
 * reached that step, so parse must be called first for a filled result.
 */
package org.brirelia.presentation.features.schedule.old.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.brirelia.presentation.features.schedule.old.EventDay;
import org.brirelia.presentation.features.schedule.old.EventUtils;
import org.brirelia.presentation.ui.activities.event.entity.Speaker;
import org.brirelia.presentation.ui.utils.GsonUtils;
import org.brirelia.presentation.ui.utils.L;

public class EventsScheduleParser {

    private String content;
    private EventDay eventDay;
    private long dayId;
    private long eventId;

    public EventsScheduleParser(String content, long dayId, long eventId) {
        this.content = content;
        this.eventDay = new EventDay();
        this.dayId = dayId;
        this.eventId = eventId;
    }

    /**
     * Null or empty content, a JSON null root or any root that is not an object leaves the result
     * as constructed.
     */
    public void parse() {
        if (content == null || content.equals("")) return;

        L.INSTANCE.e("content : " + content);

        JsonParser jsonParser = new JsonParser();
        JsonElement element = jsonParser.parse(content);

        if (element.isJsonNull() || !element.isJsonObject()) return;

        List<ScheduleEvent> eventsList = new ArrayList<>();

        // Entries are mapped in array order and sorted only afterwards; each entry must be a JSON
        // object.
        JsonArray updateArray = element.getAsJsonObject().getAsJsonArray("updates");

        for (int i = 0, updatesSize = updateArray.size(); i < updatesSize; i++) {
            eventsList.add(parseEvent(updateArray.get(i).getAsJsonObject()));
        }

        eventDay.setListEvents(EventUtils.sortEventsByThreads(eventsList));
    }

    /**
     * The day and event ids come from the constructor, not from the JSON. Most fields are read
     * through get(...).getAs*, so they must be present. Only video_url and presentation_url go
     * through getString, which maps a JSON null to an empty string.
     */
    private ScheduleEvent parseEvent(JsonObject event) {
        ScheduleEvent scheduleEvent = new ScheduleEvent();
        scheduleEvent.setAddress(event.get("address").getAsString());
        scheduleEvent.setDayId(dayId);
        scheduleEvent.setDescription(event.get("description").getAsString());
        scheduleEvent.setEndDate(event.get("endDate").getAsLong());
        scheduleEvent.setEventId(eventId);
        scheduleEvent.setId(event.get("id").getAsLong());
        scheduleEvent.setStartDate(event.get("startDate").getAsLong());
        scheduleEvent.setThread(event.get("thread").getAsString());
        scheduleEvent.setTitle(event.get("title").getAsString());
        scheduleEvent.setType(event.get("type").getAsString());
        scheduleEvent.setVideoUrl(getString(event, "video_url"));
        scheduleEvent.setPresentationUrl(getString(event, "presentation_url"));
        scheduleEvent.setFavorite(event.get("favorite").getAsInt());
        scheduleEvent.setSort(event.get("sort").getAsInt());
        scheduleEvent.setBackground(event.get("background").getAsString());

        // A missing speakers key gives an empty list, never null.
        if (event.get("speakers") == null) {
            scheduleEvent.setListSpeakers(new ArrayList<Speaker>());
        } else {
            scheduleEvent.setListSpeakers(getSpeakers(event.get("speakers").getAsJsonArray()));
        }

        return scheduleEvent;
    }

    /**
     * The TypeToken keeps the generic List<Speaker> type, so Gson builds Speaker objects rather
     * than plain maps.
     */
    private List<Speaker> getSpeakers(JsonArray jsonSpeakers) {
        Type typeSpeakers = new TypeToken<List<Speaker>>() {
        }.getType();
        return GsonUtils.getGson().fromJson(jsonSpeakers.toString(), typeSpeakers);
    }

    private String getString(JsonObject element, String field) {
        if (element == null || element.isJsonNull() || element.get(field).isJsonNull()) return "";

        return element.get(field).getAsString();
    }

    public EventDay getResult() {
        return eventDay;
    }
}
