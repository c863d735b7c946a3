/*
 * Ticket record built on TicketVO that adds booking, pricing, seat, status and user details. For
 * the train number, stations and times, each setter passes the value to TicketVO and also keeps
 * its own copy, and the matching getter returns only that copy. Status, order id and booking id
 * are read back through getters named with AsEnum or AsString.
 */
package org.brirelia.presentation.ui.tickets;

import java.util.ArrayList;

import org.brirelia.presentation.ui.people.User;
import org.brirelia.presentation.ui.tickets.db.TicketVO;

public class Ticket extends TicketVO {

    /**
     * The numbers in the constant names are not their ordinals; for example, KEY_3 in TicketStatus
     * has ordinal 2, so code that relies on ordinal() gets different values.
     */
    public static enum TicketStatus { KEY_0, KEY_1, KEY_3, KEY_4, KEY_7, KEY_8, KEY_10 }
    public static enum TicketType { KEY_1, KEY_2, KEY_3, KEY_4, KEY_5, KEY_11, KEY_12, KEY_13, KEY_14, KEY_15 }

    public static enum OperationType {
        GENERAL,
        ELECTRONIC
    }

    private boolean mIsBooked = false;
    private User mUser;
    private String mCost;
    private String mBookingId;
    private TicketType mType;
    private String mCurrency;
    private String  mNumber;
    private String  mSeat;
    private ArrayList<Integer> mSeats = new ArrayList<>();
    private String  mOrderId;
    private TicketStatus mStatus;
    private String  mFrom;
    private String  mTo;
    private String  mDepartStation;
    private String  mArriveStation;
    private long mDepartTime;
    private long mArriveTime;

    private long mExpirationTime;
    private OperationType mOperationType;

    private int mVehicleNumber;

    public void setType(TicketType type) {
        mType = type;
    }

    public TicketType getType() {
        return mType;
    }

    public void setSeat(String seat) {
        mSeat = seat;
    }

    public String getSeat() {
        return mSeat;
    }

    public void setUser(User user) {
        mUser = user;
    }

    public User getUser() {
        return mUser;
    }

    /**
     * Writes both the TicketVO field and the local copy. getTrainNumber reads only the local copy,
     * so a value set on TicketVO by any other path is not returned here.
     */
    @Override
    public void setTrainNumber(String number) {
        super.setTrainNumber(number);
        mNumber = number;
    }

    @Override
    public String getTrainNumber() {
        return mNumber;
    }

    public void setFrom(String from) {
        mFrom = from;
    }

    public String getFrom() {
        return mFrom;
    }

    public void setTo(String to) {
        mTo = to;
    }

    public String getTo() {
        return mTo;
    }

    public void setOrderId(String orderId) {
        mOrderId = orderId;
    }

    public String getOrderIdAsString() {
        return mOrderId;
    }

    public void setCurrency(String currency) {
        mCurrency = currency;
    }

    public String getCurrency() {
        return mCurrency;
    }

    public void setCost(String cost) {
        mCost = cost;
    }

    public String getCost() {
        return mCost;
    }

    public void setOperationType(OperationType operationType) {
        mOperationType = operationType;
    }

    public OperationType getOperationType() {
        return mOperationType;
    }

    public void setExperationTime(long experationTime) {
        mExpirationTime = experationTime;
    }

    public long getExperationTime() {
        return mExpirationTime;
    }

    /**
     * Clears the list held so far, which may be one a caller passed in earlier, then keeps the new
     * list itself rather than a copy. Later changes the caller makes to that list therefore show
     * through getSeats. Passing null makes getSeats return null.
     */
    public void setSeats(ArrayList<Integer> seats) {
        mSeats.clear();
        mSeats = seats;
    }

    public ArrayList<Integer> getSeats() {
        return mSeats;
    }

    /**
     * Unlike the station, time and train number setters, this override does not call the TicketVO
     * version. The booking id exists only in this class and is read through getBookingIdAsString.
     */
    @Override
    public void setBookingId(String bookingId) {
        mBookingId = bookingId;
    }

    public String getBookingIdAsString() {
        return mBookingId;
    }

    public void setStatus(TicketStatus status) {
        mStatus = status;
    }

    public TicketStatus getStatusAsEnum() {
        return mStatus;
    }

    @Override
    public void setDepartStation(String depart) {
        super.setDepartStation(depart);
        mDepartStation = depart;
    }

    @Override
    public String getDepartStation() {
        return mDepartStation;
    }

    @Override
    public void setArriveStation(String arriveStation) {
        super.setArriveStation(arriveStation);
        mArriveStation = arriveStation;
    }

    @Override
    public String getArriveStation() {
        return mArriveStation;
    }

    @Override
    public void setDepartTime(long departTime) {
        super.setDepartTime(departTime);
        mDepartTime = departTime;
    }

    @Override
    public long getDepartTime() {
        return mDepartTime;
    }

    @Override
    public void setArriveTime(long arriveTime) {
        super.setArriveTime(arriveTime);
        mArriveTime = arriveTime;
    }

    @Override
    public long getArriveTime() {
        return mArriveTime;
    }

    public void setVehicleNumber(int vehicleNumber) {
        mVehicleNumber = vehicleNumber;
    }

    public int getVehicleNumber() {
        return mVehicleNumber;
    }

    /**
     * Starts false and changes only through bookTicket, which sets it to the given value in either
     * direction.
     */
    public boolean isBooked() {
        return mIsBooked;
    }

    public void bookTicket(boolean isBooked) {
        mIsBooked = isBooked;
    }
}
