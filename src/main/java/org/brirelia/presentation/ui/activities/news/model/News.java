/*
 * Holds one news item as Gson parses it from the "news" array, with keys taken from NewsContract
 * constants. NewsActivity changes only the view and comment counts after its own requests succeed;
 * the other fields have getters only.
 */
package org.brirelia.presentation.ui.activities.news.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.brirelia.presentation.ui.activities.twitterwall.api.TwitterWallLike;

/** A news item of the company. */
public class News {

    @Expose
    @SerializedName(NewsContract.ID)
    private long id;

    @Expose
    @SerializedName(NewsContract.TITLE)
    private String title;

    @Expose
    @SerializedName(NewsContract.TEXT)
    private String text;

    @Expose
    @SerializedName(NewsContract.IAMGE)
    private String image;

    @Expose
    @SerializedName(NewsContract.CREATES_AT)
    private long createdAt;

    @Expose
    @SerializedName(NewsContract.COMMENT_COUNT)
    private int commentCount;

    @Expose
    @SerializedName(NewsContract.VIEW_COUNT)
    private int viewCount;

    @Expose
    @SerializedName(NewsContract.LIKES)
    private TwitterWallLike likes;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getImage() {
        return image;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public TwitterWallLike getLikes() {
        return likes;
    }
}
