/*
 * ORMLite entity for a whole chat, stored in table chat, holding its messages as a foreign
 * collection.
 */
package org.brirelia.presentation.ui.taxi.chat.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Collection;

@DatabaseTable(tableName = "chat")
public class IOChat {
    /**
     * The server id is the primary key itself (id = true, not generated), so chats with the same
     * id map to the same row.
     */
    @Expose(serialize = true)
    @SerializedName("id")
    @DatabaseField(id = true, columnName = "id")
    private long id;

    /**
     * Eager, so reading a chat also loads every ChatMessage whose ioChat column holds this chat's
     * id.
     */
    @Expose(serialize = true)
    @SerializedName("messages")
    @ForeignCollectionField(eager = true, columnName = "messages")
    public Collection<ChatMessage> messages;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Collection<ChatMessage> getMessages() {
        return messages;
    }

    public void setMessages(Collection<ChatMessage> messages) {
        this.messages = messages;
    }
}
