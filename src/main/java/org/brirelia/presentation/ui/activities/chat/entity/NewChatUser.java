/*
 * OrmLite entity for chat participants in the chat_user table, keyed by user id. It has no Gson
 * annotations. PersonalChatAdapter reads the first name, last name and avatar URL through a map
 * keyed by getUserId.
 */
package org.brirelia.presentation.ui.activities.chat.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A participant of a chat, as sent in the "users" map of the chat requests. */
@DatabaseTable(tableName = "chat_user")
public class NewChatUser {

    /**
     * Primary key supplied by the caller rather than generated, so each user id has one row; it is
     * also the key of the adapter's user map.
     */
    @DatabaseField(id = true, columnName = "user_id")
    private long userId;

    /**
     * Joined with lastName and a space, then trimmed, to form the displayed name.
     */
    @DatabaseField(columnName = "first_name")
    private String firstName;

    @DatabaseField(columnName = "last_name")
    private String lastName;

    @DatabaseField(columnName = "company")
    private String company;

    @DatabaseField(columnName = "status")
    private String status;

    /**
     * A null or empty value makes the adapter show the default avatar.
     */
    @DatabaseField(columnName = "avatar_url")
    private String avatarUrl;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }
}
