/*
 * Persisted and parcelable event table: ORMLite stores it with a generated id, a replacement
 * number and a link to its Event, and eagerly loads its TableDay rows with it. Gson maps the days
 * and replacement fields from JSON. writeToParcel and the Parcel constructor must keep the same
 * field order (days, then id, then replacement), and the event link is not carried through a
 * parcel.
 */
package org.brirelia.presentation.ui.activities.event.fragment.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@DatabaseTable(tableName = "table_event_tables")
public class Table implements Parcelable {

    public static final String TABLE_KEY = "table_key";

    @Expose(serialize = true)
    @SerializedName("days")
    @ForeignCollectionField(eager = true)
    private Collection<TableDay> days;

    /**
     * Assigned by the database on insert, so an instance built by Gson or new code holds zero
     * until it is saved.
     */
    @DatabaseField(generatedId = true)
    private long id;

    /**
     * Only the event's id is stored in this row; foreignAutoRefresh makes ORMLite query the full
     * Event whenever this table is read.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private Event event;

    @SerializedName("replacement")
    @DatabaseField(columnName = DBContract.REPLACEMENT)
    @Expose(serialize = true)
    private int replacement;

    public static final Parcelable.Creator<Table> CREATOR = new Parcelable.Creator<Table>() {
        @Override
        public Table createFromParcel(Parcel in) {
            return new Table(in);
        }

        @Override
        public Table[] newArray(int size) {
            return new Table[size];
        }
    };

    /**
     * No-argument constructor that ORMLite and Gson can use to create an instance before they fill
     * its fields.
     */
    Table(){}

    protected Table(Parcel p) {
        // Days arrive as a typed list, so they are read into an ArrayList that then becomes the
        // Collection field.
        List<TableDay> daysTmp = new ArrayList<>();
        p.readTypedList(daysTmp, TableDay.CREATOR);
        days = daysTmp;
        id = p.readLong();
        replacement = p.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList takes a List, so the Collection is copied into an ArrayList; a null
        // collection is written as a null list.
        dest.writeTypedList(days == null ? null : new ArrayList<TableDay>(days));
        dest.writeLong(id);
        dest.writeInt(replacement);
    }

    public int getReplacement() {
        return replacement;
    }

    public void setReplacement(int replacement) {
        this.replacement = replacement;
    }

    public Collection<TableDay> getDays() {
        return days;
    }

    public void setDays(Collection<TableDay> days) {
        this.days = days;
    }

    public Event getEvent() {
        return event;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public class DBContract {
        public static final String TABLE_NAME = "table_event_tables";
        public static final String DAYS = "days";
        public static final String REPLACEMENT = "replacement";
    }
}
