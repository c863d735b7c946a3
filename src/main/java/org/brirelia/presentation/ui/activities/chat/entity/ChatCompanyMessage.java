/*
 * Gson model of one company chat message. The JSON keys come from @SerializedName, and @Expose
 * marks the fields Gson uses when it is set to exclude fields that lack that annotation.
 * ChatCompanyAdapter reads the sender id, text, avatar and crdate.
 */
package org.brirelia.presentation.ui.activities.chat.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** A message of a company chat. */
public class ChatCompanyMessage {

    @Expose
    @SerializedName("id")
    private long id;

    /**
     * Compared with the stored user id to choose the layout for the user's own messages.
     */
    @Expose
    @SerializedName("user_id")
    private long userId;

    @Expose
    @SerializedName("text")
    private String text;

    /**
     * A null or empty value shows the default avatar.
     */
    @Expose
    @SerializedName("avatar")
    private String avatar;

    /**
     * Creation time in seconds: the adapter multiplies it by 1000 before formatting and sorts by
     * it, oldest first.
     */
    @Expose
    @SerializedName("crdate")
    private long crDate;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public long getCrDate() {
        return crDate;
    }

    public void setCrDate(long crDate) {
        this.crDate = crDate;
    }
}
