/*
 * Maps one ticket order between a Java object and a database row. The nested DB class holds the
 * column names used in both directions: getContentValues turns the fields into values ready to
 * write, and initialize fills the fields back from the current row of a Cursor. The row id belongs
 * to AbstractEntity. initialize reads it from _id, but getContentValues leaves it out, so the
 * written values carry no id.
 */
package org.brirelia.presentation.ui.tickets.db;

import android.content.ContentValues;
import android.database.Cursor;

import org.brirelia.presentation.ui.db.AbstractEntity;

/** A train ticket order kept in the "tickets_orders" table of wmf.db (see {@link TicketDao}). */
public class TicketVO extends AbstractEntity<Long> {

    /**
     * Column names shared by the writer and the reader. Renaming one here changes both sides at
     * once, so they keep agreeing, but each name must still match the table's real column.
     */
    abstract static class DB {
        static final String ID = "_id";
        static final String ORDER_ID = "order_id";
        static final String BOOKING_ID = "booking_id";
        static final String STATUS = "status";
        static final String TRANSACTION_START_TIME = "transaction_start_time";
        static final String TRAIN_NUMBER = "train_number";
        static final String DEPART_STATION = "depart_station";
        static final String ARRIVE_STATION = "arrive_station";
        static final String DEPART_TIME = "depart_time";
        static final String ARRIVE_TIME = "arrive_time";
    }

    private long orderId;
    private String bookingId;
    /**
     * Stored and read back as a plain int; no value of it is checked or interpreted in this class.
     */
    private int status;
    private long transactionStartTime;
    private String trainNumber;
    private String departStation;
    private String arriveStation;
    private long departTime;
    private long arriveTime;

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public String getBookingId() {
        return bookingId;
    }

    public void setBookingId(String bookingId) {
        this.bookingId = bookingId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getTransactionStartTime() {
        return transactionStartTime;
    }

    public void setTransactionStartTime(long transactionStartTime) {
        this.transactionStartTime = transactionStartTime;
    }

    public String getTrainNumber() {
        return trainNumber;
    }

    public void setTrainNumber(String trainNumber) {
        this.trainNumber = trainNumber;
    }

    public String getDepartStation() {
        return departStation;
    }

    public void setDepartStation(String departStation) {
        this.departStation = departStation;
    }

    public String getArriveStation() {
        return arriveStation;
    }

    public void setArriveStation(String arriveStation) {
        this.arriveStation = arriveStation;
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

    /**
     * Builds a fresh ContentValues with one entry per field, nine in all. _id is not put, so an
     * insert or update made from these values does not set the row id.
     */
    @Override
    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        cv.put(DB.ORDER_ID, orderId);
        cv.put(DB.BOOKING_ID, bookingId);
        cv.put(DB.STATUS, status);
        cv.put(DB.TRANSACTION_START_TIME, transactionStartTime);
        cv.put(DB.TRAIN_NUMBER, trainNumber);
        cv.put(DB.DEPART_STATION, departStation);
        cv.put(DB.ARRIVE_STATION, arriveStation);
        cv.put(DB.DEPART_TIME, departTime);
        cv.put(DB.ARRIVE_TIME, arriveTime);
        return cv;
    }

    /**
     * Expects the cursor to be already positioned on a row that has every column named in DB, _id
     * included; getColumnIndex returns -1 for a column that is absent. The reads mirror
     * getContentValues plus the id, so a row written and then read back gives the same field
     * values.
     */
    @Override
    public void initialize(Cursor c) {
        id = c.getLong(c.getColumnIndex(DB.ID));
        orderId = c.getLong(c.getColumnIndex(DB.ORDER_ID));
        bookingId = c.getString(c.getColumnIndex(DB.BOOKING_ID));
        status = c.getInt(c.getColumnIndex(DB.STATUS));
        transactionStartTime = c.getLong(c.getColumnIndex(DB.TRANSACTION_START_TIME));
        trainNumber = c.getString(c.getColumnIndex(DB.TRAIN_NUMBER));
        departStation = c.getString(c.getColumnIndex(DB.DEPART_STATION));
        arriveStation = c.getString(c.getColumnIndex(DB.ARRIVE_STATION));
        departTime = c.getLong(c.getColumnIndex(DB.DEPART_TIME));
        arriveTime = c.getLong(c.getColumnIndex(DB.ARRIVE_TIME));
    }
}
