/*
 * Poll stored in an ORMLite table and mapped to and from JSON by Gson, with one key name per
 * column taken from PollContract. The yes/no flags (multiple, liked, expired) are stored as ints
 * and exposed as booleans. The answers are an eager foreign collection, so they are loaded
 * together with the poll.
 */
package org.brirelia.presentation.ui.activities.event.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@DatabaseTable(tableName = PollContract.BD_NAME)
public class Poll {

    @Expose(serialize = false)
    @DatabaseField(columnName = PollContract.EVENT_ID)
    private String eventId;

    /**
     * The database primary key, which doubles as the JSON "id".
     */
    @Expose(serialize = true)
    @SerializedName(PollContract.POLL_ID)
    @DatabaseField(columnName = PollContract.POLL_ID, id = true)
    private long pollId;

    @Expose(serialize = true)
    @SerializedName(PollContract.NAME)
    @DatabaseField(columnName = PollContract.NAME)
    private String name;

    @Expose(serialize = true)
    @SerializedName(PollContract.DESCRIPTION)
    @DatabaseField(columnName = PollContract.DESCRIPTION)
    private String description;

    @Expose(serialize = true)
    @SerializedName(PollContract.IMAGE)
    @DatabaseField(columnName = PollContract.IMAGE)
    private String image;

    @Expose(serialize = true)
    @SerializedName(PollContract.SHOW_STATISTIC)
    @DatabaseField(columnName = PollContract.SHOW_STATISTIC)
    private String showStatistic;

    @Expose(serialize = true)
    @SerializedName(PollContract.TEMPLATE)
    @DatabaseField(columnName = PollContract.TEMPLATE)
    private String template;

    /**
     * Stored as 0 or 1. The setters only ever write those two values.
     */
    @Expose(serialize = true)
    @SerializedName(PollContract.MULTIPLE)
    @DatabaseField(columnName = PollContract.MULTIPLE)
    private int multiple;

    @Expose(serialize = true)
    @SerializedName(PollContract.LIKED)
    @DatabaseField(columnName = PollContract.LIKED)
    private int liked;

    @Expose(serialize = true)
    @SerializedName(PollContract.EXPIRED)
    @DatabaseField(columnName = PollContract.EXPIRED)
    private int expired;

    @Expose(serialize = true)
    @SerializedName(PollContract.TOTAL)
    @DatabaseField(columnName = PollContract.TOTAL)
    private int total;

    @SerializedName(PollContract.POLL_ANSWER)
    @ForeignCollectionField(eager = true, columnName = PollContract.POLL_ANSWER)
    private Collection<PollAnswer> pollAnswers;

    public long getPollId() {
        return pollId;
    }

    public void setPollId(long pollId) {
        this.pollId = pollId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getShowStatistic() {
        return showStatistic;
    }

    public void setShowStatistic(String showStatistic) {
        this.showStatistic = showStatistic;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    /**
     * Only the exact value 1 counts as true. A stored 2 reads as false.
     */
    public boolean isMultiple() {
        return multiple == 1;
    }

    public void setMultiple(boolean multiple) {
        this.multiple = multiple ? 1 : 0;
    }

    public boolean isLiked() {
        return liked == 1;
    }

    public void setLiked(boolean liked) {
        this.liked = liked ? 1 : 0;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    /**
     * Same 0/1 rule as isMultiple, although this getter uses a get prefix.
     */
    public boolean getExpired() {
        return expired == 1;
    }

    public void setExpired(boolean expired) {
        this.expired = expired ? 1 : 0;
    }

    /**
     * Returns a new list each time, so callers' changes don't reach the stored collection.
     * pollAnswers must be non-null here, because the ArrayList constructor rejects null.
     */
    public List<PollAnswer> getPollAnswers() {
        return new ArrayList<>(pollAnswers);
    }

    public void setPollAnswers(Collection<PollAnswer> pollAnswers) {
        this.pollAnswers = pollAnswers;
    }

    /**
     * total has no setter here, so it is only filled from JSON or the database.
     */
    public int getTotal() {
        return total;
    }
}
