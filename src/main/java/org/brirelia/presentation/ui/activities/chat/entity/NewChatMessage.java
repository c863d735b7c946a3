/*
 * Chat message stored in the chat_message table and parsed by Gson. Only userId, text and crdate
 * carry @Expose and @SerializedName, so id, groupId and isRead are database-only fields that the
 * app fills itself. PersonalChatAdapter sorts by crdate and looks up the sender by userId.
 */
package org.brirelia.presentation.ui.activities.chat.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A message of a personal or group chat. */
@DatabaseTable(tableName = "chat_message")
public class NewChatMessage {

    /**
     * generatedId means the database assigns the id on insert; there is no setter, so it stays 0
     * until the message is saved.
     */
    @DatabaseField(generatedId = true)
    private long id;

    /**
     * Not in the JSON; the app must set it to link the message to its group.
     */
    @DatabaseField(columnName = "group_id")
    private long groupId;

    @Expose
    @SerializedName("user_id")
    @DatabaseField(columnName = "user_id")
    private long userId;

    @Expose
    @SerializedName("text")
    @DatabaseField(columnName = "text")
    private String text;

    /**
     * Creation time in seconds, and the sort key of the message list.
     */
    @Expose
    @SerializedName("crdate")
    @DatabaseField(columnName = "crdate")
    private long crDate;

    /**
     * Local read flag, false until setIsRead changes it.
     */
    @DatabaseField(columnName = "is_read")
    private boolean isRead;

    public long getId() {
        return id;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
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

    public long getCrDate() {
        return crDate;
    }

    public void setCrDate(long crDate) {
        this.crDate = crDate;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }
}
