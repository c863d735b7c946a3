/*
 * ORMLite entity for one chat message, stored in io_chat_message, with Gson names matching the
 * server's JSON keys. It points to its author through a foreign ChatUser and to its owning chat
 * through ioChat. ioChat is the column that IOChat's foreign collection reads from.
 */
package org.brirelia.presentation.ui.taxi.chat.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "io_chat_message")
public class ChatMessage {
    /**
     * Local row key, generated by the database on insert; the server's id is kept in the separate
     * id field.
     */
    @Expose(serialize= false)
    @DatabaseField(generatedId = true, columnName = "id_table")
    private long idTable;

    @Expose(serialize= true)
    @SerializedName("id")
    @DatabaseField(columnName = "id")
    private String id;

    /**
     * foreignAutoCreate inserts the user row when the message is created, and foreignAutoRefresh
     * loads the full user when the message is read.
     */
    @Expose(serialize= true)
    @SerializedName("user")
    @DatabaseField(columnName = "user", foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    private ChatUser user;

    @Expose(serialize = true)
    @SerializedName("obj")
    @DatabaseField(columnName = "obj")
    private String message;

    @Expose(serialize = true)
    @SerializedName("obj_type")
    @DatabaseField(columnName = "obj_type")
    private int chatType;

    @Expose(serialize = true)
    @SerializedName("dt_create")
    @DatabaseField(columnName = "dt_create")
    private String date;

    /**
     * Has no Expose annotation, so Gson skips this field when built with
     * excludeFieldsWithoutExposeAnnotation; the link exists only for the database.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    protected IOChat ioChat;

    public long getIdTable() {
        return idTable;
    }

    public void setIdTable(long idTable) {
        this.idTable = idTable;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ChatUser getUser() {
        return user;
    }

    public void setUser(ChatUser user) {
        this.user = user;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public IOChat getIoChat() {
        return ioChat;
    }

    public void setIoChat(IOChat ioChat) {
        this.ioChat = ioChat;
    }
}
