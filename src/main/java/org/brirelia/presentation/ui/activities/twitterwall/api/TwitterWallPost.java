/*
 * Models one wall post that Gson fills from JSON under the given names, ORMLite stores as a row of
 * the twitter_wall_post table, and screens pass to each other as a Parcelable. The post id is the
 * table's primary key, and the likes are stored as a foreign reference that ORMLite loads along
 * with the post. The allowed flag comes from JSON and survives a parcel but has no column, so a
 * post read from the table reports allowed. Only the comment count can change after creation.
 */
package org.brirelia.presentation.ui.activities.twitterwall.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A post of the event wall with its author, likes and number of comments. */
@DatabaseTable(tableName = "twitter_wall_post")
public class TwitterWallPost implements Parcelable {

    @Expose
    @SerializedName("id")
    @DatabaseField(id = true)
    private int id;

    @Expose
    @SerializedName("user_id")
    @DatabaseField(columnName = "user_id")
    private String userId;

    @Expose
    @SerializedName("avatar")
    @DatabaseField(columnName = "avatar")
    private String avatar;

    @Expose
    @SerializedName("first_name")
    @DatabaseField(columnName = "first_name")
    private String firstName;

    @Expose
    @SerializedName("last_name")
    @DatabaseField(columnName = "last_name")
    private String lastName;

    @Expose
    @SerializedName("company")
    @DatabaseField(columnName = "company")
    private String company;

    @Expose
    @SerializedName("role")
    @DatabaseField(columnName = "role")
    private String role;

    @Expose
    @SerializedName("date")
    @DatabaseField(columnName = "date")
    private String date;

    @Expose
    @SerializedName("comment")
    @DatabaseField(columnName = "comment")
    private String comment;

    @Expose
    @SerializedName("image")
    @DatabaseField(columnName = "image")
    private String image;

    @Expose
    @SerializedName("count_comments")
    @DatabaseField(columnName = "count_comments")
    private int countComments;

    @Expose
    @SerializedName("likes")
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private TwitterWallLike likes;

    /** False for a blocked author's post, which only the event's owner sees. */
    @Expose
    @SerializedName("is_allowed")
    private Boolean allowed;

    /**
     * ORMLite builds rows through a no-argument constructor.
     */
    public TwitterWallPost() {
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them; a new field must be added at
     * the same position in both methods.
     */
    protected TwitterWallPost(Parcel in) {
        id = in.readInt();
        userId = in.readString();
        avatar = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        company = in.readString();
        role = in.readString();
        date = in.readString();
        comment = in.readString();
        image = in.readString();
        countComments = in.readInt();
        likes = in.readParcelable(TwitterWallLike.class.getClassLoader());
        // readValue and writeValue keep a null Boolean, so a missing flag still means allowed
        // after the parcel round trip.
        allowed = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(userId);
        dest.writeString(avatar);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(company);
        dest.writeString(role);
        dest.writeString(date);
        dest.writeString(comment);
        dest.writeString(image);
        dest.writeInt(countComments);
        dest.writeParcelable(likes, flags);
        dest.writeValue(allowed);
    }

    public boolean isAllowed() {
        // Only an explicit false marks a blocked author: a missing is_allowed leaves null, which
        // counts as allowed.
        return allowed == null || allowed;
    }

    @Override
    public int describeContents() {
        // Zero because the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android rebuilds posts from a parcel through this static CREATOR, and newArray serves typed
     * arrays.
     */
    public static final Creator<TwitterWallPost> CREATOR = new Creator<TwitterWallPost>() {
        @Override
        public TwitterWallPost createFromParcel(Parcel in) {
            return new TwitterWallPost(in);
        }

        @Override
        public TwitterWallPost[] newArray(int size) {
            return new TwitterWallPost[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getCompany() {
        return company;
    }

    public String getRole() {
        return role;
    }

    public String getDate() {
        return date;
    }

    public String getComment() {
        return comment;
    }

    public String getImage() {
        return image;
    }

    public int getCountComments() {
        return countComments;
    }

    /**
     * The only setter, so the shown count can change without building a new post.
     */
    public void setCountComments(int countComments) {
        this.countComments = countComments;
    }

    public TwitterWallLike getLikes() {
        return likes;
    }
}
