/*
 * Holds one comment as Gson parses it from the server's JSON, under the keys named in
 * @SerializedName. NewsActivity parses a JSON array of these for an open news item.
 */
package org.brirelia.presentation.ui.activities.news.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** A comment of a news item or of a wall post. */
public class Comment {

    @Expose
    @SerializedName("id")
    private long commentId;

    @Expose
    @SerializedName("text")
    private String text;

    @Expose
    @SerializedName("user_id")
    private String userId;

    @Expose
    @SerializedName("user_name")
    private String userName;

    @Expose
    @SerializedName("user_avatar")
    private String userAvatar;

    @Expose
    @SerializedName("created_at")
    private long createdAt;

    public long getCommentId() {
        return commentId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }
}
