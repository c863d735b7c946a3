package org.brirelia.presentation.ui.activities.event.fragment.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** One day of an event's meeting tables: when the tables are open. */
@DatabaseTable(tableName = TableDay.DBContract.TABLE_NAME)
public class TableDay implements Parcelable {

    @DatabaseField(columnName = DBContract.ID)
    private long id;

    @DatabaseField(foreign = true, foreignAutoRefresh = false)
    private Table tables;

    @Expose(serialize = true)
    @SerializedName("start")
    @DatabaseField(columnName = DBContract.START)
    private long start;

    @Expose(serialize = true)
    @SerializedName("end")
    @DatabaseField(columnName = DBContract.END)
    private long end;

    public static final Parcelable.Creator<TableDay> CREATOR = new Parcelable.Creator<TableDay>() {
        @Override
        public TableDay createFromParcel(Parcel in) {
            return new TableDay(in);
        }

        @Override
        public TableDay[] newArray(int size) {
            return new TableDay[size];
        }
    };

    TableDay() {
    }

    protected TableDay(Parcel p) {
        id = p.readLong();
        start = p.readLong();
        end = p.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(start);
        dest.writeLong(end);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Table getTables() {
        return tables;
    }

    public void setTables(Table tables) {
        this.tables = tables;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public class DBContract {
        public static final String TABLE_NAME = "table_event_table_days";
        public static final String ID = "table_id";
        public static final String START = "start";
        public static final String END = "end";
    }
}
