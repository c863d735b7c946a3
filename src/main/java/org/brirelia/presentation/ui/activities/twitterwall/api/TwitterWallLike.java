/*
 * Holds the like count, the dislike count and the current user's like type for one wall post. Each
 * counter is mapped two ways: as a Gson JSON key and as an ORMLite column. Both mappings use the
 * string constants in the nested contract class, so the JSON key and the column name are always
 * the same. Instances can also be passed between Android components as a Parcelable. The parcel
 * carries the id and the three ints but not the linked post.
 */
package org.brirelia.presentation.ui.activities.twitterwall.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = TwitterWallLike.TwitterWallLikeDBContract.TABLE_NAME)
public class TwitterWallLike implements Parcelable{

    /**
     * ORMLite assigns this id when the row is inserted, so a new object keeps 0 until it is saved.
     */
    @DatabaseField(generatedId = true)
    private long id;

    @Expose(serialize = true)
    @SerializedName(TwitterWallLikeDBContract.COUNT_LIKES)
    @DatabaseField(columnName = TwitterWallLikeDBContract.COUNT_LIKES)
    private int countLikes;

    @Expose(serialize = true)
    @SerializedName(TwitterWallLikeDBContract.COUNT_DISLIKES)
    @DatabaseField(columnName = TwitterWallLikeDBContract.COUNT_DISLIKES)
    private int countDislikes;

    @Expose(serialize = true)
    @SerializedName(TwitterWallLikeDBContract.MY_LIKE_TIPE)
    @DatabaseField(columnName = TwitterWallLikeDBContract.MY_LIKE_TIPE)
    private int myLikeType;

    /**
     * This is the foreign key to the owning post. foreignAutoRefresh makes ORMLite load the whole
     * post when a like row is read. It is not written to the parcel, so it is null after
     * unparceling.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private TwitterWallPost twitterWallPost;

    /**
     * ORMLite needs a no-argument constructor to build rows reflectively.
     */
    TwitterWallLike() {
    }

    /**
     * This must read in exactly the order writeToParcel writes: long id, likes, dislikes, like
     * type. Any mismatch shifts every value.
     */
    TwitterWallLike(Parcel in){
        id = in.readLong();
        countLikes = in.readInt();
        countDislikes = in.readInt();
        myLikeType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeInt(countLikes);
        dest.writeInt(countDislikes);
        dest.writeInt(myLikeType);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild instances from a parcel.
     */
    public static final Parcelable.Creator<TwitterWallLike> CREATOR = new Parcelable.Creator<TwitterWallLike>(){
        @Override
        public TwitterWallLike createFromParcel(Parcel source) {
            return new TwitterWallLike(source);
        }

        @Override
        public TwitterWallLike[] newArray(int size) {
            return new TwitterWallLike[size];
        }
    };


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getCountLikes() {
        return countLikes;
    }

    public void setCountLikes(int countLikes) {
        this.countLikes = countLikes;
    }

    public int getCountDislikes() {
        return countDislikes;
    }

    public void setCountDislikes(int countDislikes) {
        this.countDislikes = countDislikes;
    }

    public int getMyLikeType() {
        return myLikeType;
    }

    public void setMyLikeType(int myLikeType) {
        this.myLikeType = myLikeType;
    }

    public TwitterWallPost getTwitterWallPost() {
        return twitterWallPost;
    }

    public void setTwitterWallPost(TwitterWallPost twitterWallPost) {
        this.twitterWallPost = twitterWallPost;
    }

    /**
     * This inner class exists only for its compile-time string constants, which annotations can
     * reference.
     */
    public class TwitterWallLikeDBContract{
        public static final String TABLE_NAME = "twitter_wall_like";
        public static final String COUNT_LIKES = "count_likes";
        public static final String COUNT_DISLIKES = "count_dislikes";
        public static final String MY_LIKE_TIPE = "my_like_type";
    }
}
