/*
 * Reads a payload whose root holds a "chat" object with an id and a "messages" array. It builds an
 * IOChat whose messages are parsed one by one through ChatMessageDeserializer, keeping the array
 * order.
 */
package org.brirelia.presentation.ui.taxi.chat.JSON;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;

import org.brirelia.presentation.ui.taxi.chat.entity.ChatMessage;
import org.brirelia.presentation.ui.taxi.chat.entity.IOChat;

public class IOChatDeserializer implements JsonDeserializer<IOChat> {
    @Override
    public IOChat deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        IOChat chat = new IOChat();

        JsonObject jsonChat = ((JsonObject) json).getAsJsonObject("chat");
        chat.setId(jsonChat.get("id").getAsLong());
        JsonArray chatMsgs = jsonChat.get("messages").getAsJsonArray();

        // A separate Gson carrying ChatMessageDeserializer is built on every call, because the
        // incoming context is not used for the elements.
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(ChatMessage.class, new ChatMessageDeserializer());
        Gson customGson = gsonBuilder.create();

        Collection<ChatMessage> collection = new ArrayList<ChatMessage>(chatMsgs.size());
        for(JsonElement c: chatMsgs){
            // Each element is turned back into text and parsed again. An empty array leaves an
            // empty list on the chat.
            ChatMessage m = customGson.fromJson(c.toString(), new TypeToken<ChatMessage>(){}.getType());
            collection.add(m);
        }
        chat.setMessages(collection);

        return chat;
    }
}
