/*
 * Holds one of the user's check-ins in two forms: Gson fills it from the server's JSON, and
 * ORMLite stores it in table_checkin, with each column named as its JSON key. The passenger's own
 * times and stations sit beside the train's end stations. getSortValue gives the passenger
 * departure time as the sort value. The attached ticket is not a column.
 */
package org.brirelia.presentation.ui.transport.api.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import org.brirelia.presentation.ui.utils.IComparable;

/** The user's check-in to a train, bus, car or plane (kept locally, id = the server's checkin_id). */
@DatabaseTable(tableName = "table_checkin")
public class Checkin implements Serializable, IComparable {

    @Expose
    @SerializedName("checkin_id")
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true, columnName = "checkin_id")
    private int checkinId;

    @Expose
    @SerializedName("full_number")
    @DatabaseField(columnName = "full_number")
    private String fullNumber;

    /**
     * This is the passenger's departure, read from depart_time_passenger, and not the train's
     * departure.
     */
    @Expose
    @SerializedName("depart_time_passenger")
    @DatabaseField(columnName = "depart_time_passenger")
    private long departTime;

    /**
     * This is likewise the passenger's arrival and not the train's.
     */
    @Expose
    @SerializedName("arrive_time_passenger")
    @DatabaseField(columnName = "arrive_time_passenger")
    private long arriveTime;

    @Expose
    @SerializedName("depart_station_passenger")
    @DatabaseField(columnName = "depart_station_passenger")
    private String departStationPassenger;

    @Expose
    @SerializedName("arrive_station_passenger")
    @DatabaseField(columnName = "arrive_station_passenger")
    private String arriveStationPassenger;

    /**
     * The train's own end stations, stored next to the stations where the passenger boards and
     * leaves.
     */
    @Expose
    @SerializedName("depart_station_train")
    @DatabaseField(columnName = "depart_station_train")
    private String departStationTrain;

    @Expose
    @SerializedName("arrive_station_train")
    @DatabaseField(columnName = "arrive_station_train")
    private String arriveStationTrain;

    @Expose
    @SerializedName("target")
    @DatabaseField(columnName = "target")
    private int target;

    @Expose
    @SerializedName("checkin_type")
    @DatabaseField(columnName = "checkin_type")
    private String checkinType;

    /** The bought ticket for this train, matched locally. */
    private TrainTicket trainTicket;

    public int getCheckinId() {
        return checkinId;
    }

    public void setCheckinId(int checkinId) {
        this.checkinId = checkinId;
    }

    public String getFullNumber() {
        return fullNumber;
    }

    public void setFullNumber(String fullNumber) {
        this.fullNumber = fullNumber;
    }

    public long getDepartTime() {
        return departTime;
    }

    public void setDepartTime(long departTime) {
        this.departTime = departTime;
    }

    public long getArriveTime() {
        return arriveTime;
    }

    public void setArriveTime(long arriveTime) {
        this.arriveTime = arriveTime;
    }

    public String getDepartStationPassenger() {
        return departStationPassenger;
    }

    public void setDepartStationPassenger(String departStationPassenger) {
        this.departStationPassenger = departStationPassenger;
    }

    public String getArriveStationPassenger() {
        return arriveStationPassenger;
    }

    public void setArriveStationPassenger(String arriveStationPassenger) {
        this.arriveStationPassenger = arriveStationPassenger;
    }

    public String getDepartStationTrain() {
        return departStationTrain;
    }

    public void setDepartStationTrain(String departStationTrain) {
        this.departStationTrain = departStationTrain;
    }

    public String getArriveStationTrain() {
        return arriveStationTrain;
    }

    public void setArriveStationTrain(String arriveStationTrain) {
        this.arriveStationTrain = arriveStationTrain;
    }

    public int getTarget() {
        return target;
    }

    public void setTarget(int target) {
        this.target = target;
    }

    public String getCheckinType() {
        return checkinType;
    }

    public void setCheckinType(String checkinType) {
        this.checkinType = checkinType;
    }

    public TrainTicket getTrainTicket() {
        return trainTicket;
    }

    /**
     * The ticket is not a database column, so it must be set again after each load from the table.
     */
    public void setTrainTicket(TrainTicket trainTicket) {
        this.trainTicket = trainTicket;
    }

    /**
     * Returns the same value as getDepartTime, the passenger departure time.
     */
    @Override
    public long getSortValue() {
        return departTime;
    }
}
