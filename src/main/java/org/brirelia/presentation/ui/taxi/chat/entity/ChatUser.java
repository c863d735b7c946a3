/*
 * ORMLite entity for a message author, stored in io_chat_user, with Gson names for the server's
 * user object. Each row holds a single back-reference to a ChatMessage, so ChatMessageDeserializer
 * builds a separate ChatUser object for every message, even from the same server user.
 */
package org.brirelia.presentation.ui.taxi.chat.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "io_chat_user")
public class ChatUser {

    /**
     * Database-generated row key, separate from the server user id below; it is zero until the row
     * is inserted.
     */
    @DatabaseField(generatedId = true, columnName = "id_table")
    private long id_table;

    @Expose(serialize = true)
    @SerializedName("id")
    @DatabaseField(columnName = "id")
    private long id;

    @Expose(serialize = true)
    @SerializedName("first_name")
    @DatabaseField(columnName = "first_name")
    private String firstName;

    @Expose(serialize = true)
    @SerializedName("last_name")
    @DatabaseField(columnName = "last_name")
    private String lastName;

    @Expose(serialize = true)
    @SerializedName("avatar")
    @DatabaseField(columnName = "avatar")
    private String avatar;

    /**
     * Back-link to the message; foreignAutoRefresh loads that message whenever the user is read.
     * It has no Expose annotation, so it stays out of exposed-only JSON.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private ChatMessage chatMessage;

    public long getIdTable() {
        return id_table;
    }

    public void setIdTable(long id_table) {
        this.id_table = id_table;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public ChatMessage getChatMessage() {
        return chatMessage;
    }

    public void setChatMessage(ChatMessage chatMessage) {
        this.chatMessage = chatMessage;
    }
}
