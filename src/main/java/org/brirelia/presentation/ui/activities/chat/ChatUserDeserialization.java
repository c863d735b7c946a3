/*
 * Turns a JSON object of user entries into a map from each entry's user_id to a NewChatUser. The
 * outer keys are ignored. Optional text fields become empty strings when absent or null, so no
 * name, company, status or avatar is left null.
 */
package org.brirelia.presentation.ui.activities.chat;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.brirelia.presentation.ui.activities.chat.entity.NewChatUser;

public class ChatUserDeserialization implements JsonDeserializer<Map<Long, NewChatUser>> {
    @Override
    public Map<Long, NewChatUser> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        Map<Long, NewChatUser> newUsersMap = new HashMap<>();
        // Each entry's value must be a JSON object; any other kind fails the cast.
        for (Map.Entry<String, JsonElement> entry : ((JsonObject) json).entrySet()) {
            NewChatUser user = new NewChatUser();
            JsonObject obj = (JsonObject) entry.getValue();
            // user_id is required and becomes the map key. Two entries with the same user_id keep
            // only the later one.
            long user_id = obj.get("user_id").getAsLong();
            user.setUserId(user_id);

            // For example, {"x":{"user_id":7,"first_name":null}} gives user 7 with first name ""
            // and the other four fields also "", since they are missing.
            if (obj.has("first_name"))
                user.setFirstName(!obj.get("first_name").isJsonNull() ? obj.get("first_name").getAsString() : "");
            else user.setFirstName("");

            if (obj.has("last_name"))
                user.setLastName(!obj.get("last_name").isJsonNull() ? obj.get("last_name").getAsString() : "");
            else user.setLastName("");

            if (obj.has("company"))
                user.setCompany(!obj.get("company").isJsonNull() ? obj.get("company").getAsString() : "");
            else user.setCompany("");

            if (obj.has("status"))
                user.setStatus(!obj.get("status").isJsonNull() ? obj.get("status").getAsString() : "");
            else user.setStatus("");

            if (obj.has("avatar_url"))
                user.setAvatarUrl(!obj.get("avatar_url").isJsonNull() ? obj.get("avatar_url").getAsString() : "");
            else user.setAvatarUrl("");
            // The key is the numeric user_id, not the entry's own string key.
            newUsersMap.put(user_id, user);
        }
        return newUsersMap;
    }
}
