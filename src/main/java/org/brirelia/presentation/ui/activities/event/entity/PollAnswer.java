/*
 * An answer option parsed by Gson and stored by ORMLite, keyed by its server id. The liked flag is
 * carried and stored as an int, and getLiked and setLiked convert it to and from a boolean so
 * callers never handle the raw number. The owning Poll is a foreign column marked transient, so
 * Gson skips it and it is set only through setPoll.
 */
package org.brirelia.presentation.ui.activities.event.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** One answer option of a {@link Poll}, with its vote count and whether the user chose it. */
@DatabaseTable(tableName = PollContract.BD_NAME_POLL_ANSWER)
public class PollAnswer {

    @Expose(serialize = true)
    @SerializedName(PollContract.POLL_ANSWER_ID)
    @DatabaseField(columnName = PollContract.POLL_ANSWER_ID, id = true)
    private int id;

    /**
     * Because foreignAutoRefresh is false, a loaded answer's poll holds only its id until that
     * Poll is refreshed through its own DAO.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = false, columnName = PollContract.POLL_ANSWER)
    private transient Poll poll;

    @Expose(serialize = true)
    @SerializedName(PollContract.POLL_ANSWER_NAME)
    @DatabaseField(columnName = PollContract.POLL_ANSWER_NAME)
    private String name;

    @Expose(serialize = true)
    @SerializedName(PollContract.POLL_ANSWER_DESCRIPTION)
    @DatabaseField(columnName = PollContract.POLL_ANSWER_DESCRIPTION)
    private String description;

    @Expose(serialize = true)
    @SerializedName(PollContract.POLL_ANSWER_IMAGE)
    @DatabaseField(columnName = PollContract.POLL_ANSWER_IMAGE)
    private String image;

    @Expose(serialize = true)
    @SerializedName(PollContract.POLL_ANSWER_LIKES)
    @DatabaseField(columnName = PollContract.POLL_ANSWER_LIKES)
    private int likes;

    @Expose(serialize = true)
    @SerializedName(PollContract.POLL_ANSWER_LIKED)
    @DatabaseField(columnName = PollContract.POLL_ANSWER_LIKED)
    private int liked;

    public int getId() {
        return id;
    }

    public Poll getPoll() {
        return poll;
    }

    public void setPoll(Poll poll) {
        this.poll = poll;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public int getLikes() {
        return likes;
    }

    /**
     * Only exactly 1 counts as liked; 0 or any other stored value reads as false.
     */
    public boolean getLiked() {
        return liked == 1;
    }

    /**
     * Stores 1 for true and 0 for false, the encoding getLiked checks for.
     */
    public void setLiked(boolean liked) {
        this.liked = liked ? 1 : 0;
    }
}
