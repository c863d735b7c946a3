/*
 * Describes a ride offer exchanged with the server through Gson and cached by ORMLite in
 * table_trip_offer. Its transport choice is the nested Transport class, which shadows the
 * Transport entity of this package, and is not a column itself; its four flags travel through the
 * transportStr column as comma-separated text. Because that column uses get/set access, ORMLite
 * calls getTransportStr on write, which encodes the current flags, and setTransportStr on read,
 * which rebuilds the Transport object. The owner and request list are JSON-only and are not
 * restored from the table.
 */
package org.brirelia.presentation.ui.transport.api.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

@DatabaseTable(tableName = "table_trip_offer")
public class TripOffer {
    /**
     * Primary key taken as given rather than generated, so the id must be set, as from
     * trip_offer_id, before the row is saved.
     */
    @Expose(serialize = false)
    @SerializedName("trip_offer_id")
    @DatabaseField(id = true)
    Integer id;

    /**
     * Database-only; without Expose, Gson in Expose-only mode skips it in both directions.
     */
    @DatabaseField(columnName = "user_id")
    private String userId;

    @Expose(serialize = true)
    @SerializedName("city_from")
    @DatabaseField(columnName = "from")
    private String cityFrom;
    @Expose(serialize = true)
    @SerializedName("city_to")
    @DatabaseField(columnName = "to")
    private String cityTo;
    @Expose(serialize = true)
    @SerializedName("date_start")
    @DatabaseField(columnName = "date_start")
    private Long startDate;
    @Expose(serialize = true)
    @SerializedName("date_end")
    @DatabaseField(columnName = "date_end")
    private Long endDate;
    /**
     * Not a DatabaseField; it is stored indirectly through transportStr.
     */
    @Expose(serialize = true)
    @SerializedName("transport")
    private Transport transport;
    //ride|drive
    @Expose(serialize = true)
    @SerializedName("is_driver")
    @DatabaseField(columnName = "is_driver")
    private Boolean isDriver;
    /**
     * The JSON key cost maps onto pricePerSeat, and the column is also named cost.
     */
    @Expose(serialize = true)
    @SerializedName("cost")
    @DatabaseField(columnName = "cost")
    private Float pricePerSeat;
    @Expose(serialize = true)
    @SerializedName("car_model")
    @DatabaseField(columnName = "car_model")
    private String carModel;

    @Expose(serialize = true)
    @SerializedName("seats")
    @DatabaseField(columnName = "seats")
    private Integer seats;

    @Expose(serialize = true)
    @SerializedName("message")
    @DatabaseField(columnName = "message")
    private String message;

    @Expose(serialize = true)
    @SerializedName("owner")
    private People owner;

    @Expose(serialize = true)
    @SerializedName("requests")
    private List<TripOfferRequest> requestList;



    //Database Part
    @DatabaseField(columnName = "transport_str", useGetSet = true)
    private String transportStr;

    public void encodeTransportFlags() {
        // Writes the flags in the order bus, car, plane, train, e.g. only car set gives
        // "false,true,false,false"; with no transport the previous string is left as it was.
        if (transport != null)
            transportStr = "" + transport.isBus() + "," + transport.isCar() + "," + transport.isPlane() + "," + transport.isTrain();
    }

    public void decodeTransportFlags() {
        if (transportStr != null) {
            // Expects at least four parts in the order encodeTransportFlags writes; fewer parts
            // throw ArrayIndexOutOfBoundsException, and any part other than true, ignoring case,
            // reads as false.
            String[] s = transportStr.split(",");
            // A fresh instance replaces whatever transport object was held before.
            transport = new Transport();
            transport.setBus(Boolean.parseBoolean(s[0]));
            transport.setCar(Boolean.parseBoolean(s[1]));
            transport.setPlane(Boolean.parseBoolean(s[2]));
            transport.setTrain(Boolean.parseBoolean(s[3]));
        }
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTransportStr() {
        // Encoding first keeps the column in step with the live flags, so changes made through
        // getTransport().setCar and the like are saved.
        encodeTransportFlags();
        return transportStr;
    }

    public void setTransportStr(String transportStr) {
        this.transportStr = transportStr;
        // ORMLite calls this when loading a row, so the Transport object is rebuilt as soon as the
        // column is read.
        decodeTransportFlags();
    }

    public int getId() {
        // Unboxes the Integer id, so it requires a non-null id.
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCityFrom() {
        return cityFrom;
    }

    public void setCityFrom(String cityFrom) {
        this.cityFrom = cityFrom;
    }

    public String getCityTo() {
        return cityTo;
    }

    public void setCityTo(String cityTo) {
        this.cityTo = cityTo;
    }

    public long getStartDate() {
        // Unboxes startDate, so it requires a non-null value; the same holds for getEndDate and
        // isDriver.
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public Integer getSeats() {
        return seats;
    }

    public void setSeats(Integer seats) {
        this.seats = seats;
    }

    public Float getPricePerSeat() {
        return pricePerSeat;
    }

    public void setPricePerSeat(Float pricePerSeat) {
        this.pricePerSeat = pricePerSeat;
    }

    public String getCarModel() {
        return carModel;
    }

    public void setCarModel(String carModel) {
        this.carModel = carModel;
    }

    public boolean isDriver() {
        return isDriver;
    }

    public void setDriver(boolean driver) {
        isDriver = driver;
    }

    public void setStartDate(Long startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(Long endDate) {
        this.endDate = endDate;
    }

    public Transport getTransport() {
        // Rebuilds from transportStr when no object is held, and returns null when both are null.
        if (transport == null)
            decodeTransportFlags();
        return transport;
    }

    public void setTransport(Transport transport) {
        // Anything decoded from transportStr is replaced at once by the argument, so the argument
        // is what remains.
        decodeTransportFlags();
        this.transport = transport;
    }

    public Boolean getIsDriver() {
        return isDriver;
    }

    public void setIsDriver(Boolean isDriver) {
        this.isDriver = isDriver;
    }

    public People getOwner() {
        return owner;
    }

    public void setOwner(People owner) {
        this.owner = owner;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public List<TripOfferRequest> getRequestList() {
        return requestList;
    }

    public void setRequestList(List<TripOfferRequest> requestList) {
        this.requestList = requestList;
    }

    /**
     * Parcelable holder of the four flags; its parcel order is train, plane, bus, car, unlike the
     * bus, car, plane, train order of transportStr, and each format keeps its own order.
     */
    @DatabaseTable(tableName = "table_trip_offer_transport")
    public static class Transport implements Parcelable {
        /**
         * Manually assigned key for table_trip_offer_transport, not exposed to JSON.
         */
        @DatabaseField(id = true)
        Integer id;
        @Expose(serialize = true)
        @SerializedName("train")
        @DatabaseField(columnName = "train")
        private boolean train;
        @Expose(serialize = true)
        @SerializedName("plane")
        @DatabaseField(columnName = "plane")
        private boolean plane;
        @Expose(serialize = true)
        @SerializedName("bus")
        @DatabaseField(columnName = "bus")
        private boolean bus;
        @Expose(serialize = true)
        @SerializedName("car")
        @DatabaseField(columnName = "car")
        private boolean car;

        public Transport(Parcel in) {
            // Runs the empty constructor, then fills all four flags from the parcel.
            this();
            readFromParcel(in);
        }

        public Transport() {
        }

        public boolean isTrain() {
            return train;
        }

        public void setTrain(boolean train) {
            this.train = train;
        }

        public boolean isPlane() {
            return plane;
        }

        public void setPlane(boolean plane) {
            this.plane = plane;
        }

        public boolean isBus() {
            return bus;
        }

        public void setBus(boolean bus) {
            this.bus = bus;
        }

        public boolean isCar() {
            return car;
        }

        public void setCar(boolean car) {
            this.car = car;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes the four flags as one array; readFromParcel must read them back in this same
            // order.
            dest.writeBooleanArray(new boolean[]{train, plane, bus, car});
        }

        private void readFromParcel(Parcel in) {
            // The array is sized 4 to match the length writeToParcel wrote, since readBooleanArray
            // needs the lengths to agree.
            boolean readedBugin[] = new boolean[4];
            in.readBooleanArray(readedBugin);
            train = readedBugin[0];
            plane = readedBugin[1];
            bus = readedBugin[2];
            car = readedBugin[3];
        }

        /**
         * Parcelable requires this field so Android can recreate instances from a Parcel through
         * the Parcel constructor.
         */
        public static final Parcelable.Creator<Transport> CREATOR = new Creator<Transport>() {

            @Override
            public Transport[] newArray(int size) {
                return new Transport[size];
            }

            @Override
            public Transport createFromParcel(Parcel in) {
                return new Transport(in);
            }
        };
    }

}
