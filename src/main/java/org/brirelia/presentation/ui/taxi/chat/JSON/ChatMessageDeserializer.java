/*
 * Turns one chat message JSON object into a ChatMessage with its ChatUser. It accepts either a
 * bare message object or one wrapped under a "message" key, reads the message and author fields,
 * then links the two objects to each other before returning.
 */
package org.brirelia.presentation.ui.taxi.chat.JSON;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import org.brirelia.presentation.ui.taxi.chat.entity.ChatMessage;
import org.brirelia.presentation.ui.taxi.chat.entity.ChatUser;

public class ChatMessageDeserializer implements JsonDeserializer<ChatMessage> {

    @Override
    public ChatMessage deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        ChatMessage msg = new ChatMessage();

        // The cast requires a JSON object; an array or a primitive throws ClassCastException.
        JsonObject jsonChat = (JsonObject) json;
        // Messages may arrive wrapped in a "message" object
        JsonElement check = jsonChat.get("message");
        if(check != null){
            jsonChat = check.getAsJsonObject();
        }

        // Every key read below must be present. A missing key makes get return null, and the getAs
        // call that follows then throws.
        msg.setId(jsonChat.get("id").getAsString());

        ChatUser user = new ChatUser();
        JsonObject jsonUser = jsonChat.get("user").getAsJsonObject();
        user.setId(jsonUser.get("id").getAsLong());
        user.setFirstName(jsonUser.get("first_name").getAsString());
        user.setLastName(jsonUser.get("last_name").getAsString());
        user.setAvatar(jsonUser.get("avatar").getAsString());

        msg.setMessage(jsonChat.get("obj").getAsString());
        msg.setChatType(jsonChat.get("obj_type").getAsInt());
        msg.setDate(jsonChat.get("dt_create").getAsString());

        // Both directions are set so the foreign column on each side can be filled when the pair
        // is stored.
        user.setChatMessage(msg);
        msg.setUser(user);

        return msg;
    }
}
