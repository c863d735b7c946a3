/*
 * Describes one feed entry as Gson reads it from JSON: each field's @SerializedName gives its JSON
 * key, and the nested Profile and Action objects are read from the entry's "profile" and "action"
 * objects. The fields have only getters, so values arrive through Gson's reflection and stay as
 * read. A missing numeric key leaves 0 and a missing object leaves null.
 */
package org.brirelia.presentation.ui.feed.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** One entry of the friends' activity feed: who did what (an event, hotel, train or flight) and when. */
public class Feed {

    /**
     * The lower-case JSON strings map to these constants; Gson leaves the field null for any other
     * string.
     */
    public enum ActionType {
        @SerializedName("event") EVENT,
        @SerializedName("hotel") HOTEL,
        @SerializedName("train") TRAIN,
        @SerializedName("plane") PLANE
    }

    @Expose
    @SerializedName("type")
    private ActionType type;

    /**
     * Kept exactly as the JSON gives it; no unit conversion happens in this class.
     */
    @Expose
    @SerializedName("date")
    private long date;

    @Expose
    @SerializedName("profile")
    private Profile profile;

    @Expose
    @SerializedName("action")
    private Action action;

    public ActionType getType() {
        return type;
    }

    public long getDate() {
        return date;
    }

    public Profile getProfile() {
        return profile;
    }

    public Action getAction() {
        return action;
    }

    /** The friend the entry is about. */
    public static class Profile {

        @Expose
        @SerializedName("id")
        private String id;

        @Expose
        @SerializedName("name")
        private String name;

        @Expose
        @SerializedName("avatar_url")
        private String avatarUrl;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }
    }

    /** What the friend does: its id, title, place and start (in seconds). */
    public static class Action {

        @Expose
        @SerializedName("id")
        private long id;

        @Expose
        @SerializedName("title")
        private String title;

        @Expose
        @SerializedName("address")
        private String address;

        /**
         * Read from "date_start"; like date, it is not converted here.
         */
        @Expose
        @SerializedName("date_start")
        private long dateStart;

        public long getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getAddress() {
            return address;
        }

        public long getDateStart() {
            return dateStart;
        }
    }
}
