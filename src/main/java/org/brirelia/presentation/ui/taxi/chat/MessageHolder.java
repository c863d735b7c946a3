package org.brirelia.presentation.ui.taxi.chat;

import java.util.Collection;

import org.brirelia.presentation.ui.taxi.chat.entity.ChatMessage;

/** EventBus message carrying the messages of a chat loaded from the server. */
public class MessageHolder {

    /**
     * This is the collection as set, with no copy, so poster and subscribers share it. It is null
     * until set.
     */
    private Collection<ChatMessage> chatMessages;

    public Collection<ChatMessage> getChatMessages() {
        return chatMessages;
    }

    public void setChatMessages(Collection<ChatMessage> chatMessages) {
        this.chatMessages = chatMessages;
    }
}
