/*
 * Gson model of one question read from the API. Every field carries @Expose, so each one is filled
 * even when Gson is set to skip fields without that annotation. The keys id, message and profile
 * fill the fields, and the nested profile object's name, company and avatar_url fill Profile. Both
 * classes have only getters, so values come from Gson alone.
 */
package org.brirelia.presentation.features.schedule.old.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** A question asked to a session's speaker, with its author. */
public class Question {

    /**
     * A reply without an id key leaves this primitive at 0.
     */
    @Expose
    @SerializedName("id")
    private long id;

    @Expose
    @SerializedName("message")
    private String message;

    @Expose
    @SerializedName("profile")
    private Profile profile;

    public long getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public Profile getProfile() {
        return profile;
    }

    /** The author of a question. */
    public static class Profile {

        @Expose
        @SerializedName("name")
        private String name;

        @Expose
        @SerializedName("company")
        private String company;

        @Expose
        @SerializedName("avatar_url")
        private String avatarUrl;

        public String getName() {
            return name;
        }

        public String getCompany() {
            return company;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }
    }
}
