/*
 * Builds a Group from one server group object. The id, name and optional avatar come from the
 * group itself, and the date, author and text come from its nested "message" object. The unread
 * count is forced to 0 when the current user wrote the last message.
 */
package org.brirelia.presentation.ui.activities.chat;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.activities.chat.entity.Group;

public class ChatGroupDeserialization implements JsonDeserializer<Group> {
    @Override
    public Group deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject json_group = (JsonObject) json;
        Group group = new Group();
        // id, message, crdate, user_id, text and name must be present: for a missing key get
        // returns null and the next call fails.
        group.setId(json_group.get("id").getAsLong());
        JsonObject json_message = json_group.get("message").getAsJsonObject();
        group.setCrDate(json_message.get("crdate").getAsLong());
        Long userId = json_message.get("user_id").getAsLong();
        // Compares the stored user id string with the author id. For example, stored "42" and
        // user_id 42 give 0, whatever "new" says.
        if (AppPreferences.INSTANCE.getUserId().equals(Long.toString(userId))) {
            group.setNewMessage(0);
        } else {
            group.setNewMessage(json_group.get("new").getAsInt());
        }
        group.setUserId(userId);
        group.setText(json_message.get("text").getAsString());
        group.setName(json_group.get("name").getAsString());

        JsonElement avatar = json_group.get("avatar");
        // The avatar is optional; a missing or JSON null value leaves the Group's default in
        // place.
        if (avatar != null && !avatar.isJsonNull()) {
            group.setAvatar(avatar.getAsString());
        }
        return group;
    }
}
