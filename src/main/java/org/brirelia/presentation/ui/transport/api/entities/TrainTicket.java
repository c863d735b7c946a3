/*
 * Holds one train ticket that Gson fills from JSON and ORMLite stores as a row of table_tickets.
 * Every exposed field is marked serialize = false, so under Gson's Expose-only mode it is read
 * from JSON but never written back. orderId, ticket and qr_code carry no DatabaseField, so they
 * live only in memory and are empty on a ticket loaded from the table. A few getters derive
 * values: the reservation id falls back to the order id, times are scaled by 1000, and the status
 * code maps to a string resource.
 */
package org.brirelia.presentation.ui.transport.api.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import org.brirelia.R;
import org.brirelia.presentation.ui.transport.fragments.IMyTicketType;
import org.brirelia.presentation.ui.transport.fragments.ITransportType;

@DatabaseTable(tableName = "table_tickets")
public class TrainTicket implements Serializable, IMyTicketType{
    private static final long serialVersionUID = 4761474062932654855L;
    /**
     * ORMLite assigns this key on insert, and Gson may still read it from a JSON key named id
     * since no SerializedName renames it.
     */
    @Expose(serialize = false)
    @DatabaseField(generatedId = true)
    int id;

    /**
     * useGetSet makes ORMLite go through getReservationId and setReservationId, so the stored
     * column receives the order id whenever this field is 0.
     */
    @SerializedName("reservation_id")
    @Expose(serialize = false)
    @DatabaseField(columnName = "reservation_id", useGetSet = true)
    private int reservationId;

    @SerializedName("booking_id")
    @Expose(serialize = false)
    @DatabaseField(columnName = "booking_id")
    private String bookingId;

    /**
     * Not persisted, but it matters because getReservationId substitutes it for a zero reservation
     * id.
     */
    @SerializedName("order_id")
    @Expose(serialize = false)
    private int orderId;

    @SerializedName("operation_type")
    @Expose(serialize = false)
    @DatabaseField(columnName = "operation_type")
    private int operationType;

    @SerializedName("status")
    @Expose(serialize = false)
    @DatabaseField(columnName = "status")
    private int status;

    @SerializedName("train_numer")
    @Expose(serialize = false)
    @DatabaseField(columnName = "train_numer")
    private String trainNumer;

    @SerializedName("depart_station")
    @Expose(serialize = false)
    @DatabaseField(columnName = "depart_station")
    private String departStation;

    @SerializedName("train_depart_station")
    @Expose(serialize = false)
    @DatabaseField(columnName = "train_depart_station")
    private String trainDepartStation;

    @SerializedName("arrive_station")
    @Expose(serialize = false)
    @DatabaseField(columnName = "arrive_station")
    private String arriveStation;

    @SerializedName("train_arive_station")
    @Expose(serialize = false)
    @DatabaseField(columnName = "train_arive_station")
    private String trainAriveStation;

    @SerializedName("depart_time")
    @Expose(serialize = false)
    @DatabaseField(columnName = "depart_time")
    private long departTime;

    @SerializedName("arrive_time")
    @Expose(serialize = false)
    @DatabaseField(columnName = "arrive_time")
    private long arriveTime;


    @SerializedName("cost")
    @Expose(serialize = false)
    @DatabaseField(columnName = "cost")
    private String cost;

    @SerializedName("currency")
    @Expose(serialize = false)
    @DatabaseField(columnName = "currency")
    private String currency;

    @SerializedName("carriage")
    @Expose(serialize = false)
    @DatabaseField(columnName = "carriage")
    private int carriage;

    @SerializedName("class")
    @Expose(serialize = false)
    @DatabaseField(columnName = "class")
    private String clazz;

    /**
     * No DatabaseField here, so a ticket read back from table_tickets returns null from getTicket.
     */
    @SerializedName("ticket")
    @Expose(serialize = false)
    private String ticket;

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    @SerializedName("seats")
    @Expose(serialize = false)
    @DatabaseField(columnName = "seats")
    private String seatsStr;

    /**
     * Also memory-only, so it is null on a ticket loaded from the database.
     */
    @SerializedName("qr_code")
    @Expose(serialize = false)
    private String qr_code;


    @Override
    public String toString() {
        // Uses the raw field rather than getReservationId, so a ticket holding only an order id
        // prints as 0 followed by the train number.
        return reservationId+" : "+ trainNumer;
    }

    public String getBookingId() {
        return bookingId;
    }

    public void setBookingId(String bookingId) {
        this.bookingId = bookingId;
    }

    public int getReservationId() {
        // Zero means unset: reservationId 0 with orderId 57 returns 57, while reservationId 12
        // returns 12 whatever orderId holds.
        return reservationId==0?orderId:reservationId;
    }

    public void setReservationId(int reservationId) {
        this.reservationId = reservationId;
    }

    public int getOperationType() {
        return operationType;
    }

    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTrainNumer() {
        return trainNumer;
    }

    public void setTrainNumer(String trainNumer) {
        this.trainNumer = trainNumer;
    }

    public String getDepartStation() {
        return departStation;
    }

    public void setDepartStation(String departStation) {
        this.departStation = departStation;
    }

    public String getTrainDepartStation() {
        return trainDepartStation;
    }

    public void setTrainDepartStation(String trainDepartStation) {
        this.trainDepartStation = trainDepartStation;
    }

    public String getArriveStation() {
        return arriveStation;
    }

    public void setArriveStation(String arriveStation) {
        this.arriveStation = arriveStation;
    }

    public String getTrainAriveStation() {
        return trainAriveStation;
    }

    public void setTrainAriveStation(String trainAriveStation) {
        this.trainAriveStation = trainAriveStation;
    }

    public long getDepartTime() {
        // Returns the stored value times 1000, e.g. 1700 becomes 1700000; the setter stores its
        // argument unscaled, so passing this result back into setDepartTime multiplies it by 1000
        // again.
        return departTime*1000;
    }

    public void setDepartTime(long departTime) {
        this.departTime = departTime;
    }

    public long getArriveTime() {
        // Same scaling by 1000 as getDepartTime, with the same unscaled setter.
        return arriveTime*1000;
    }

    public void setArriveTime(long arriveTime) {
        this.arriveTime = arriveTime;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public int getCarriage() {
        return carriage;
    }

    public void setCarriage(int carriage) {
        this.carriage = carriage;
    }

    public String getClazz() {
        return clazz;
    }

    public void setClazz(String clazz) {
        this.clazz = clazz;
    }

    public String getSeatsStr() {
        return seatsStr;
    }

    public void setSeatsStr(String seatsStr) {
        this.seatsStr = seatsStr;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getOrderId() {
        return orderId;
    }
    public int getOrderStatusResId(){
        // Only codes 0, 1, 3, 4, 7, 8 and 10 have their own text; any other code, such as 2 or 5,
        // falls to the unknown-status string.
        switch (status){
            case 0:
                return R.string.order_status_0;
            case 1:
                return R.string.order_status_1;
            case 3:
                return R.string.order_status_3;
            case 4:
                return R.string.order_status_4;
            case 7:
                return R.string.order_status_7;
            case 8:
                return R.string.order_status_8;
            case 10:
                return R.string.order_status_10;
            default:
                return R.string.order_status_unknown;
        }
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    @Override
    public ITransportType.TransportType getTransportType() {
        // Fixed at TRAIN for every instance, whatever the fields hold.
        return ITransportType.TransportType.TRAIN;
    }

    @Override
    public int getTicketId() {
        // Returns the local database key, not the reservation id, so it stays 0 until ORMLite
        // assigns it unless JSON supplied an id.
        return id;
    }

    public String getQr_code() {
        return qr_code;
    }

    public void setQr_code(String qr_code) {
        this.qr_code = qr_code;
    }
}
