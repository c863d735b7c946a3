package org.brirelia.presentation.ui.activities.event.fragment.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** The map point of an event: its coordinates and zoom level. */
@DatabaseTable(tableName = Map.DBContract.TABLE_NAME)
public class Map implements Parcelable {

    @DatabaseField(id = true)
    private long id;

    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private Event event;

    @Expose(serialize = true)
    @SerializedName("lat")
    @DatabaseField(columnName = DBContract.LAT)
    private double mapLat;

    @Expose(serialize = true)
    @SerializedName("lng")
    @DatabaseField(columnName = DBContract.LNG)
    private double mapLng;

    @Expose(serialize = true)
    @SerializedName("zooms")
    @DatabaseField(columnName = DBContract.ZOOM)
    private int mapZoom;

    public static final Parcelable.Creator<Map> CREATOR = new Parcelable.Creator<Map>() {
        @Override
        public Map createFromParcel(Parcel in) {
            return new Map(in);
        }

        @Override
        public Map[] newArray(int size) {
            return new Map[size];
        }
    };

    public Map() {
    }

    protected Map(Parcel p) {
        id = p.readLong();
        mapLat = p.readDouble();
        mapLng = p.readDouble();
        mapZoom = p.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeDouble(mapLat);
        dest.writeDouble(mapLng);
        dest.writeInt(mapZoom);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Event getEvent() {
        return event;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public double getMapLat() {
        return mapLat;
    }

    public void setMapLat(double mapLat) {
        this.mapLat = mapLat;
    }

    public double getMapLng() {
        return mapLng;
    }

    public void setMapLng(double mapLng) {
        this.mapLng = mapLng;
    }

    public int getMapZoom() {
        return mapZoom;
    }

    public void setMapZoom(int mapZoom) {
        this.mapZoom = mapZoom;
    }

    public class DBContract {
        public static final String TABLE_NAME = "table_event_map";
        public static final String LAT = "lat";
        public static final String LNG = "lng";
        public static final String ZOOM = "zoom";
    }
}
