/*
 * Turns a JSON schedule response into an EventDay whose sessions are ordered by thread. The
 * constructor keeps the raw text and the day and event ids, and creates an empty EventDay. parse()
 * must run before getResult(); otherwise getResult() returns that empty EventDay. parse() walks
 * the "updates" array and builds one session per element in parseEvent. The speaker list of each
 * session is read with the shared Gson instance. The finished list goes through
 * EventUtils.sortEventsByThreads before it is stored on the day.
 */
package org.brirelia.presentation.ui.schedule.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.brirelia.presentation.ui.activities.event.entity.Speaker;
import org.brirelia.presentation.ui.schedule.EventDay;
import org.brirelia.presentation.ui.schedule.EventUtils;
import org.brirelia.presentation.ui.utils.GsonUtils;
import org.brirelia.presentation.ui.utils.L;

public class EventsScheduleParser {

    private String content;

    private EventDay eventDay;
    private long dayId;
    private long eventId;

    public EventsScheduleParser(String content, long dayId, long eventId) {
        this.content = content;
        eventDay = new EventDay();
        this.dayId = dayId;
        this.eventId = eventId;
    }

    public void parse() {
        // Null or empty content skips parsing entirely, so the result keeps whatever an unfilled
        // EventDay holds.
        if (content != null && !content.equals("")) {
            L.INSTANCE.e("content : " + content);
            JsonParser parser = new JsonParser();
            JsonElement jsonElement = parser.parse(content);
            // Only an object root is handled; an array or primitive root leaves the result
            // unchanged.
            if (!jsonElement.isJsonNull() && jsonElement.isJsonObject()) {
                List<org.brirelia.presentation.features.schedule.old.api.ScheduleEvent> listEvents = new ArrayList<>();
                JsonArray updatesArray = jsonElement.getAsJsonObject().getAsJsonArray("updates");
                int length = updatesArray.size();
                for (int i = 0; i < length; i++) {
                    JsonElement updateJSON = updatesArray.get(i);
                    JsonObject updateJsonOb = updateJSON.getAsJsonObject();
                    listEvents.add(parseEvent(updateJsonOb));
                }
                // The sorted list replaces the day's list as a whole; nothing is merged with
                // earlier data.
                eventDay.setListEvents(EventUtils.sortEventsByThreads(listEvents));
            }
        }
    }

    /**
     * dayId and eventId come from the parser, not from the JSON, so every session in one parse
     * gets the same pair. JSON keys are the column names in ScheduleEvent.DB. Only the video and
     * presentation URLs go through getString, which turns a JSON null into an empty string. The
     * other fields are read with getAsString, getAsLong or getAsInt directly.
     */
    private org.brirelia.presentation.features.schedule.old.api.ScheduleEvent parseEvent(JsonObject data) {
        org.brirelia.presentation.features.schedule.old.api.ScheduleEvent event =
                new org.brirelia.presentation.features.schedule.old.api.ScheduleEvent();
        event.setAddress(data.get(ScheduleEvent.DB.ADDRESS).getAsString());
        event.setDayId(dayId);
        event.setDescription(data.get(ScheduleEvent.DB.DESCRIPTION).getAsString());
        event.setEndDate(data.get(ScheduleEvent.DB.END_DATE).getAsLong());
        event.setEventId(eventId);
        event.setId(data.get(ScheduleEvent.DB.ID).getAsLong());
        event.setStartDate(data.get(ScheduleEvent.DB.START_DATE).getAsLong());
        event.setThread(data.get(ScheduleEvent.DB.THREAD).getAsString());
        event.setTitle(data.get(ScheduleEvent.DB.TITLE).getAsString());
        event.setType(data.get(ScheduleEvent.DB.TYPE).getAsString());
        event.setVideoUrl(getString(data, ScheduleEvent.DB.VIDEO_URL));
        event.setPresentationUrl(getString(data, ScheduleEvent.DB.PRESENTATION_URL));
        event.setFavorite(data.get(ScheduleEvent.DB.FAVORITE).getAsInt());
        event.setSort(data.get(ScheduleEvent.DB.SORT).getAsInt());
        event.setBackground(data.get(ScheduleEvent.DB.BACKGROUND).getAsString());
        // When the object has no "speakers" key, the session gets an empty list instead of null.
        event.setListSpeakers(data.get("speakers") == null ? new ArrayList<>() :
                getSpeakers(data.get("speakers").getAsJsonArray()));
        return event;
    }

    /**
     * Reads the array back from its string form. The TypeToken subclass keeps the generic
     * List<Speaker> type, so Gson builds Speaker objects rather than maps.
     */
    private List<Speaker> getSpeakers(JsonArray array) {

        Type collectionType = new TypeToken<List<Speaker>>() {
        }.getType();
        return GsonUtils.getGson().fromJson(array.toString(), collectionType);
    }

    /**
     * Returns "" instead of null when the value for the key is a JSON null. For example,
     * {"video_url": null} yields "".
     */
    private String getString(JsonObject object, String key) {

        return object != null && !object.isJsonNull() &&
                !object.get(key).isJsonNull() ? object.get(key).getAsString() : "";
    }

    public EventDay getResult() {
        return eventDay;
    }
}
