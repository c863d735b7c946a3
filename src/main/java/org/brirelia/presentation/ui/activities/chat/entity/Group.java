/*
 * OrmLite entity stored in the chat_group table, with one row per group keyed by the group id.
 * ChatGroupAdapter reads the name, avatar, last text, crdate and new-message count for each row
 * and passes the whole object to the tap listener.
 */
package org.brirelia.presentation.ui.activities.chat.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A chat group of the user with its last message, as listed by the group list request. */
@DatabaseTable(tableName = "chat_group")
public class Group {

    /**
     * id = true makes this column the primary key, supplied by the caller rather than generated,
     * so two groups with the same id map to one row.
     */
    @DatabaseField(id = true, columnName = "id")
    private long id;

    @DatabaseField(columnName = "name")
    private String name;

    @DatabaseField(columnName = "avatar")
    private String avatar;

    /**
     * Text of the group's last message, shown under the name.
     */
    @DatabaseField(columnName = "text")
    private String text;

    @DatabaseField(columnName = "user_id")
    private long userId;

    /**
     * Time of the last message in seconds; 0 leaves the time empty in the list, and groups are
     * shown newest first by this value.
     */
    @DatabaseField(columnName = "crdate")
    private long crDate;

    /**
     * Unread count; the list shows a badge only when it is above 0.
     */
    @DatabaseField(columnName = "new_message")
    private int newMessage;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getCrDate() {
        return crDate;
    }

    public void setCrDate(long crDate) {
        this.crDate = crDate;
    }

    public int getNewMessage() {
        return newMessage;
    }

    public void setNewMessage(int newMessage) {
        this.newMessage = newMessage;
    }
}
